/*
 * Declares a contract for spoken prompts: callers choose a language, then play or stop a prompt,
 * and a listener hears when each prompt starts, stops or finishes.
 */
package audio.prompt;

public interface PromptController
{
	enum Language
	{
	    None,
		EnglishUk,
		EnglishUs,
		French,
		German,
		SpanishEs,
		SpanishUs,
	}
	
	enum PromptType
	{
	    None,
		LostConnectionToBabyMonitorCamera,
		ConnectionRestablished
	}

	void stop();

	void play( PromptType prompt );
	
	void setLanguage( Language language );
	
	interface PromptListener
	{
		void onPlayFinished( PromptType prompt );
		
		void onPlayStarted( PromptType prompt );
		
		void onPlayStopped( PromptType prompt );
	}
}
