package com.ixtaria.occm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.ixtaria.occm.core.OccmApplication;
import com.ixtaria.occm.core.service.LocalService;
import com.ixtaria.occm.core.service.media.NotificationUpdater;
import com.ixtaria.occm.ui.activities.CamerasListviewActivity;
import com.ixtaria.xfoscamviewerdemo.R;
import com.google.firebase.auth.FirebaseAuth;
import com.ixtaria.occm.core.camera.CameraRepository;
import com.ixtaria.occm.core.data.runtime.new_pojos.Address;
import com.ixtaria.occm.core.data.runtime.new_pojos.Credentials;

import app.notify.NotificationParams;
import app.notify.NotificationSink;
import app.stream.CameraCodec;
import com.google.firebase.database.FirebaseDatabase;

import org.robolectric.Robolectric;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import fakecamera.FakeCamera;

/** What the system does for the app in tests: binds LocalService when the app asks, signs a user in. */
public final class TestHost {

    public static OccmApplication app() {
        return (OccmApplication) RuntimeEnvironment.getApplication();
    }

    private static LocalService bound;
    private static final Set<Activity> resumed = new HashSet<>();

    public static LocalService bindLocalService() {
        // the stand-ins' database and sign-in live as long as the process: each test starts empty
        FirebaseDatabase.getInstance().getReference().removeValue();
        FirebaseAuth.getInstance().signOut();
        OccmApplication app = app();
        resumed.clear();
        app.registerActivityLifecycleCallbacks(new ResumedActivities());
        LocalService service = Robolectric.buildService(LocalService.class).create().get();
        Intent intent = new Intent(app, LocalService.class);
        IBinder binder = service.onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, LocalService.class), binder);
        return bound = service;
    }

    /** Keeps the activities that are resumed, which the end of a test pauses. */
    private static class ResumedActivities implements Application.ActivityLifecycleCallbacks {
        @Override public void onActivityResumed(Activity activity) { resumed.add(activity); }
        @Override public void onActivityPaused(Activity activity) { resumed.remove(activity); }
        @Override public void onActivityCreated(Activity activity, Bundle state) { }
        @Override public void onActivityStarted(Activity activity) { }
        @Override public void onActivityStopped(Activity activity) { }
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
        @Override public void onActivityDestroyed(Activity activity) { }
    }

    /**
     * Pauses the screens that the test left open (they stop listening to the app's threads, whose
     * updates would else reach the next test's main looper while its app is set up), then ends
     * the bound service as the system does. The notifications that its threads still send go
     * nowhere, and those under way run out (on a thread that the process shares), so that none
     * reaches the next test's main looper before that test's app is set up.
     */
    public static void unbindLocalService() throws Exception {
        for (Activity activity : new ArrayList<>(resumed)) {
            ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().callActivityOnPause(activity);
        }
        if (bound == null) {
            return;
        }
        Field sink = LocalService.class.getDeclaredField("pendingEvents");
        sink.setAccessible(true);
        sink.set(bound, new NotificationSink() {
            @Override
            public void show(NotificationParams params) {
            }

            @Override
            public void clear() {
            }
        });
        bound.onDestroy();
        bound = null;
        Field shared = NotificationUpdater.class.getDeclaredField("executor");
        shared.setAccessible(true);
        ((ExecutorService) shared.get(null)).submit(() -> { }).get();
    }

    /**
     * A signed-in user whose phone joins a Wi-Fi network (Robolectric starts on a mobile one) where
     * the camera answers the LAN radar, which the settings aim at this machine.
     */
    public static FakeCamera.LanRadarResponder joinLanWith(FakeCamera camera) throws IOException {
        FakeCamera.LanRadarResponder radar = new FakeCamera.LanRadarResponder(0, Collections.singletonList(camera));
        System.setProperty("occm.lanradar.target", "127.0.0.1");
        System.setProperty("occm.lanradar.port", Integer.toString(radar.getPort()));
        bindLocalService();
        signIn("owner@example.invalid");
        setNetwork(ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE);
        return radar;
    }

    /**
     * The public address lookup asks a page on this machine, which the settings point at; the page
     * answers with the caller's address.
     */
    public static HttpServer answerPublicAddressLookups() throws IOException {
        HttpServer page = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        page.createContext("/", exchange -> {
            byte[] text = exchange.getRemoteAddress().getAddress().getHostAddress().getBytes(StandardCharsets.US_ASCII);
            exchange.sendResponseHeaders(200, text.length);
            exchange.getResponseBody().write(text);
            exchange.close();
        });
        page.start();
        System.setProperty("occm.publicip.urls", "http://127.0.0.1:" + page.getAddress().getPort() + "/");
        return page;
    }

    /** Back on the mobile network: the radar stops. */
    public static void leaveLan(FakeCamera.LanRadarResponder radar) {
        radar.close();
        setNetwork(ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI);
    }

    public static void setNetwork(int active, int inactive) {
        ConnectivityManager network = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, active, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(network).setNetworkInfo(inactive, null);
        shadowOf(network).setNetworkInfo(active, info);
        shadowOf(network).setActiveNetworkInfo(info);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void signIn(String email) {
        FirebaseAuth.getInstance().signInLocally(email, "Tester");
        idle();
    }

    /** Runs the main looper until the condition holds (the app's store and clients work on threads of their own). */
    public static boolean await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 750; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stores a camera as the add-camera screen does: its external address and credentials. */
    public static String addCamera(String id, CameraCodec type, String name, int port) {
        CameraRepository store = TestHost.app().getConnectionFactory();
        store.addCamera(id, type);
        Address address = new Address();
        address.host = "127.0.0.1";
        address.portHttp = port;
        store.setPrimaryAddress(id, address);
        Credentials credentials = new Credentials();
        credentials.user = "admin";
        credentials.password = "secret";
        store.setCredentials(id, credentials);
        store.setName(id, name);
        store.setEnabled(id, true);
        TestHost.idle();
        return id;
    }

    /** A click on the item titled so in the popup menu shown last (a submenu opens a popup of its own). */
    public static void choosePopupMenuItem(String title) {
        ListView items = findView(shadowOf(app()).getLatestPopupWindow().getContentView(), ListView.class);
        for (int i = 0; i < items.getCount(); i++) {
            Object item = items.getItemAtPosition(i);
            if (item instanceof MenuItem && ((MenuItem) item).getTitle().toString().equals(title)) {
                items.performItemClick(null, i, 0);
                idle();
                return;
            }
        }
        throw new AssertionError("no popup menu item " + title);
    }

    /** The first view of the type in the tree under the view, itself included. */
    public static <T> T findView(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = findView(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The row of the cameras list that holds one camera, once it shows. */
    public static View onlyRow(CamerasListviewActivity list) throws InterruptedException {
        ListView rows = list.findViewById(R.id.activity_cameras__listview);
        if (!await(() -> rows.getCount() == 1)) {
            throw new AssertionError("no camera row");
        }
        return firstRow(list);
    }

    /** The first row of the cameras list as the list draws it now. */
    public static View firstRow(CamerasListviewActivity list) {
        ListView rows = list.findViewById(R.id.activity_cameras__listview);
        shadowOf(rows).populateItems();
        return rows.getChildAt(0);
    }

    /**
     * A row's play button in the cameras list holding one camera, and its connect flow: the MPEG
     * talk notice confirmed, then the intent that the list starts once the camera answers.
     */
    public static Intent playFirstCamera(CamerasListviewActivity list) throws InterruptedException {
        onlyRow(list).findViewById(R.id.listview_item_play_button).performClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return cameraViewOpenedBy(list);
    }

    /** The intent that the list starts once the camera answers. */
    public static Intent cameraViewOpenedBy(CamerasListviewActivity list) throws InterruptedException {
        Intent[] started = new Intent[1];
        if (!await(() -> (started[0] = shadowOf(list).getNextStartedActivity()) != null)) {
            throw new AssertionError("the camera view was not opened");
        }
        return started[0];
    }
}
