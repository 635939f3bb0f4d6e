/*
 * Retry step that calls onMenuItem again with the stored item, which restarts the address load.
 */
package app.camera.flow;

class MenuRetryAction implements Runnable {
	
	final MenuConnectionCallback callback;
	
	MenuRetryAction(final MenuConnectionCallback callback) {			
		this.callback = callback;			
	}
	
	public void run() {			
		
		callback.menu.onMenuItem(callback.itemId);			
	}
}
