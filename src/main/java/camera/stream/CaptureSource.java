/*
 * Defines a capture source that is started with stream details and an HTTP fetcher, then feeds
 * packets and connection changes to a listener until stopped.
 */
package camera.stream;

import app.stream.StreamInfo;

import camera.probe.RawResponse;

import net.jalvovia.HttpFetcher;

public interface CaptureSource
{
	interface CaptureListener
	{
		void onPacket( RawResponse packet );
		
		void onConnectionChanged( boolean isConnected );
	}
	
	void startCapture( StreamInfo streamInfo, HttpFetcher httpFetcher, CaptureListener listener );
	
	boolean isRunning();
	
	void stop();
}
