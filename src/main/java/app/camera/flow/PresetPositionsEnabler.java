/*
 * Checks whether a camera has preset positions enabled and, if not, offers to enable them and
 * reboot it. checkPresetPositions runs the device query on a worker thread behind a progress
 * overlay and answers the listener with Enabled or Unknown directly. When presets are off it posts
 * a yes/no dialog, and a yes starts a second thread that enables presets, reboots and reports
 * Other. Listener calls come from these worker threads, not the UI thread.
 */
package app.camera.flow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.ixtaria.xfoscamviewerdemo.R;

import app.camera.CameraExtended;
import app.camera.adapter.CameraAdapter;
import app.camera.model2.ToggleState;
import app.camera.view.OrientationLock;
import app.device.util.ToastUtils;
import app.stream.StreamInfo;
import app.ui.dialog.FailedSettingsDialog;
import app.ui.progress.ProgressOverlay;
import camera.probe.error.ProbeException;
import net.jalvovia.HttpFetcher;

public class PresetPositionsEnabler {
	
	public interface EnableResultListener {		
		
		/**
		 * Unknown means the state could not be read, Enabled that presets were already on, and
		 * Other that enabling was attempted after the user agreed.
		 */
		public enum EnableResult {
			Unknown,
			Enabled,
			Other
		}		
		
		void onEnableResult(EnableResult result);		
	}	

	private Activity activity = null;
	private Context context = null;
	
	public PresetPositionsEnabler(final Activity activity) {		
		this.activity = activity;
		context = activity.getApplicationContext();
	}
	
	
	public void checkPresetPositions(final StreamInfo streamInfo, final HttpFetcher fetcher, final EnableResultListener listener) {		
		
		new Thread() {			
		
			public void run() {
				
				// Locked for the span of the query and its branch; unlocked at the end of run.
				OrientationLock.lock(activity);
	
				final ProgressOverlay progress = new ProgressOverlay(activity);				
				progress.showMessage(context.getString(R.string.preset_positions__preset_positions));
			
				final CameraExtended camera = new CameraAdapter(streamInfo, fetcher);				
				
				ToggleState state = null;
				try {					
					// A ProbeException leaves state null, which takes the same path as a missing
					// reply.
					state = camera.getPresetsState();					
				} catch(ProbeException e) {					
				}
				
				if(state == null) {					
					
					FailedSettingsDialog.showError(activity, context.getString(R.string.preset_positions__preset_positions));
					listener.onEnableResult(EnableResultListener.EnableResult.Unknown);					
				
				} else if(state.enabled == false) {			
					
					// The dialog is only posted here; the overlay is dismissed and orientation
					// unlocked right after, without waiting for the user's answer.
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							
							AlertDialog.Builder dialog = new AlertDialog.Builder(activity);							
							
							dialog.setTitle(context.getString(R.string.preset_positions__preset_positions));							
							dialog.setMessage(context.getString(R.string.preset_positions__preset_positions_are_disabled));							
							dialog.setPositiveButton(context.getString(R.string.dialog_generic__yes), new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									
									// Enabling and rebooting are device calls, so they get their
									// own thread instead of running in the click handler.
									new Thread() {
										
										public void run() {									
									
											try {												
											
												camera.setPresetsEnabled(true);
												ToastUtils.showToast(activity, context.getString(R.string.preset_positions__enabled), Toast.LENGTH_SHORT);
											
											} catch(ProbeException e) {												
											
												ToastUtils.showToast(activity, context.getString(R.string.preset_positions__failed_to_enable), Toast.LENGTH_SHORT);
												// Failing to enable returns before the reboot and
												// before any listener call, so the listener hears
												// nothing on this path.
												return;
											}
	
											// The device is rebooted so that the change takes effect
											try {
												
												// Success and failure of the reboot each post their
												// own dialog; in both cases the listener then gets
												// Other.
												camera.reboot();
												
												activity.runOnUiThread(new Runnable() {

													@Override
													public void run() {
														
														AlertDialog.Builder dialog = new AlertDialog.Builder(activity);												
														
														dialog.setTitle(context.getString(R.string.preset_positions__enable));				
														dialog.setMessage(context.getString(R.string.dialog_preset_positions__reboot_device_message));														
														dialog.setPositiveButton(context.getString(R.string.dialog_generic__ok), null);														
														dialog.show();									
													}									
												});
												
											} catch (ProbeException e) {												
												
												activity.runOnUiThread(new Runnable() {

													@Override
													public void run() {
														
														AlertDialog.Builder dialog = new AlertDialog.Builder(activity);														
														
														dialog.setTitle(context.getString(R.string.preset_positions__enable));														
														dialog.setMessage(context.getString(R.string.preset_positions__failed_to_reboot_device_to_enable_preset_positions));
														dialog.setPositiveButton(context.getString(R.string.dialog_generic__ok), null);													
														dialog.show();										
													}									
												});								
											}									
											
											listener.onEnableResult(EnableResultListener.EnableResult.Other);									
										}									
									}.start();									
								}								
							});							
							
							// Choosing No closes the dialog without calling the listener.
							dialog.setNegativeButton(context.getString(R.string.dialog_generic__no), null);						
							dialog.show();							
						}							
					});					
					
				} else {					
					listener.onEnableResult(EnableResultListener.EnableResult.Enabled);
				}				
				
				// Reached on every branch of the check, including the disabled one after its
				// dialog is posted.
				progress.dismissWhenReady();				
				OrientationLock.unlock(activity);			
			}		
		
		}.start();			
		
	}
}
