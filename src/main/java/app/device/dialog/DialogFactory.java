/*
 * Builds an ActionDialog from a title, a message, an action label, a checkbox prompt with its
 * starting state, a cancel label, a cancelable flag and a callback.
 */
package app.device.dialog;

import android.app.Activity;

import app.dialog.CheckboxPromptDialog;

public class DialogFactory {

    public static ActionDialog createDialog(
            Activity context
            , String title
            , String message
            , String action
            , boolean checked
            , String prompt
            , String cancel
            , boolean cancelable
            , ActionDialog.Callback callback ) {

        // Arguments are passed through in the same order, and callers hold only the interface
        // type.
        return new CheckboxPromptDialog(
            context
            , title
            , message
            , action
            , checked
            , prompt
            , cancel
            , cancelable
            , callback
        );
    }
}
