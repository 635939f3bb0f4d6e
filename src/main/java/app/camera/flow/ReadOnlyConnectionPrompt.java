/*
 * Opens a camera's connection-parameter screen, in read-only mode when the current activity is the
 * camera view. requestConnectionParams sets that mode, then on the UI thread either opens the
 * screen directly or first shows a warning dialog when the app setting asks for it. The warning's
 * onCancel callback opens the screen, and its toggle updates the setting. readOnlyMode must be set
 * before openConnectionParams runs, since that method passes it on.
 */
package app.camera.flow;

import android.app.Activity;

import com.ixtaria.occm.core.OccmApplication;
import com.ixtaria.occm.core.camera.model.CameraConfig;
import com.ixtaria.occm.ui.activities.CameraViewActivity;
import com.ixtaria.occm.ui.activities.camera.CameraNavigator;
import com.ixtaria.xfoscamviewerdemo.R;

import app.device.dialog.ActionDialog;
import app.device.dialog.DialogFactory;

public class ReadOnlyConnectionPrompt {
	
	private OccmApplication app = null;
	private Activity activity = null;
	private CameraConfig camera = null;			
	/**
	 * Set by requestConnectionParams; a direct call to showReadOnlyWarning uses the constructor's
	 * false.
	 */
	private boolean readOnlyMode = false;
	
	public ReadOnlyConnectionPrompt(final Activity activity, final CameraConfig camera) {		
		
		this.activity = activity;
		this.camera = camera;
		this.app = (OccmApplication)activity.getApplication();
		readOnlyMode = false;
	}
	
	
	private void openConnectionParams() {				
	
		CameraNavigator.openConnectionParams(app, activity, 2, this.camera.id, this.readOnlyMode);
	
	}

	public void showReadOnlyWarning() {
		
		final String title = activity
				.getString(R.string.activity_camera_view__dialog__about_to_show_connection_params_dialog_in_read_only_mode__title);

		final String message = activity
				.getString(R.string.activity_camera_view__dialog__about_to_show_connection_params_dialog_in_read_only_mode__prompt);

		final String toggle = activity
				.getString(R.string.dialog_generic__do_not_show_next_time);

		final String okay = activity.getString(R.string.dialog_generic__ok);
		final String cancel = activity
				.getString(R.string.dialog_generic__cancel);

		final ActionDialog d = DialogFactory.createDialog(activity, title,
				message, toggle, false, okay, cancel, true,
				new ActionDialog.Callback() {

					@Override
					public void onAccept() {
					}

					@Override
					public void onDecline() {
					}

					@Override
					public void onCancel() {
						
						// Only this callback opens the screen; onAccept and onDecline do nothing.
						openConnectionParams();
					}

					@Override
					public void onToggle(boolean checked) {
						
						// Stores the inverse of the box, so ticking it turns the warning off for
						// later requests.
						app.getAppSettings().setWarnUserAboutConnectionParamsScreenInReadOnly(!checked);
					}
				});

		d.show2();
	}

	public void requestConnectionParams() {
		
		// Connection params are shown read-only when opened from the camera view
		readOnlyMode = (activity instanceof CameraViewActivity);		
		
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				
				// Example: from the camera view with the warning setting on, the warning dialog
				// shows first; from any other activity the screen opens at once and is editable.
				if(readOnlyMode) {

					if(app.getAppSettings().isWarnUserAboutConnectionParamsScreenInReadOnly()) {
			
						showReadOnlyWarning();

					} else {
			
						openConnectionParams();
					}

				} else {

					openConnectionParams();
				}
			}

		});
	}
	
}
