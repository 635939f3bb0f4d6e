/*
 * Shows a dialog listing fixed preset names and passes the tapped name to the listener; dismissing
 * the dialog without a tap calls nothing.
 */
package app.camera.flow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PresetNamePicker {
	
	public interface PresetNameListener {		
		void onPresetNameSelected(String name);
	}
	
	public void showPresetNamePicker(final Activity activity, final PresetNameListener listener) {
		
		final List<String> presetNames = Arrays.asList(
				"Attic", 
				"Baby room", 
				"Back door", 
				"Balcony",
				"Basement",
				"Bedroom",
				"Box Room",
				"Cellar",
				"Conservatory",
				"Corridor",
				"Dining Room",
				"Front door",
				"Garage",
				"Garden",
				"Guests Room",
				"Hall",
				"Kids Room",
				"Kitchen",
				"Living Room",
				"Office",
				"Storage Room",
				"Street View");
		
		// setItems needs CharSequence entries, so the names are copied into a list of that type in
		// the same order.
		List<CharSequence> names = new ArrayList<CharSequence>();
		names.addAll(presetNames);
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		dialog.setTitle("Preset names");
		dialog.setItems(names.toArray(new CharSequence[names.size()]), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// which is the tapped row's index, and it is valid for presetNames because both
				// lists share the same order.
				String name = presetNames.get(which);
				listener.onPresetNameSelected(name);				
			}			
		});
		
		dialog.create().show();	
	}
}
