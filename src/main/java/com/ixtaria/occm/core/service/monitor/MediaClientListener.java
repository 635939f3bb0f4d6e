/*
 * Declares a media-client deletion hook and a callback for when no clients remain.
 */
package com.ixtaria.occm.core.service.monitor;

public interface MediaClientListener {

    interface Callback {
        void onAllClientsGone();
    }

    void onMediaClientDeleted(String clientId);
}
