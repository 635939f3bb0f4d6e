/*
 * Records incoming video frames into an MP4 file in the public Movies directory, using a
 * MediaMuxer with one track built from the given format. start moves an Uninitialized recorder to
 * On by creating the directory, file and muxer. stop moves it from On to Off by closing the file
 * and registering it with the media store on a background executor. A failure in either step sets
 * Error. pushFrame writes only while On, all muxer work runs under a private lock, and the
 * listener hears each real state change once.
 */
package camera.stream;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import app.media.MediaFrame;

import com.google.gson.Gson;

import util.text.Strings;

import java.io.File;
import java.nio.ByteBuffer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class Mp4Recorder implements Recorder
{
	/**
	 * Gives names like camera_recording_<date>_<time with milliseconds>.mp4 through
	 * buildOutputPath.
	 */
	private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss_SSS", Locale.US); 
	private static String filePrefix = "camera_recording";
	private static String fileExtension = "mp4";
	
    /**
     * Zero-length payload for the end-of-stream sample in stopMuxer.
     */
    private static final byte[] emptyBuffer = new byte[0];
	
	private Context context;
	private MediaFormat format;
	private RecorderState state;
	private MediaMuxer muxer = null;
	private String currentPath = null;
	private final Object   lock = new Object(); // for syncing muxer
	/**
	 * Track index returned by addTrack; valid only while the muxer runs, -1 otherwise.
	 */
	private int trackIndex = -1;
    private int frameCount = 0;    
	private Gson gson = new Gson();    
    
	private StateListener listener;	
	
	/**
	 * Single background thread for media-store inserts, so stop does not wait on the content
	 * resolver.
	 */
	private ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
	
	public Mp4Recorder( Context context, MediaFormat format, StateListener stateListener )
	{
		this.context	= context;
		this.format		= format;
		this.state		= RecorderState.Uninitialized;
		this.listener	= stateListener;		
	}
	
	
    /**
     * Inserts a row with title, MIME type and file path into the external video collection and
     * returns the new row's Uri.
     */
    private Uri addToMediaStore( String moviePath ) 
    {
        final ContentValues contentValues = new ContentValues(3);
        contentValues.put(MediaStore.Video.VideoColumns.TITLE,     "Video recording");
        contentValues.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4");
        contentValues.put(MediaStore.Video.VideoColumns.DATA,      moviePath );
                
        Uri uri = context.getContentResolver() .insert( MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
                
        return uri;
    }
    
	/**
	 * Creates the directory and any parents when missing, and throws if mkdirs fails so startMuxer
	 * ends in Error.
	 */
	private void ensureDirectory( String dirPath ) throws Exception
	{
		File dir = new File( dirPath );       
		boolean dirExists = dir.exists();
		
		if( !dirExists )
		{
			String s = ""+dirPath;
			
			boolean result = dir.mkdirs();
			
			if( !result )
			{
				s = "Error: failed to create dirs: " + dirPath;
				
				throw new Exception("Failed to create dir(s): " + dirPath );
			}
			
			s = "created dir(s): " + dirPath;
		}
	}
	
	private void startMuxer() 
	{
		synchronized ( lock )
		{
			// An existing muxer or a missing format returns early and leaves the state unchanged.
			if ( muxer != null )
			{
				return;
			}
			
			if ( format == null ) 
			{
				return;
			}
			
			try 
			{
				String outDir = getOutputDirectory();
					
				ensureDirectory( outDir );
					
				String path = buildOutputPath( outDir );			
				
				muxer = new MediaMuxer( path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4 );				
				
				// The track must be added before muxer.start, because MediaMuxer accepts no new
				// tracks once started.
				trackIndex = this.muxer.addTrack( format );

				String s = ""+ trackIndex;
				
				muxer.start();
								
				// currentPath is set only after the muxer starts, so stopMuxer registers a file
				// that was actually opened.
				this.currentPath = path;
				
				setState( RecorderState.On );
			}
			catch ( Exception ex )
			{
				// Cleans up a partly built muxer; stop can throw when start never ran, so that
				// error is swallowed before release.
				if( muxer != null )
				{
					try
					{
						muxer.stop();
					}
					catch ( Exception stopEx )
					{
					}
					muxer.release();
					muxer			= null;
					currentPath 	= null;
				}
				
				setState( RecorderState.Error );
			}
		}		
	}
	
	/**
	 * Writes an empty end-of-stream sample, finishes the file, queues it for the media store and
	 * moves to Off. If any step throws, the muxer is released and the state becomes Error.
	 */
	private void stopMuxer()
	{
		synchronized ( lock )
		{
			if ( muxer == null )
			{
				return;
			}
	
			try
			{				
				// A zero-size sample flagged end-of-stream, written to the track before the muxer
				// stops.
				MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
				
				info.offset 			= 0;
				info.size 				= 0;
				info.presentationTimeUs = 0; 
				info.flags 				= MediaCodec.BUFFER_FLAG_END_OF_STREAM;
								
				//	Manually signal end-of-stream				
				muxer.writeSampleData( trackIndex, ByteBuffer.wrap(emptyBuffer),info );
				
				muxer.stop();
				muxer.release();
				muxer 		= null;
				trackIndex 	= -1;
				
				// Passes the finished path to the executor before currentPath is cleared.
				scanFile( currentPath );
				
				currentPath = null;
			
				setState( RecorderState.Off );
			}
			catch ( Exception ex )
			{
				if( muxer != null )
				{
					try
					{
						muxer.release();
					}
					catch ( Exception releaseEx )
					{
					}
					muxer		= null;
				}
				trackIndex 	= -1;
				currentPath = null;
				
				setState( RecorderState.Error );
			}
		}		
	}
	
	/**
	 * Holds mediaFrame.duration of the last frame seen while frameCount was zero; later
	 * presentation times are measured from it.
	 */
	private double firstTimestamp = 0;
	
	private void writeFrame( MediaFrame mediaFrame )
	{	
		synchronized ( lock )
		{		    
		    if( frameCount == 0 )
		    {
		        firstTimestamp = mediaFrame.duration;
		    }
			
			try
			{
				ByteBuffer buf = ByteBuffer.wrap( mediaFrame.data ); 
							
				MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
				
				info.offset 			= 0;
				info.size 				= mediaFrame.data.length;
                // Example: a base of 2.0 and a duration of 2.5 give (2.5 - 2.0) * 1E6 = 500000
                // microseconds.
                info.presentationTimeUs = (long)((mediaFrame.duration-firstTimestamp) * 1E6);	            
				
				MediaFrame.FrameType frameType = mediaFrame.getFrameType();   
				
				String s = "   frame type is " + frameType;
				
				switch( mediaFrame.getFrameType() )
				{
					case VideoIFrame  :	
						info.flags |= MediaCodec.BUFFER_FLAG_KEY_FRAME;
						frameCount++;
						break;
						
					case VideoPFrame  :  
						frameCount++;
						break;
						
                    case VideoPps :
                    case VideoSsp :
                        info.flags |= MediaCodec.BUFFER_FLAG_CODEC_CONFIG;
                        break;
                        
					case VideoUnknown : 
					case None         :
					case Unknown      :
						break;
						
					case Audio  	  :
						break;
					
					default :
						return;
				}
				
				s = "   frame number " + frameCount + ": ";

				String infoString = gson.toJson(info);
				
				// Only types in MediaFrame.videoFrameTypes are written to the track; every other
				// type goes no further.
				if( MediaFrame.videoFrameTypes.contains( frameType ) )
				{
					muxer.writeSampleData( trackIndex, buf, info );
				}
				else if( frameType != MediaFrame.FrameType.Audio )
				{
					String typeName = frameType.toString();
				}						
			}
			catch( Exception ex )
			{
				
			}
		}
	}
	
	private String buildOutputPath( String baseDir )
	{		
		String s = String.format( Locale.US, "%s/%s_%s.%s"
				                        , baseDir
				                        , filePrefix
				                        , dateFormat.format( new Date() )
				                        , fileExtension );
		return s;
	}
	
	private String getOutputDirectory()
	{
	    // Files go to the shared public Movies directory on external storage.
	    File movies = Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_MOVIES );
	    String path = movies.getPath();
	    
		return path;
	}
	
	/**
	 * Submits the media-store insert to the executor so stopMuxer returns without waiting on it.
	 */
	private void scanFile( final String path )
	{
		executor.submit( new Runnable()
		{
			@Override
			public void run()
			{
				addToMediaStore( path );
			}			
		});
	}

	/**
	 * Notifies the listener only on a real change, e.g. Error followed by Error is silent; it runs
	 * on the caller's thread, inside the lock when called from the muxer methods.
	 */
	private void setState( RecorderState newState )
	{
		if( state != newState )
		{
			String s = ""+newState;
			
			state = newState;
			
			listener.onStateChanged( newState );
		}
	}

	
	//	-----------------------------------------------------------------------------------
	
	@Override
	public void pushFrame( MediaFrame mediaFrame )
	{
		// Frames are written only in On; every other state drops them.
		switch( state )
		{
			case Off :
				break;
				
			case Error :
			case Uninitialized :
				String s = ""+state;
				break;
				
			case On :
				s = "" + mediaFrame.mediaType + "/" + mediaFrame.label;
				
				String s1 = ""+mediaFrame.timestamp;
				
				Long segmentSize = Math.min( mediaFrame.timestamp, 16 );
				
				String s2 = Strings.toHexString( mediaFrame.data, segmentSize.intValue() );
				
				writeFrame( mediaFrame );
				break;
		}
	}


	@Override
	public RecorderState getState()
	{
		return state;
	}
	
	@Override
	public void start()
	{
		// Only an Uninitialized recorder can start; after stop it stays Off and start has no
		// effect.
		switch( state )
		{
			case Uninitialized :
				startMuxer();
				break;
				
			default : 
				String s = "init: not applicable, current state is " + state;
		}
	}


	@Override
	public void stop()
	{
		// Only On reaches stopMuxer, which sets Off or Error itself.
		switch( state )
		{
			case Uninitialized :
			case Error : 
				String s = "stop: ignored, current state is " + state;
				break;
				
			case Off :
				break;
				
			case On :
				stopMuxer();
			//	state will be set in stopMuxer()
		}
	}
}
