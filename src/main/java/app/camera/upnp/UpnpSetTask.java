/*
 * Runnable that the controller posts to the UI thread once a UPnP change is allowed. It locks
 * orientation and shows a progress overlay worded for enabling or disabling. It then starts
 * UpnpManager.setUpnp with a UpnpSetCallback that holds this task and the overlay.
 */
package app.camera.upnp;

import com.ixtaria.occm.core.camera2.UpnpManager;
import com.ixtaria.xfoscamviewerdemo.R;

import app.device.util.LatestItemSource;
import app.ui.progress.ProgressOverlay;
import app.camera.view.OrientationLock;

class UpnpSetTask implements Runnable {
    final UpnpSettingsController controller;
    final boolean enabled;

    UpnpSetTask(UpnpSettingsController controller, boolean enabled)
    {
        this.controller = controller;
        this.enabled = enabled;
    }

    @Override
    public void run()
    {
        // The lock taken here is released by UpnpSetCallback on both error and success.
        OrientationLock.lock(controller.activity);

        ProgressOverlay progress = new ProgressOverlay(controller.activity);
        progress.showMessage(controller.context.getString(enabled ? R.string.activity_camera_view__prompts__enabling_upnp : R.string.activity_camera_view__prompts__disabling_upnp));

        UpnpManager manager = new UpnpManager(controller.app.getConnectionFactory(), controller.app.getClientFactory(), controller.app.getLoggerSink(), new LatestItemSource(), controller.handler);
        manager.setUpnp(controller.camera.id, controller.connection, enabled, new UpnpSetCallback(this, progress));
    }
}
