/*
 * Plays one localized audio prompt at a time through an Android MediaPlayer and reports start,
 * stop and finish to a listener. play, stop and setLanguage synchronize on the instance, and the
 * completion callback takes the same lock, so promptType and mediaPlayer always change under one
 * monitor. Asking for the prompt already playing is ignored. A different prompt ends the current
 * one first, firing onPlayStopped before onPlayStarted. The language set when play runs picks the
 * audio resource.
 */
package audio.prompt.player;

import android.content.Context;
import android.media.MediaPlayer;

import com.ixtaria.xfoscamviewerdemo.R;

import audio.prompt.PromptController;

public class MediaPromptPlayer implements PromptController
{
	private Context context = null;
	private PromptListener listener = null;
	private MediaPlayer mediaPlayer = null;

	private Language language = Language.None;
	
	private PromptType promptType = PromptType.None; 

	
	public MediaPromptPlayer( Context context, PromptListener listener )
	{
		this.context = context;
		this.listener = listener;
	}

	/**
	 * Stops and frees the player and nulls the field, so later calls see no active playback; does
	 * nothing when no player exists.
	 */
	private void releasePlayer()
	{
		if( mediaPlayer != null )
		{
			mediaPlayer.stop();			
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
	
	private void startPlayback( final PromptType prompt )
	{
		int resId = resolveResourceId( prompt, language );
		
		mediaPlayer = MediaPlayer.create( context, resId );
				 
		mediaPlayer.setOnCompletionListener( new MediaPlayer.OnCompletionListener()
		{			
			@Override
			public void onCompletion( MediaPlayer mp )
			{
				// Takes the lock used by play and stop so that clearing the player and promptType
				// cannot interleave with them.
				synchronized ( MediaPromptPlayer.this )
				{
					releasePlayer();
					
					promptType = PromptType.None;
					
					listener.onPlayFinished( prompt );
				}
			}
		});
		
		mediaPlayer.start();
		
		// promptType is set only after start, and it is what play compares against to detect a
		// repeat request.
		promptType = prompt;		
		listener.onPlayStarted( prompt );
	}
	
	/**
	 * Maps a prompt and language pair to a raw audio resource; any pair not listed, such as
	 * Language.None or PromptType.None, yields 0.
	 */
	private int resolveResourceId( PromptType prompt, Language language )
	{
		String s = "" + prompt.toString() + ", " + language.toString();
		
		switch( prompt )
		{
			case ConnectionRestablished :
				switch( language )
				{
					case EnglishUk :
						return R.raw.en_uk_connection_has_been_restablished;
						
					case EnglishUs :
						return R.raw.en_us_connection_has_been_restablished;
						
					case French :
						return R.raw.fr_connection_has_been_restablished;
						
					case German :
						return R.raw.de_connection_has_been_restablished;
						
					case SpanishEs :
						return R.raw.es_es_connection_has_been_restablished;
						
					case SpanishUs :
						return R.raw.es_us_connection_has_been_restablished;

					
					default :
						s = "unknown/invalid prompt: " + prompt + ", " + language.toString();
						return 0;
				}
				
			case LostConnectionToBabyMonitorCamera :
				switch( language )
				{
					case EnglishUk :
						return R.raw.en_uk_lost_connection_to_baby_monitor_camera;
						
					case EnglishUs :
						return R.raw.en_us_lost_connection_to_baby_monitor_camera;
						
					case French :
						return R.raw.fr_lost_connection_to_baby_monitor_camera;
						
					case German :
						return R.raw.de_lost_connection_to_baby_monitor_camera;
						
					case SpanishEs :
						return R.raw.es_es_lost_connection_to_baby_monitor_camera;
						
					case SpanishUs :
						return R.raw.es_us_lost_connection_to_baby_monitor_camera;
						
					default : 
						s = "unknown/invalid prompt: " + prompt + ", " + language.toString();
						return 0;
				}
			default : 
				s = "unknown/invalid language: " + language;
				return 0;			
		}
	}
	
	@Override
	public synchronized void setLanguage( Language language )
	{
		String s = language.toString();
		
		this.language = language;
	}
	
	@Override
	public synchronized void play( PromptType prompt )
	{
		// With nothing playing, the new prompt starts at once. Otherwise a repeat, e.g.
		// ConnectionRestablished while it plays, returns early, and a different prompt releases
		// the player and reports the old prompt stopped before starting.
		switch( promptType )
		{
		    case None :
		        String s1 = "" + prompt;
		        break;
		        
			default :
				if( prompt == promptType )
				{
					String s = "already playing " + prompt + ", ignore!" ;
					return;
				}			
				
				String s = "" + prompt;
				
				releasePlayer();
				
				listener.onPlayStopped( promptType );
		}
		
		startPlayback( prompt );
	}
	
	@Override
	public synchronized void stop()
	{
		if( mediaPlayer != null )
		{
			// Captured before promptType is reset so the listener learns which prompt was cut off.
			PromptType stopped = promptType;
			
			releasePlayer();
			
			promptType = PromptType.None;
			
			listener.onPlayStopped( stopped );
		}
	}	
}
