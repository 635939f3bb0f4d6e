/*
 * Runs the preset-state check and opens the preset-position dialog only when the device reports
 * presets already enabled; Unknown and Other results open nothing.
 */
package app.camera.flow;

import android.app.Activity;

import app.camera.notify.PresetPositionDialog;
import app.stream.StreamInfo;
import net.jalvovia.HttpFetcher;

public class PresetPositionsLauncher {

	
	public static void enablePresetPositions(final Activity activity, final StreamInfo streamInfo, final HttpFetcher fetcher) {
		
		PresetPositionsEnabler enabler = new PresetPositionsEnabler(activity);
		
		enabler.checkPresetPositions(streamInfo, fetcher, 
				new PresetPositionsEnabler.EnableResultListener() {	
			
			@Override
			public void onEnableResult(EnableResult result) {
				
				if(result == EnableResult.Enabled) {

					PresetPositionDialog dialog = new PresetPositionDialog(activity, streamInfo, fetcher);					
					dialog.showPresetDialog(80);					
				}
			}
		});
	}
}
