/*
 * Shows a per-camera settings popup and routes the chosen item to the matching dialog or action.
 * showPopupMenu picks a menu layout by codec, hides some items, and sends clicks to onMenuItem.
 * Connection-parameter and motion-control items are handled at once. Every other item first goes
 * through AddressLoader, whose MenuConnectionCallback either calls handleCameraSetting with the
 * loaded StreamInfo or reports a connection error with a retry that re-enters onMenuItem. The app,
 * activity and camera fields are package-visible because that callback reads them.
 */
package app.camera.flow;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.ixtaria.occm.core.OccmApplication;
import com.ixtaria.occm.core.camera.model.CameraConfig;
import com.ixtaria.occm.core.camera2.AddressLoader;
import com.ixtaria.occm.ui.activities.camera.CameraNavigator;
import com.ixtaria.xfoscamviewerdemo.R;

import app.camera.CameraExtended;
import app.camera.adapter.CameraAdapter;
import app.camera.motiondetection.DateTimeSettingsPanel;
import app.camera.motiondetection.ImageSettingsPanel;
import app.camera.motiondetection.MailSettingsDialog;
import app.camera.motiondetection.MotionDetectionDialog;
import app.camera.motiondetection.StreamSettingsDialog;
import app.camera.notify.MotionSettingsDialog;
import app.camera.notify.PtzSettingsDialog;
import app.camera.notify.VideoSettingsDialog;
import app.camera.upnp.CameraAliasEditor;
import app.camera.upnp.MotionControlDialog;
import app.camera.upnp.UpnpSettingsController;
import app.stream.CameraCodec;
import app.stream.StreamInfo;
import camera.probe.error.ProbeException;
import net.jalvovia.HttpFetcher;

import java.util.Arrays;
import java.util.Collection;

public class CameraSettingsMenu {
	
	/**
	 * Item ids handled without loading the camera's address; membership here decides the branch in
	 * onMenuItem.
	 */
	private static final Collection<Integer> CONNECTION_MENU_ITEMS = Arrays.asList(
			R.id.menu_action__in_app_settings__connection_params,
			R.id.menu_action__in_app_settings__motion_control
			);
	
	/**
	 * Ids of submenu headers, which the click listeners skip so that only real actions reach
	 * onMenuItem.
	 */
	private static final Collection<Integer> SUBMENU_ITEMS = Arrays.asList(
			R.id.menu_action__in_app_settings_submenu,
			R.id.menu_action__in_camera_settings_submenu
			);

	OccmApplication app;
	
	Activity activity;
	private View anchorView;
	CameraConfig camera;
	/**
	 * Position in the camera list, passed through to the dialogs that take it.
	 */
	private int cameraIndex;
	
	public CameraSettingsMenu(OccmApplication app, Activity activity, View anchorView, CameraConfig camera, int cameraIndex) {	
		this.app = app;
		this.activity = activity;
		this.anchorView = anchorView;
		this.camera = camera;
		this.cameraIndex = cameraIndex;
	}		

	
	private void showH264Menu() {
		
		PopupMenu popup = new PopupMenu(activity, anchorView);
		popup.getMenuInflater().inflate(R.menu.menu__camera_view__popup__settings__h264, popup.getMenu());

		// The mail item stays visible only when the mail-settings feature preference is on.
		if(app.getPrefs().isFeatureMailSettingsDialog() == false) {
			popup.getMenu().findItem(R.id.menu_action__in_camera_settings__h264__mail).setVisible(false);
		}

		popup.getMenu().findItem(R.id.menu_action__in_camera_settings__h264__stream).setVisible(false);

		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {					

				// Submenu headers are ignored, and true is returned for every click so the popup
				// treats it as handled.
				if(SUBMENU_ITEMS.contains(item.getItemId()) == false) {
					onMenuItem(item.getItemId());					
				}

				return true;
			}
		});

		popup.show();		
	}
	
	private void showMpegMenu() {
		
		PopupMenu popup = new PopupMenu(activity, anchorView);			
		popup.getMenuInflater().inflate(R.menu.menu__camera_view__popup__settings__mpeg, popup.getMenu());
		
		if(app.getPrefs().isFeatureMailSettingsDialog() == false) {	
			popup.getMenu().findItem(R.id.menu_action__in_camera_settings__mpeg__mail).setVisible(false);				
		}
		
		// The MPEG layout hides its preset, PTZ and reboot entries whatever the preferences are.
		popup.getMenu().findItem(R.id.menu_action__in_camera_settings__mpeg__preset).setVisible(false);
		popup.getMenu().findItem(R.id.menu_action__in_camera_settings__mpeg__ptz).setVisible(false);
		popup.getMenu().findItem(R.id.menu_action__in_camera_settings__mpeg__reboot).setVisible(false);
		
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {				
				
				if(SUBMENU_ITEMS.contains(item.getItemId()) == false) {
					onMenuItem(item.getItemId());
				}
				
				return true;
			}
		});

		popup.show();		
	}
	
	
	private void handleSettingsItem(final int id) {
		
		switch(id) {
		
		case R.id.menu_action__in_app_settings__connection_params:
			
			// The prompt decides read-only mode from the activity type.
			ReadOnlyConnectionPrompt prompt = new ReadOnlyConnectionPrompt(activity, this.camera);
			prompt.requestConnectionParams();						
			break;
			
		case R.id.menu_action__in_app_settings__motion_control:			
			
			openMotionControl();
			break;
		}		
	}

	// Device settings need the camera's address to be loaded first
	private void runDeviceAction(final int id) {
		
		// The item id travels in the callback, so the same action can run once the address arrives
		// or be retried after a failure.
		MenuConnectionCallback callback = new MenuConnectionCallback(this, id);	
		AddressLoader loader = new AddressLoader(app, this.camera, callback);
		
		loader.loadAddress();
	}

	final void handleCameraSetting(final int id, final StreamInfo streamInfo) {		
		
		// One HTTP client per camera id is fetched or created before the switch and shared by
		// whichever dialog is opened.
		final HttpFetcher fetcher = app.getSessionResetter().getOrCreateClient(this.camera.id);
	
		switch(id) {		
		
		case R.id.menu_action__in_camera_settings__h264__alias:
		case R.id.menu_action__in_camera_settings__mpeg__alias:
			
			// Alias editing is the same for both layouts, so the H.264 and MPEG ids share this
			// case.
			CameraAliasEditor aliasEditor = new CameraAliasEditor(activity, camera.id, streamInfo);				
			aliasEditor.showDialog(cameraIndex);
			break;
		
		case R.id.menu_action__in_camera_settings__h264__datetime:
			
			DateTimeSettingsPanel datetime = new DateTimeSettingsPanel(activity, streamInfo, fetcher);
			datetime.showDateTimeDialog(cameraIndex);
			break;
		
		case R.id.menu_action__in_camera_settings__h264__detection:
			
			MotionDetectionDialog md = new MotionDetectionDialog(activity, streamInfo, fetcher);			
			md.showDialog(cameraIndex);
			break;
		
		case R.id.menu_action__in_camera_settings__h264__image:
		
			ImageSettingsPanel is = new ImageSettingsPanel(activity, streamInfo, fetcher);
			is.showImageDialog(cameraIndex);
			break;
			
		case R.id.menu_action__in_camera_settings__h264__mail:
			
			// H.264 uses the motiondetection MailSettingsDialog; the MPEG case below uses the
			// notify one, written with its full name because only this one is imported.
			MailSettingsDialog msd = new MailSettingsDialog(activity, streamInfo, fetcher);		
			msd.showDialog();
			break;
		
		case R.id.menu_action__in_camera_settings__h264__stream:
		 {
			StreamSettingsDialog dialog = new StreamSettingsDialog(activity, streamInfo, fetcher);	
			dialog.open();
		}
			break;		
		
		case R.id.menu_action__in_camera_settings__h264__upnp:
		case R.id.menu_action__in_camera_settings__mpeg__upnp:
			
			UpnpSettingsController upnp = new UpnpSettingsController(app, activity, camera, streamInfo, fetcher);
			upnp.showDialog(cameraIndex);
			
			break;			
		
		case R.id.menu_action__in_camera_settings__mpeg__alarm:
			
			MotionSettingsDialog motion = new MotionSettingsDialog(activity, streamInfo, fetcher);			
			motion.showSettings(cameraIndex);		
			break;
		
		case R.id.menu_action__in_camera_settings__mpeg__mail:
			
			app.camera.notify.MailSettingsDialog mail = new app.camera.notify.MailSettingsDialog(activity, streamInfo, fetcher);				
			mail.show();	
			break;
		
		case R.id.menu_action__in_camera_settings__mpeg__preset:
			
			// Goes through the enabler, which checks the device's preset state before any preset
			// dialog appears.
			PresetPositionsLauncher.enablePresetPositions(activity, streamInfo, fetcher);			
			break;
		
		case R.id.menu_action__in_camera_settings__mpeg__ptz:
			
			PtzSettingsDialog ptz = new PtzSettingsDialog(activity, streamInfo, fetcher);			
			ptz.showPtzDialog(cameraIndex);			
			break;
		
		case R.id.menu_action__in_camera_settings__mpeg__reboot:
			
			// Reboot is a blocking device call, so it runs on its own thread rather than the
			// caller's.
			new Thread() {
				
				public void run() {					
					try {
						
						CameraExtended camera = new CameraAdapter(streamInfo, fetcher);
						camera.reboot();						
						
					} catch (ProbeException e) {						
					}						
				}
				
			}.start();
			
			break;
			
		case R.id.menu_action__in_camera_settings__mpeg__video:
			
			VideoSettingsDialog v = new VideoSettingsDialog(activity, streamInfo, fetcher);					
			v.showVideoDialog(cameraIndex);
			break;	
		}	
	}
	
	private void openMotionControl() {
		
		MotionControlDialog dialog = new MotionControlDialog(this.activity, camera.id, new MotionControlDialog.Listener() {					
				
			@Override
			public void onClosed(final boolean targetChanged) {					

				// Navigation is posted to the UI thread whichever thread calls onClosed.
				activity.runOnUiThread(new Runnable() {						

					@Override
					public void run() {
											
						// Only a changed target triggers openHackFix; closing without a change
						// leaves the screen as it is.
						if(targetChanged) {							
							CameraNavigator.openHackFix(activity);
						}
					}					
				});					
			}				
		});					
		
		dialog.showDialog(cameraIndex);				
	}
	
	final void onMenuItem(final int itemId) {
		
		// Example: motion_control is in CONNECTION_MENU_ITEMS and opens at once; an H.264 datetime
		// id is not, so it waits for the address load.
		if(CONNECTION_MENU_ITEMS.contains(itemId)) {
			handleSettingsItem(itemId);
		} else {
			runDeviceAction(itemId);
		}
	}
	
	
	public void showPopupMenu() {
		
		// Any type other than Foscam_H264 gets the MPEG menu.
		if(camera.type == CameraCodec.Foscam_H264) {			
			showH264Menu();			
		} else {
			showMpegMenu();
		}				
	}	
}
