/*
 * Declares a recorder that is fed frames with pushFrame, started and stopped explicitly, and
 * reports state changes to a listener.
 */
package camera.stream;

import app.media.MediaFrame;

public interface Recorder
{
	enum RecorderState
	{
		Uninitialized, 
		Off,
		On,
		Error,
	}
	
	interface StateListener
	{
		void onStateChanged( RecorderState newState );
	}

	void pushFrame( MediaFrame mediaFrame );
	
	RecorderState getState();
	
	void start();
	
	void stop();
}
