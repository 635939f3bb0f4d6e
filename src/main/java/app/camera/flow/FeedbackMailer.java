/*
 * Opens a feedback email with a subject from resources through MailSettings.sendMail and, if that
 * call returns false, shows an alert on the UI thread saying no email application could be opened.
 */
package app.camera.flow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.ixtaria.xfoscamviewerdemo.R;

import app.camera.view.MailSettings;

public class FeedbackMailer {
	
	private Activity activity = null;
	private Context context = null;
	
	public FeedbackMailer(final Activity activity) {		
		this.activity = activity;
		// The application context is used for strings; the alert itself is built on the activity.
		context = activity.getApplicationContext();
	}
	
	private void sendFeedbackEmail(final String subject, final String text) {
		
		final boolean result = MailSettings.sendMail("feedback@mail.example", subject, text, context);
		
		if(result == false) {			
			
			Runnable action = new Runnable() {

				@Override
				public void run() {				
					
					AlertDialog.Builder dialog = new AlertDialog.Builder(activity);				
					dialog.setMessage(context.getString(R.string.prompts__failed_to_open_email_application));		
					dialog.setPositiveButton(context.getString(R.string.dialog_generic__ok), null);				
					dialog.show();				
				}
				
			};				
			
			// Posted to the UI thread so the dialog can be shown whichever thread calls
			// sendFeedback.
			activity.runOnUiThread(action);
		}
	}

	public void sendFeedback() {
		
		String subject = context.getString(R.string.feedback_email_subject);
		
		String content = "";
		
		sendFeedbackEmail(subject, content);		
	}
}
