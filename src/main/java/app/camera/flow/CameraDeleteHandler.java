/*
 * Removes a camera from both the connection factory and the on-screen list, asking first when the
 * app setting requests confirmation. onDeleteRequested is the entry point: it reads the setting
 * and either calls removeCamera directly or builds a confirmation dialog whose callback does the
 * removal. The dialog's toggle writes back to the same setting, so ticking it skips the prompt on
 * later deletes.
 */
package app.camera.flow;

import android.app.Activity;
import android.content.Context;

import com.ixtaria.occm.core.OccmApplication;
import com.ixtaria.occm.core.camera.model.CameraConfig;
import com.ixtaria.occm.ui.activities.camera.CameraOrder;
import com.ixtaria.xfoscamviewerdemo.R;

import app.device.dialog.ActionDialog;
import app.device.dialog.DialogFactory;

public class CameraDeleteHandler {
	
	private Activity activity = null;
	private OccmApplication app = null;
	private CameraOrder cameraList = null;
	private CameraConfig camera = null;
	private Context context = null;
	
	public CameraDeleteHandler(final Activity activity, final CameraOrder cameraList, final CameraConfig camera) {		
		
		this.activity = activity;
		// The cast requires the activity's Application to be an OccmApplication; any other type
		// throws ClassCastException here.
		this.app = (OccmApplication)activity.getApplication();
		this.cameraList = cameraList;
		this.camera = camera;
		context = activity.getApplicationContext();
	}
	
	
	private void removeCamera() {			
	
		// The connection entry is dropped before the list item, and both are keyed by the same
		// camera id.
		app.getConnectionFactory().removeCamera(camera.id);
		cameraList.removeItem(camera.id);	
	}

	private void confirmDelete() {			
	
		String title = activity.getString(R.string.menu__listgrid_item__delete);

		String message = context.getString(R.string.prompts__this_will_permanently_delete_selected_camera) + " " + 
		context.getString(R.string.dialog_generic__do_you_want_to_continue_question);

		String toggle = activity.getString(R.string.dialog_generic__do_not_show_next_time);
		String okay = activity.getString(R.string.dialog_generic__yes);
		String cancel = activity.getString(R.string.dialog_generic__no);
	
		final ActionDialog d = DialogFactory.createDialog(activity, title, 
				message, toggle, false, okay, cancel, true, new ActionDialog.Callback() {

			@Override
			public void onAccept() {				
			}

			@Override
			public void onDecline() {				
			}

			// Only this callback removes the camera; onAccept and onDecline leave it in place.
			@Override
			public void onCancel() {				
				removeCamera();				
			}

			@Override
			public void onToggle(boolean checked) {				
				
				// The setting is the inverse of the box: ticked (true) stores false, so
				// onDeleteRequested skips confirmation next time.
				app.getAppSettings().setAskConfirmationBeforeDeletingCamera(!checked);				
			}			
		});	
		
		d.show2();
	}
	
	public void onDeleteRequested() {		
	
		if(app.getAppSettings().isAskConfirmationBeforeDeletingCamera()) {
		
			this.confirmDelete();	
		
		} else {
			
			removeCamera();
		}		
	}

}
