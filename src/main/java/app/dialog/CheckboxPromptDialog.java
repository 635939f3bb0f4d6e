/*
 * Shows a modal prompt with a title, message, one checkbox and two buttons, and reports the user's
 * choices to a single ActionDialog.Callback. The constructor only stores the texts and the initial
 * checkbox state. Nothing is built until show2 runs, and show2 posts all view and dialog work to
 * the activity's UI thread. Checkbox toggles, each of the two buttons and a cancel each map to a
 * different callback method.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import lib.common.app.LayoutIds;
import app.resources.ViewIds;
import app.device.dialog.ActionDialog;

public class CheckboxPromptDialog implements ActionDialog {

    private Activity activity;
    private ActionDialog.Callback listener;
    /**
     * Holds only the label texts; the initial checkbox state and cancelability are kept in their
     * own fields.
     */
    private PromptConfig config;

    private boolean cancelable;
    /**
     * Initial state, copied into the CheckBox each time show2 builds the view.
     */
    private boolean checked;

    public CheckboxPromptDialog(
            Activity activity,
            String title,
            String message,
            String checkboxLabel,
            boolean checkboxInitialValue,
            String positiveButtonLabel,
            String negativeButtonLabel,
            boolean cancelable,
            ActionDialog.Callback listener) {
        this.activity = activity;
        this.listener = listener;

        this.config = new PromptConfig();
        this.config.title = title;
        this.config.message = message;
        this.config.checkboxLabel = checkboxLabel;
        this.config.positiveLabel = positiveButtonLabel;
        this.config.negativeLabel = negativeButtonLabel;
        this.cancelable = cancelable;
        this.checked = checkboxInitialValue;
    }

    @Override
    public void show2() {
        // runOnUiThread runs the block at once when already on the UI thread and posts it
        // otherwise, so show2 may be called from a background thread; the view and dialog are
        // rebuilt on every call.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // Inflated without a parent; the AlertDialog attaches it through setView below.
                View view = View.inflate(activity, LayoutIds.dialog_generic_checkbox_prompt__checkbox_view, null);
                final CheckBox checkBox = (CheckBox) view.findViewById(ViewIds.dialog_generic_checkbox_prompt__checkbox_view__checkbox);
                checkBox.setText(config.checkboxLabel);
                checkBox.setChecked(checked);
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Read inside the click handler, after the CheckBox has already toggled
                        // itself, so this is the new state; it is final so the posted Runnable can
                        // capture it.
                        final boolean checked = checkBox.isChecked();
                        // Click handlers run on the UI thread, so this Runnable executes
                        // immediately rather than later.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onToggle(checked);
                            }
                        });
                    }
                });
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(config.title);
                builder
                        .setMessage(config.message)
                        .setView(view)
                        .setCancelable(cancelable)
                        .setPositiveButton(config.positiveLabel, new DialogInterface.OnClickListener() {
                            // Dismisses first so the dialog is gone before the callback runs;
                            // dismiss() does not trigger the OnCancelListener, so onDecline is not
                            // also reported for this press.
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onCancel();
                                    }
                                });
                            }
                        })
                        .setNegativeButton(config.negativeLabel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // dismiss() does not fire the OnCancelListener either, so this
                                // button too reports only its own callback.
                                dialog.dismiss();
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onAccept();
                                    }
                                });
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            // Reached only by a real cancel, such as the back key while cancelable
                            // is true; it already runs on the UI thread, so the callback is called
                            // directly.
                            @Override
                            public void onCancel(final DialogInterface dialog) {
                                listener.onDecline();
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Plain holder for the five label strings, filled once in the constructor and read in show2.
     */
    private class PromptConfig {
        String title;
        String message;
        String checkboxLabel;
        String positiveLabel;
        String negativeLabel;
    }
}
