/*
 * Checks camera fields before insertion by counting failed checks, and passes only when none fail.
 */
package com.ixtaria.occm.core.storage.sqlite.helper;

import app.stream.CameraCodec;

public class CameraValidator {
    /**
     * Requires a codec accepted by CameraCodec.isSupportedOrUnknown, a non-empty url, and a
     * non-null user name, password and name; ports and flags are not checked. An empty url gives
     * one error and so false.
     */
    public static boolean isValid(CameraCodec codec, String url, int port, int mediaPort, String userName, String password, String name, boolean enabled, boolean hasZoom, boolean reverseUpDown, boolean reverseLeftRight) {
        int errorCount = 0;

        if(!CameraCodec.isSupportedOrUnknown(codec))
            errorCount++;

        if(url == null || url.length() == 0)
            errorCount++;

        if(userName == null)
            errorCount++;
        else {
            userName.length();
        }

        if(password == null)
            errorCount++;
        if(name == null)
            errorCount++;
        else
         name.length();


        return errorCount == 0;
    }
}
