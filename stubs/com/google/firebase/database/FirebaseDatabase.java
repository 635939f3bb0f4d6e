// Stand-in for Firebase Realtime Database (not served by the registries here): one in-memory tree per
// FirebaseApp. Every write reaches the child listeners of the paths it changes, on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static FirebaseApp owner;
    private static FirebaseDatabase instance;

    private Object root;
    private final List<Registration> registrations = new ArrayList<>();

    private static class Registration {
        final String path;
        final ChildEventListener listener;

        Registration(String path, ChildEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (owner != FirebaseApp.getInstance()) {
            owner = FirebaseApp.getInstance();
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    synchronized void write(String path, Object value) {
        List<TreeMap<String, Object>> before = new ArrayList<>();
        for (Registration registration : registrations) {
            before.add(children(registration.path));
        }
        root = set(root, DatabaseReference.segments(path), 0, value);
        for (int i = 0; i < registrations.size(); i++) {
            Registration registration = registrations.get(i);
            TreeMap<String, Object> old = before.get(i);
            TreeMap<String, Object> now = children(registration.path);
            for (Map.Entry<String, Object> entry : old.entrySet()) {
                if (!now.containsKey(entry.getKey())) {
                    deliver(registration, 'r', entry.getKey(), entry.getValue(), null);
                }
            }
            for (Map.Entry<String, Object> entry : now.entrySet()) {
                String key = entry.getKey();
                if (!old.containsKey(key)) {
                    deliver(registration, 'a', key, entry.getValue(), now.lowerKey(key));
                } else if (!Objects.equals(old.get(key), entry.getValue())) {
                    deliver(registration, 'c', key, entry.getValue(), now.lowerKey(key));
                }
            }
        }
    }

    synchronized void addListener(String path, ChildEventListener listener) {
        Registration registration = new Registration(path, listener);
        registrations.add(registration);
        TreeMap<String, Object> now = children(path);
        for (Map.Entry<String, Object> entry : now.entrySet()) {
            deliver(registration, 'a', entry.getKey(), entry.getValue(), now.lowerKey(entry.getKey()));
        }
    }

    synchronized void removeListener(String path, ChildEventListener listener) {
        registrations.removeIf(r -> r.listener == listener && r.path.equals(path));
    }

    private synchronized boolean isRegistered(Registration registration) {
        return registrations.contains(registration);
    }

    private void deliver(final Registration registration, final char kind, String key, Object value, final String previous) {
        final DataSnapshot snapshot = new DataSnapshot(key, value);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!isRegistered(registration)) {
                return;
            }
            if (kind == 'a') {
                registration.listener.onChildAdded(snapshot, previous);
            } else if (kind == 'c') {
                registration.listener.onChildChanged(snapshot, previous);
            } else {
                registration.listener.onChildRemoved(snapshot);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private TreeMap<String, Object> children(String path) {
        Object node = root;
        for (String segment : DatabaseReference.segments(path)) {
            node = node instanceof Map ? ((Map<String, Object>) node).get(segment) : null;
        }
        return node instanceof Map ? (TreeMap<String, Object>) node : new TreeMap<>();
    }

    /** Copy-on-write: the maps of earlier states stay as they were, so they can be compared with the new ones. */
    @SuppressWarnings("unchecked")
    private static Object set(Object node, String[] segments, int index, Object value) {
        if (index == segments.length) {
            return value;
        }
        TreeMap<String, Object> copy = node instanceof Map ? new TreeMap<>((Map<String, Object>) node) : new TreeMap<>();
        Object child = set(copy.get(segments[index]), segments, index + 1, value);
        if (child == null) {
            copy.remove(segments[index]);
        } else {
            copy.put(segments[index], child);
        }
        return copy.isEmpty() ? null : copy;
    }
}
