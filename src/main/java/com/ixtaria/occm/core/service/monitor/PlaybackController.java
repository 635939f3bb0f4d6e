/*
 * Declares a controller that turns client connection states, locale changes and sound lifecycle
 * events into play, stop and language requests. These requests go out through PlaybackListener.
 */
package com.ixtaria.occm.core.service.monitor;

import audio.prompt.PromptController;
import app.media.MediaClient;

import java.util.Locale;

public interface PlaybackController {

    interface PlaybackListener {
        void onPlay(PromptController.PromptType type);
        void onStop();
        void onLanguage(PromptController.Language language);
    }

    void onConnectionStateChanged(String clientId, MediaClient.ConnectionState state);
    void onStopped();
    void onLocaleChanged(Locale locale);
    void setCurrentSound(PromptController.PromptType type);
    void onSoundFinished(PromptController.PromptType type);
    void onSoundStopped(PromptController.PromptType type);
}
