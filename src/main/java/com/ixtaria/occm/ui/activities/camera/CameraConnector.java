/*
 * Asks the application for a stream connection to the given camera id and returns the resulting
 * StreamInfo unchanged.
 */
package com.ixtaria.occm.ui.activities.camera;

import com.ixtaria.occm.core.OccmApplication;

import app.stream.StreamInfo;

public class CameraConnector {

    public static StreamInfo connect(OccmApplication app, String cameraId) {

        StreamInfo connection = app.createConnection(cameraId);

        String connectionString = connection.toString();


        return connection;
    }
}
