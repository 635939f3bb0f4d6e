/*
 * Launches the first installed file manager from a fixed package list, or shows a dialog offering
 * to install one when none is found; the whole check runs on the activity's UI thread.
 */
package app.camera.flow;

import android.app.Activity;

import app.device.util.AppLauncher;
import app.ui.dialog.InstallFilesAppDialog;

import java.util.Arrays;
import java.util.List;

public class FileManagerOpener {

	
	private static List<String> FILE_MANAGER_PACKAGES = Arrays.asList(
			"com.google.android.apps.nbu.files",
			"com.sec.android.app.myfiles");
	
	public void openFileManager(final Activity activity) {
		
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
								
				String fileManager = null;
							
				// Packages are tried in list order, so an earlier entry wins when several are
				// installed.
				for(String name : FILE_MANAGER_PACKAGES) {						
							
					if(AppLauncher.isPackageInstalled(activity.getApplicationContext(), name)) {
									
						fileManager = name;
						break;
					}
				}
							
				// Still null means no listed package is installed.
				if(fileManager == null) {
								
					InstallFilesAppDialog dialog = new InstallFilesAppDialog(activity);					
					dialog.show();
					
				} else {
								
					AppLauncher.launchPackage(activity.getApplicationContext(), fileManager);
				}				
			}			
		});
	}
}
