/*
 * Looks up the camera whose id is stored in the app settings; an empty stored id returns null
 * without asking the connection factory.
 */
package com.ixtaria.occm.core.support;

import com.ixtaria.occm.core.OccmApplication;
import com.ixtaria.occm.core.camera.model.CameraConfig;

public class CurrentClientProvider {
	public static CameraConfig currentClient(OccmApplication app) {
		String clientId = app.getSettings().getCameraviewCameraId();

		return clientId.isEmpty() ? null : app.getConnectionFactory().getCamera(clientId);
	}
}
