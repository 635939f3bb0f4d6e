/*
 * Decides which voice prompt to play for the baby monitor camera, and in which language, and
 * reports this through PlaybackListener. Every public method queues a task on one worker thread,
 * so connection states, sound events and locale changes apply in arrival order. These tasks share
 * the connection-lost flag, the current sound and the last state. Listener calls go out on a
 * second thread. Only the client whose id equals the configured baby monitor camera id, with baby
 * monitor mode enabled, affects prompts.
 */
package com.ixtaria.occm.core.service.monitor.media;

import audio.prompt.PromptController;
import audio.prompt.PromptController.Language;
import audio.prompt.PromptController.PromptType;
import app.media.MediaClient.ConnectionState;
import com.ixtaria.occm.core.OccmApplication;
import com.ixtaria.occm.core.service.monitor.PlaybackController;

import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class PlaybackControllerImpl implements PlaybackController {

    /**
     * Static, so all instances share one worker and one callback thread. The mutable fields are
     * read and written only by worker tasks, which run one at a time.
     */
    private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    private static final ScheduledExecutorService callbackScheduler = Executors.newSingleThreadScheduledExecutor();

    private PlaybackListener callback;
    /**
     * Set by setCurrentSound and cleared by onSoundFinished, by onSoundStopped, and by onStopped
     * during a loss. requestPlay uses it to skip a prompt that is already playing.
     */
    private PromptType currentSound = PromptType.None;
    /**
     * Set by ConnectionInterrupted. Cleared by Connected, by Disconnected, or by onStopped during
     * a loss. It drives the reconnection prompt and the replay after a stopped sound.
     */
    private boolean connectionLost = false;
    private OccmApplication app;
    private ConnectionState lastState = ConnectionState.None;

    public PlaybackControllerImpl(OccmApplication app, PlaybackListener callback) {
        this.app = app;
        app.getApplicationContext();
        this.callback = callback;
    }

    private void postCallback(Runnable runnable) {
        synchronized (callbackScheduler) {
            callbackScheduler.submit(runnable);
        }
    }

    private void setConnectionLost(boolean value) {
        if (value != connectionLost) {
            connectionLost = value;
            String msg = "connection-loss-state = " + connectionLost;
        }
    }

    private void notifyStopped() {
        postCallback(new Runnable() {
            @Override
            public void run() {
                callback.onStop();
            }
        });
    }

    private void notifyPlay(final PromptController.PromptType type) {
        postCallback(new Runnable() {
            @Override
            public void run() {
                callback.onPlay(type);
            }
        });
    }

    private void notifyLanguage(final Language language) {
        postCallback(new Runnable() {
            @Override
            public void run() {
                callback.onLanguage(language);
            }
        });
    }

    /**
     * A client counts only when baby monitor mode is on and its id equals the configured baby
     * monitor camera id. A null configured id matches nothing.
     */
    private boolean isCurrentClient(String clientId) {
        if (!app.getSettings().getBabyMonitorModeEnabled()) return false;
        String currentClientId = app.getSettings().getBabyMonitorCameraId();
        if (currentClientId == null) return false;
        return currentClientId.equals(clientId);
    }

    /**
     * Requests play unless the type is already current or is None. Requesting does not set
     * currentSound; that waits for setCurrentSound, so two requests for the same type made before
     * it arrives both go out.
     */
    private void requestPlay(PromptType type) {
        if (type == currentSound) {
            String msg = "already playing " + type + ", skip!";
        } else if (type != PromptType.None) {
            String msg = "requesting to play " + type + " ...";
            notifyPlay(type);
        } else {
            String msg = "skipped requesting to play " + type;
        }
    }

    /**
     * Maps three-letter ISO language and country codes. English in the US or Canada gives
     * EnglishUs, and other English gives EnglishUk. Spanish in Spain gives SpanishEs, and other
     * Spanish gives SpanishUs. French and German map directly. Anything else, e.g. Italian, falls
     * back to EnglishUs.
     */
    private Language languageFor(Locale locale) {
        String language = locale.getISO3Language();
        String country = locale.getISO3Country();

        Language result = Language.None;
        if (language.equals("eng")) {
            if (country.equals("USA") || country.equals("CAN")) {
                result = Language.EnglishUs;
            } else {
                result = Language.EnglishUk;
            }
        } else if (language.equals("fra")) {
            result = Language.French;
        } else if (language.equals("deu")) {
            result = Language.German;
        } else if (language.equals("spa")) {
            if (country.equals("ESP")) {
                result = Language.SpanishEs;
            } else {
                result = Language.SpanishUs;
            }
        }

        if (result == Language.None) {
            result = Language.EnglishUs;
        }

        String msg = locale.toString() + " --> " + result.toString();
        return result;
    }

    private void postWorker(Runnable runnable) {
        synchronized (scheduler) {
            scheduler.submit(runnable);
        }
    }

    @Override
    public synchronized void onConnectionStateChanged(final String clientId, final ConnectionState state) {
        postWorker(new Runnable() {
            @Override
            public void run() {
                String msg = clientId + ": " + lastState + " -> " + state;
                // States for other clients return before lastState is updated, so lastState only
                // follows the baby monitor client.
                if (!isCurrentClient(clientId)) return;

                switch (state) {
                    case Connected: {
                        // Plays the reconnection prompt only after a recorded loss, so a first
                        // connect is silent.
                        if (connectionLost) {
                            if (app.getSettings().getBabyMonitorModeEnabled()) {
                                requestPlay(PromptType.ConnectionRestablished);
                            }
                            setConnectionLost(false);
                        }
                        break;
                    }
                    case Disconnected: {
                        // Clears the loss without a prompt, so a later Connected does not announce
                        // a reconnection.
                        setConnectionLost(false);
                        break;
                    }
                    case FailedToConnect: {
                        // Repeats the lost-connection prompt only while a loss is still recorded.
                        // A failed connect does not set the flag itself.
                        if (connectionLost) {
                            if (app.getSettings().getBabyMonitorModeEnabled()) {
                                requestPlay(PromptType.LostConnectionToBabyMonitorCamera);
                            }
                        }
                        break;
                    }
                    case ConnectionInterrupted: {
                        // The loss is marked before the prompt is requested, so onSoundStopped can
                        // replay it and a later Connected announces recovery.
                        setConnectionLost(true);
                        if (app.getSettings().getBabyMonitorModeEnabled()) {
                            requestPlay(PromptType.LostConnectionToBabyMonitorCamera);
                        }
                        break;
                    }
                }
                lastState = state;
            }
        });
    }

    @Override
    public synchronized void onStopped() {
        postWorker(new Runnable() {
            @Override
            public void run() {
                // Acts only during a loss. It asks the listener to stop, then clears the loss and
                // the current sound, so a later Connected is silent.
                if (connectionLost) {
                    notifyStopped();
                    connectionLost = false;
                    currentSound = PromptType.None;
                }
            }
        });

    }

    @Override
    public synchronized void onLocaleChanged(final Locale locale) {
        postWorker(new Runnable() {
            @Override
            public void run() {
                String msg = locale.toString();
                msg = "  language:      " + locale.getLanguage();
                msg = "  ISO3 language: " + locale.getISO3Language();
                msg = "  ISO3 country:  " + locale.getISO3Country();
                // Each locale change sends a language to the listener, even when it maps to the
                // same Language as before.
                Language language = languageFor(locale);
                notifyLanguage(language);
            }
        });
    }

    @Override
    public synchronized void setCurrentSound(final PromptType type) {
        postWorker(new Runnable() {
            @Override
            public void run() {
                String msg = type.toString();
                currentSound = type;
            }
        });
    }

    @Override
    public synchronized void onSoundFinished(final PromptType type) {
        postWorker(new Runnable() {
            @Override
            public void run() {
                String msg = "" + type;
                // Clearing currentSound lets the next request for the same prompt go through.
                currentSound = PromptType.None;
            }
        });
    }

    @Override
    public synchronized void onSoundStopped(final PromptType type) {
        postWorker(new Runnable() {
            @Override
            public void run() {
                String msg = "" + type;
                currentSound = PromptType.None;
                // A prompt stopped while the connection is still lost is requested again;
                // currentSound was just cleared, so requestPlay does not skip it.
                if (connectionLost) {
                    requestPlay(PromptType.LostConnectionToBabyMonitorCamera);
                }
            }
        });
    }
}
