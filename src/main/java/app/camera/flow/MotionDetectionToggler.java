/*
 * Arms or disarms motion detection on a set of cameras in the background and reports the outcome
 * on a status view. applyMotionDetection locks orientation, calls onStart and sets an applying
 * message on the caller's thread. A worker thread then contacts each camera, records the new state
 * for those that accepted it, and writes a success title or a failure subtitle. Orientation is
 * unlocked and onFinish is called from that worker thread.
 */
package app.camera.flow;

import android.app.Activity;
import android.content.Context;

import com.ixtaria.occm.core.OccmApplication;
import com.ixtaria.occm.ui.activities.camera.StatusView;
import com.ixtaria.xfoscamviewerdemo.R;

import app.camera.CameraExtended;
import app.camera.CameraDevice;
import app.camera.CameraFactory;
import app.camera.view.OrientationLock;
import camera.probe.error.ProbeException;
import net.jalvovia.HttpFetcher;
import app.stream.StreamInfo;

import java.util.Collection;

public class MotionDetectionToggler {
	
	public interface ToggleCallback {		
		void onStart();		
		void onFinish();
	}

	public enum MotionMode {
		EnableAll,
		DisableAll
	}
	
	public void applyMotionDetection(final Activity activity, final StatusView statusView, 
			final Collection<String> targets, final MotionMode mode, final ToggleCallback callback) {		
		
		final OccmApplication app = (OccmApplication)activity.getApplication();		
		final Context context = activity.getApplicationContext();	
		
		OrientationLock.lock(activity);		
		
		if(callback!= null) {
			callback.onStart();
		}
		
		statusView.dismiss();
		statusView.setMessage(context.getString(R.string.activity_camera_view__prompts__applying_changes));
		
		String message = "start: mode=" + mode + ", target=" + targets.toString();
				
		new Thread() {
			
			public void run() {		
			
				int succes = 0;			
				
				for(String cameraId : targets) {					
					
					// The HTTP client is per camera id and is created on first use.
					HttpFetcher requestFactory = app.getSessionResetter().getOrCreateClient(cameraId);
				
					StreamInfo connection = app.createConnection(cameraId);

					// Cameras without a connection are skipped and count as failed
					if(connection == null) {
						continue;
					}
					
					try {															
						boolean enable =  (mode == MotionMode.EnableAll);
						CameraDevice camera = CameraFactory.create(connection, requestFactory);	
						camera.setMotionArmed(enable);	
						// Counted only after setMotionArmed returns, and the stored flag is
						// updated after that, so a ProbeException leaves both the count and the
						// stored state unchanged.
						succes += 1;
						app.getConnectionFactory().setMotionEnabled(cameraId, enable);
						
					} catch(ProbeException e) {
						
					}
				}		
				
				// Example: three targets with one skipped or failing gives 2 != 3, so the failure
				// subtitle is shown; an empty target list gives 0 == 0 and the success title.
				if(succes == targets.size()) {
					
					statusView.setTitle(resultMessage(mode, true));
				
				} else {
					
					statusView.setSubtitle(resultMessage(mode, false));
				}
				
				OrientationLock.unlock(activity);
				
				if(callback != null) {
					callback.onFinish();
				}
			}
			
			// Picks one of four strings from the mode and the outcome.
			private String resultMessage(final MotionMode mode, boolean success) {					
				
				if(success) {
					return context.getString(mode==MotionMode.EnableAll ? 
							R.string.prompts__armed_motion_detection : R.string.prompts__disarmed_motion_detection);
				}
				
				return context.getString(mode==MotionMode.EnableAll ? 
						R.string.prompts__failed_to_enable_motion_detection_in_all_cameras : 
							R.string.prompts__failed_to_disable_motion_detection_in_all_cameras);			
			}
		}.start();		
	}
}
