/*
 * Captures a camera stream by polling snapshots on a worker thread and passing each one to a
 * listener, pausing 20 ms between packets. startCapture, stop and isRunning synchronize on the
 * instance. The worker ends when interrupted or when stopped is set, and at once for an
 * unsupported stream type. On exit it clears worker only if it is still the current one. A failed
 * fetch sends the camera's connection state to the listener instead of a packet.
 */
package camera.stream;

import android.os.SystemClock;

import app.camera.CameraDevice;
import app.camera.CameraFactory;
import app.stream.CameraCodec;
import app.stream.StreamInfo;

import camera.probe.RawResponse;
import camera.probe.error.ProbeException;

import net.jalvovia.HttpFetcher;

import java.util.Locale;

public class ThreadCaptureSource implements CaptureSource
{
	private Thread worker = null;
	/**
	 * Written by the worker and by stop; isRunning reads it under the lock.
	 */
	private boolean stopped = false;
	private StreamInfo streamInfo;
	
	/**
	 * Static, so the start and stop counts span every instance.
	 */
	private static int startCount = 0;
	private static int stopCount  = 0;
	
	private String describeSession()
	{
		String s = String.format(Locale.US ,"[ %s ] "
			    , streamInfo != null ? streamInfo.toAddress() : "" );
		return s;
	}
	
	private void logCounts()
	{
		String s = describeSession() + ""+startCount+" start(s)  , "+stopCount+" stop(s)";		
	}
	
	@Override
	public synchronized void startCapture( final StreamInfo streamInfo, final HttpFetcher httpFetcher, final CaptureListener listener )
	{
		this.streamInfo = streamInfo; 
		
		String s = "starting for " + streamInfo.toAddress();
		
		this.worker = new Thread()
		{			
			@Override
			public void run()
			{
				CameraDevice camera = CameraFactory.create( streamInfo, httpFetcher );

				
				// Each new worker resets the flag, clearing a stopped value left by an earlier
				// stop.
				stopped = false;
				
				boolean supported = CameraCodec.isSupported( streamInfo.type );

				if( !supported )
				{
					stopped = true;					
				}

				while ( !isInterrupted() && !stopped )
				{
					try
					{						
						RawResponse packet = camera.getSnapshot();
						
						// Checked again after the blocking fetch so a packet that arrives after
						// stop is dropped.
						if ( !isInterrupted() && !stopped )
						{
							listener.onPacket( packet );
							
							SystemClock.sleep( 20 );
						}
					}
					catch ( ProbeException ex )
					{
						// On a probe failure the listener gets the camera's current connected
						// state, and the loop retries after 20 ms.
						boolean connected = camera.isConnected();
						
						listener.onConnectionChanged( connected );
						
						SystemClock.sleep( 20 );
					}
				}

				// A newer worker, started while this one was still fetching, stays the current one.
				synchronized ( ThreadCaptureSource.this )
				{
					if ( worker == this ) worker = null;
				}
			}
		};
				
		worker.start();
		
		startCount++;
		logCounts();
	}
	
	@Override
	public synchronized boolean isRunning()
	{
		return (worker != null && !stopped);
	}	
	
	@Override
	public synchronized void stop()
	{
		// Interrupts the worker and drops the reference; the worker may still finish its current
		// fetch before it sees the interrupt.
		if( worker != null )
		{
			worker.interrupt();
			
			worker = null;
			
			stopped = true;
		}
		
		stopCount++;
		
		logCounts();
	}
}
