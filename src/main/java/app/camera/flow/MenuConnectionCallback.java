/*
 * Receives the address-load result for one settings menu item: success hands the StreamInfo to the
 * menu's handleCameraSetting, and failure reports a connection error with a retry that repeats the
 * same item.
 */
package app.camera.flow;

import com.ixtaria.occm.core.camera2.AddressLoader;
import com.ixtaria.occm.core.data.runtime.new_pojos.Address;

import app.stream.StreamInfo;

class MenuConnectionCallback implements AddressLoader.LoadCallback {
	
	final CameraSettingsMenu menu;
	final int itemId;
	
	MenuConnectionCallback(final CameraSettingsMenu menu, final int itemId) {
		this.menu = menu;
		this.itemId = itemId;
	}
	
	@Override
	public void onLoaded(boolean result, Address address, StreamInfo streamInfo) {		
		
		if(result) {				
			
			address.isValid();
			streamInfo.isComplete();
			
			this.menu.handleCameraSetting(itemId, streamInfo);
		
		} else {				
				
			NetworkErrorReporter reporter = new NetworkErrorReporter();
			// The retry wraps this callback so that it keeps both the menu and the item id.
			reporter.reportConnectionError(this.menu.app, this.menu.activity, this.menu.camera, address, new MenuRetryAction(this));
		}			
	}
}
