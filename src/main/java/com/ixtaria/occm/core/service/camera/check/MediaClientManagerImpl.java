/*
 * Keeps a map with one media client per camera id and routes work through two single-threaded
 * executors. Commands such as create, delete, play and talk are queued on the command thread and
 * run in order, so these calls return before they take effect, while the state getters read the
 * map directly. Each client gets a callback bound to its id: state changes are re-posted to the
 * event thread, while packets, frame info and images go straight to listeners on the client's
 * thread. Every listener delivery holds the listeners lock while iterating.
 */
package com.ixtaria.occm.core.service.camera.check;

import android.content.Context;

import app.media.MediaClient;
import app.media.MediaClient.AudioState;
import app.media.MediaClient.ConnectionState;
import app.media.MediaClient.MediaClientListener;
import app.media.MediaClient.RecordState;
import app.media.MediaClient.TalkState;
import app.media.MediaClient.VideoState;
import app.media.MediaFrame;
import app.media.MediaPacket;
import app.media.impl.HttpMediaClient;
import app.media.impl.Live555StreamClient;
import app.media.impl.MpegMediaClient;
import app.stream.CameraCodec;
import app.stream.StreamInfo;
import app.stream.StreamType;
import camera.probe.RawResponse;
import com.ixtaria.occm.core.OccmApplication;
import com.ixtaria.occm.core.camera.model.CameraConfig;
import com.ixtaria.occm.core.service.camera.MediaClientManager;
import com.ixtaria.occm.core.service.camera.MediaClientManager.ManagerListener;
import com.ixtaria.occm.core.service.camera.MediaClientManager.ManagerListener.ManagerError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/*
** Manages and maintains all the media clients
*/

public class MediaClientManagerImpl implements MediaClientManager {
    /**
     * Static, so all instances share one command thread: every queued command from any manager
     * runs one at a time in submission order.
     */
    private static final ScheduledExecutorService commandExecutor = Executors.newSingleThreadScheduledExecutor();
    /**
     * Shared event thread for the state, create, delete and error notifications, which keeps them
     * in the order they were posted.
     */
    private static final ScheduledExecutorService eventExecutor = Executors.newSingleThreadScheduledExecutor();
    /**
     * Maps camera id to client; there is at most one client per id, because create skips an id
     * that is already present.
     */
    private final Map<String, MediaClient> clients = new HashMap<>();
    /**
     * Subscribed listeners without duplicates; every delivery loop holds this list's monitor while
     * it iterates.
     */
    private final List<ManagerListener> listeners = new ArrayList<>();
    private final Object lock = new Object();
    private OccmApplication app;
    private Context context;

    /**
     * Keeps app to resolve runtime connection params and session clients at creation time, and
     * keeps its application context for the Live555 client.
     */
    public MediaClientManagerImpl(OccmApplication app) {
        this.app = app;
        context = app.getApplicationContext();
    }

    /**
     * Posted to the event thread, so the listener runs there and not on the client's callback
     * thread; the other state, create, delete and error notifications follow the same pattern.
     */
    private void notifyAudioState(String id, AudioState audioState) {
        postEvent(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    for (ManagerListener listener : listeners) {
                        listener.onAudioStateChanged(id, audioState);
                    }
                }
            }
        });
    }

    private void notifyConnectionState(String id, ConnectionState connectionState) {
        postEvent(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    for (ManagerListener listener : listeners) {
                        listener.onConnectionStateChanged(id, connectionState);
                    }
                }
            }
        });
    }

    private void notifyClientCreated(String id) {
        postEvent(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    for (ManagerListener listener : listeners) {
                        listener.onClientCreated(id);
                    }
                }
            }
        });
    }

    private void notifyClientDeleted(String id) {
        postEvent(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    for (ManagerListener listener : listeners) {
                        listener.onClientDeleted(id);
                    }
                }
            }
        });
    }

    private void notifyError(String id, ManagerError error) {
        postEvent(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    for (ManagerListener listener : listeners) {
                        listener.onError(id, error);
                    }
                }
            }
        });
    }

    /**
     * Runs on the calling thread, which is the client's callback thread, with no queueing; a frame
     * can therefore reach listeners before a state change that was queued earlier on the event
     * thread.
     */
    private void notifyMediaEvent(String id, MediaFrame frame) {
        synchronized (listeners) {
            for (ManagerListener listener : listeners) {
                listener.onMediaEvent(id, frame);
            }
        }
    }

    /**
     * Synchronous like notifyMediaEvent; it carries the RawResponse from the client's onImage
     * callback.
     */
    private void notifyDataReceived(String id, RawResponse data) {
        synchronized (listeners) {
            for (ManagerListener listener : listeners) {
                listener.onDataReceived(id, data);
            }
        }
    }

    private void notifyFrameReceived(String id, MediaPacket frame) {
        synchronized (listeners) {
            for (ManagerListener listener : listeners) {
                listener.onFrameReceived(id, frame);
            }
        }
    }

    private void notifyRecordingState(String id, RecordState recState) {
        postEvent(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    for (ManagerListener listener : listeners) {
                        listener.onRecordingStateChanged(id, recState);
                    }
                }
            }
        });
    }

    private void notifyVideoState(String id, VideoState videoState) {
        postEvent(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    for (ManagerListener listener : listeners) {
                        listener.onVideoStateChanged(id, videoState);
                    }
                }
            }
        });
    }

    /**
     * Creates the listener handed to one client and captures id, so every event is tagged with its
     * camera; state changes are queued to the event thread, while packets, frame info and images
     * are forwarded at once.
     */
    private MediaClientListener makeCallback(final String id) {
        return new MediaClientListener() {
            @Override
            public void onPacket(MediaPacket frame) {
                byte[] p = frame.payload;
                notifyFrameReceived(id, frame);
            }

            @Override
            public void onRecordStateChanged(RecordState newState) {
                String msg = logPrefix(id) + "new recording state: " + newState;
                notifyRecordingState(id, newState);
            }

            @Override
            public void onConnectionStateChanged(ConnectionState newState) {
                String msg = logPrefix(id) + "new connection state: " + newState;
                notifyConnectionState(id, newState);
            }

            @Override
            public void onFrameInfo(MediaFrame info) {
                notifyMediaEvent(id, info);
            }

            @Override
            public void onVideoStateChanged(VideoState newState) {
                String msg = logPrefix(id) + "new video state: " + newState;
                notifyVideoState(id, newState);
            }

            @Override
            public void onImage(RawResponse image) {
                notifyDataReceived(id, image);
            }

            @Override
            public void onAudioStateChanged(AudioState newState) {
                String msg = logPrefix(id) + "new audio state: " + newState;
                notifyAudioState(id, newState);
            }
        };
    }

    /**
     * For id cam1 this gives "[cam1] " with a trailing space, ready to prefix a message.
     */
    private String logPrefix(String id) {
        return String.format(Locale.US, "[%s] ", id);
    }

    /**
     * Locks only the map, so any thread can call it; it returns null for an unknown id, which
     * callers turn into a no-op or a default result such as None, false or null.
     */
    private MediaClient findClient(String id) {
        synchronized (clients) {
            return clients.get(id);
        }
    }

    /**
     * Audio or video in On or TryingToPlay counts: audio None with video TryingToPlay gives true,
     * while a client that is only talking or recording gives false.
     */
    private static boolean isStreaming(MediaClient client) {
        return client.getAudioState() == AudioState.On || client.getAudioState() == AudioState.TryingToPlay || client.getVideoState() == VideoState.On || client.getVideoState() == VideoState.TryingToPlay;
    }

    /**
     * Takes the manager monitor before the map monitor, matching the order used by countTalking
     * and by the getters that call findClient.
     */
    private void logClientCount() {
        synchronized (MediaClientManagerImpl.this) { // synchronized is reentrant
            String msg = clients.size() + " media client(s)";
            synchronized (clients) {
                for (String id : clients.keySet()) {
                    MediaClient client = clients.get(id);
                    String msg2 = "  " + id + " " + client.getProtocol() + " " + client.getType();
                }
            }
        }
    }

    /**
     * submit returns a Future that is discarded, so an exception thrown by a command stays inside
     * that Future and no caller sees it.
     */
    private void postCommand(Runnable r) {
        synchronized (commandExecutor) {
            commandExecutor.submit(r);
        }
    }

    private void postEvent(Runnable r) {
        synchronized (eventExecutor) {
            eventExecutor.submit(r);
        }
    }

    /**
     * Queued, so it returns before the client is touched; an id that has no client when the
     * command runs is ignored.
     */
    @Override
    public void stopRecording(String id) {
        String msgSchedule = "schedule stop-rec: " + id;
        postCommand(new Runnable() {
            @Override
            public void run() {
                // Inside the anonymous Runnable, this is the Runnable itself, so the block locks a
                // new object on each call and does not exclude the getters that lock the manager;
                // ordering among commands comes from the single command thread.
                synchronized (this) {
                    MediaClient client = findClient(id);
                    if (client == null) {
                        String msg = "stop-rec: unknown camera id " + id;
                    } else {
                        String msg = "stop-rec: " + id;
                        client.stopRecord();
                    }
                }
            }
        });
    }

    /**
     * Read synchronously from the current map, so right after createMediaClient or
     * deleteMediaClient it may still show the state from before the queued command ran; returns
     * None when no client exists.
     */
    @Override
    public ConnectionState getConnectionState(String id) {
        synchronized (MediaClientManagerImpl.this) {
            MediaClient client = findClient(id);
            if (client == null) {
                return ConnectionState.None;
            }
            return client.getConnectionState();
        }
    }

    @Override
    public void stopAudio(String id) {
        String msgSchedule = "schedule stop-audio: " + id;
        postCommand(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    MediaClient client = findClient(id);
                    if (client == null) {
                        String msg = "stop-audio: unknown camera id " + id;
                    } else {
                        String msg = "stop-audio: " + id;
                        client.stopAudio();
                    }
                }
            }
        });
    }

    @Override
    public AudioState getAudioState(String id) {
        synchronized (MediaClientManagerImpl.this) {
            MediaClient client = findClient(id);
            if (client == null) {
                return AudioState.None;
            }
            return client.getAudioState();
        }
    }

    /**
     * Read synchronously like the other getters; returns TalkState.None when id has no client.
     */
    @Override
    public TalkState getTalkState(String id) {
        synchronized (MediaClientManagerImpl.this) {
            MediaClient client = findClient(id);
            if (client == null) {
                return TalkState.None;
            }
            return client.getTalkState();
        }
    }

    @Override
    public void startTalk(String id) {
        String msgSchedule = "schedule start-talk: " + id;
        postCommand(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    MediaClient client = findClient(id);
                    if (client == null) {
                        String msg = "start-talk: unknown camera id " + id;
                    } else {
                        String msg = "start-talk: " + id;
                        client.startTalk();
                    }
                }
            }
        });
    }

    /**
     * Locks only the map, not the manager, and counts every client whatever its state.
     */
    @Override
    public int getClientCount() {
        synchronized (clients) {
            return clients.size();
        }
    }

    /**
     * Counts clients whose talk state is On; with three clients of which two report On, the result
     * is 2.
     */
    @Override
    public int countTalking() {
        synchronized (MediaClientManagerImpl.this) {
            int count = 0;
            synchronized (clients) {
                for (MediaClient client : clients.values()) {
                    count += (client.getTalkState() == TalkState.On ? 1 : 0);
                }
            }
            return count;
        }
    }

    @Override
    public void startRecording(String id) {
        String msgSchedule = "schedule start-rec: " + id;
        postCommand(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    MediaClient client = findClient(id);
                    if (client == null) {
                        String msg = "start-rec: unknown camera id " + id;
                    } else {
                        String msg = "start-rec: " + id;
                        client.startRecord();
                    }
                }
            }
        });
    }

    /**
     * Queued like the other commands; at run time it calls startAudio on the client for id, if
     * there is one.
     */
    @Override
    public void playAudio(String id) {
        postCommand(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    MediaClient client = findClient(id);
                    if (client == null) {
                        String msg = "play-audio: unknown camera id " + id;
                    } else {
                        String msg = "play-audio: " + id;
                        client.startAudio();
                    }
                }
            }
        });
    }

    @Override
    public void stopTalk(String id) {
        String msgSchedule = "schedule stop-talk: " + id;
        postCommand(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    MediaClient client = findClient(id);
                    if (client == null) {
                        String msg = "stop-talk: unknown connection-params" + id;
                    } else {
                        String msg = "stop-talk: " + id;
                        client.stopTalk();
                    }
                }
            }
        });
    }

    @Override
    public VideoState getVideoState(String id) {
        synchronized (MediaClientManagerImpl.this) {
            MediaClient client = findClient(id);
            if (client == null) {
                return VideoState.None;
            }
            return client.getVideoState();
        }
    }

    /**
     * Ignores a listener that is already present; because delivery loops hold the same lock, this
     * waits for any delivery in progress on another thread.
     */
    @Override
    public void addListener(ManagerListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
                String msg = "subscribe: added listener, new count is " + listeners.size();
            }
        }
    }

    /**
     * Does nothing for an absent listener; because delivery loops hold the same lock, once this
     * returns no other thread is still delivering to this listener.
     */
    @Override
    public void removeListener(ManagerListener listener) {
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
                String msg = String.format(Locale.US, "unsubscribe: %d listener(s) left", listeners.size());
            }
        }
    }

    @Override
    public void playVideo(String id) {
        String msgSchedule = "schedule play-video: " + id;
        postCommand(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    MediaClient client = findClient(id);
                    if (client == null) {
                        String msg = "play-video: unknown camera id " + id;
                    } else {
                        String msg = "play-video: " + id;
                        client.startVideo();
                    }
                }
            }
        });
    }

    /**
     * Returns false both for an unknown id and for a client with no audio or video playing or
     * starting.
     */
    @Override
    public boolean hasOngoingStreams(String id) {
        synchronized (MediaClientManagerImpl.this) {
            MediaClient client = findClient(id);
            if (client == null) {
                String msg = "has-ongoing-streams: unknown camera id " + id;
                return false;
            }
            return isStreaming(client);
        }
    }

    @Override
    public RecordState getRecordingState(String id) {
        synchronized (MediaClientManagerImpl.this) {
            MediaClient client = findClient(id);
            if (client == null) {
                return RecordState.None;
            }
            return client.getRecordState();
        }
    }

    /**
     * Queued; at run time it stops talk, audio and video on the client, removes the client from
     * the map and posts onClientDeleted, while an unknown id is ignored without any event.
     */
    @Override
    public void deleteMediaClient(String id) {
        String msg = "schedule delete media-client: " + id;
        postCommand(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    MediaClient client = clients.get(id);
                    if (client == null) {
                        String msg = "delete media-client: unknown id " + id;
                    } else {
                        String msg = "delete media-client: " + id;
                        client.stopTalk();
                        client.stopAudio();
                        client.stopVideo();
                        synchronized (clients) {
                            clients.remove(id);
                        }
                        logClientCount();
                        // Posted after removal, so by the time listeners run, the getters for id
                        // already return None or null.
                        notifyClientDeleted(id);
                    }
                }
            }
        });
    }

    /**
     * Reports the client's StreamType, or StreamType.None when no client exists for id.
     */
    @Override
    public StreamType getAddressState(String id) {
        synchronized (MediaClientManagerImpl.this) {
            MediaClient client = clients.get(id);
            if (client == null) {
                return StreamType.None;
            }
            return client.getType();
        }
    }

    /**
     * Returns null, not an empty StreamInfo, when no client exists, so callers must check for
     * null.
     */
    @Override
    public StreamInfo getConnectionParams(String id) {
        synchronized (MediaClientManagerImpl.this) {
            MediaClient client = findClient(id);
            if (client == null) {
                return null;
            }
            return client.getConfig();
        }
    }

    /**
     * Queued; at run time it resolves connection params and builds the client type chosen by
     * useSocket and config.type. It then stores the client under config.id and posts
     * onClientCreated, or posts onError on failure.
     */
    @Override
    public void createMediaClient(final CameraConfig config, final boolean useSocket) {
        String msg = "schedule create media-client: " + config.id;
        postCommand(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    // A second create for an id already present returns without any event, so the
                    // existing client and its streams are kept.
                    if (clients.containsKey(config.id)) {
                        String msg = "create media-client: a media-client exists already with id " + config.id;
                        return;
                    }
                    // If resolution fails, listeners get the NoRuntimeAddressOrConnectionParams
                    // error and the map stays unchanged.
                    StreamInfo csp = app.createConnection(config.id);
                    if (csp == null) {
                        String msg = "create media-client: failed to resolve runtime connection params for camera with id " + config.id;
                        notifyError(config.id, ManagerError.NoRuntimeAddressOrConnectionParams);
                        return;
                    }
                    // Built first so it can be passed to whichever client constructor is chosen
                    // below.
                    MediaClientListener callback = makeCallback(config.id);
                    try {
                        MediaClient newClient;
                        // useSocket with Foscam_MPEG gives MpegMediaClient, and useSocket with any
                        // other codec gives Live555StreamClient. Without useSocket the codec is
                        // ignored and HttpMediaClient is used. The last two also receive the
                        // session-resetter client for config.id.
                        if (useSocket) {
                            if (config.type == CameraCodec.Foscam_MPEG) {
                                newClient = new MpegMediaClient(csp, callback);
                            } else {
                                newClient = new Live555StreamClient(context, csp, app.getSessionResetter().getOrCreateClient(config.id), callback);
                            }
                        } else {
                            newClient = new HttpMediaClient(csp, app.getSessionResetter().getOrCreateClient(config.id), callback);
                        }
                        // Stored only after construction succeeds, so a throwing constructor
                        // leaves no entry and the same id can be created again later.
                        synchronized (clients) {
                            clients.put(config.id, newClient);
                        }
                        String msg = "create media-client: new with connection-params " + newClient.getConfig().toAddress();
                        logClientCount();
                        notifyClientCreated(config.id);
                    } catch (UnsatisfiedLinkError e) {
                        notifyError(config.id, ManagerError.JniUnsatisfiedLinkError);
                    } catch (Exception e) {
                        notifyError(config.id, ManagerError.Unknown);
                    }
                }
            }
        });
    }
}
