/*
 * Shows one status snackbar at a time over the given view, in four kinds that differ in color and
 * duration: setTitle shows a short success bar, setSubtitle shows a long error bar, and
 * setErrorText and setMessage show indefinite bars. Each setter posts its work to the UI thread.
 * There it rewrites the text of the visible bar if that bar is the same kind, and otherwise
 * dismisses it and builds a new one. The snackbar and currentState fields are shared by all
 * methods.
 */
package com.ixtaria.occm.ui.activities.camera;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.ixtaria.occm.core.OccmApplication;
import com.ixtaria.xfoscamviewerdemo.R;
import com.google.android.material.snackbar.Snackbar;

public class SnackbarNotifier implements StatusView {
    private AppCompatActivity activity;
    private View view;

    /**
     * Holds the bar most recently created, or null after dismiss; it stays non-null after a bar
     * times out on its own, which is why isShowing also checks isShown.
     */
    private Snackbar snackbar = null;

    // cached color values for apply to background
    private int ongoingColor;
    private int successColor;
    private int errorColor;
    private int blockingErrorColor;

    /**
     * Kind of the last bar created; only dismiss resets it to None, so after a short or long bar
     * hides by itself this still reports Success or Error.
     */
    private StatusView.ViewState currentState = StatusView.ViewState.None;

    public SnackbarNotifier(OccmApplication app, AppCompatActivity activity, View view) {
        this.activity = activity;
        this.view = view;

        snackbar = null;

        ongoingColor = ContextCompat.getColor(this.activity, R.color.colorSnackbackBackgroundActionInProgress);
        successColor = ContextCompat.getColor(this.activity, R.color.colorSnackbackBackgroundOk);
        errorColor = ContextCompat.getColor(this.activity, R.color.colorSnackbackBackgroundError);
        ContextCompat.getColor(this.activity, R.color.WHITE);
        blockingErrorColor = ContextCompat.getColor(this.activity, R.color.DKGRAY);
    }

    @Override
    public void setTitle(String message) {
        // runOnUiThread runs the block at once when called on the UI thread and queues it
        // otherwise, so callers on any thread get the bar built on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String logMessage = "show SUCCESS snack-bar: " + message;

                // Example: setTitle("A") then setTitle("B") while the first bar is visible only
                // swaps its text, but setSubtitle("C") would dismiss the success bar and make an
                // error bar.
                if (isShowing() && currentState == StatusView.ViewState.Success) {
                    // it is already shown, just set text to it
                    snackbar.setText(message);
                } else {
                    // otherwise drop the old one and create a new one
                    dismiss();

                    // The dismiss call above runs at once because this block is already on the UI
                    // thread, so the old bar is gone and snackbar is null before the new one is
                    // made.
                    snackbar = Snackbar.make(view, message, Snackbar.LENGTH_SHORT);
                    snackbar.getView().setBackgroundColor(successColor);

                    snackbar.show();
                    currentState = StatusView.ViewState.Success;
                }
            }
        });
    }

    @Override
    public void setSubtitle(String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String logMessage = "show ERROR snack-bar: " + message;

                if (isShowing() && currentState == StatusView.ViewState.Error) {
                    // it is already shown, just set text to it
                    snackbar.setText(message);
                } else {
                    // otherwise drop the old one and create a new one
                    dismiss();

                    snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(errorColor);

                    snackbar.show();
                    currentState = StatusView.ViewState.Error;
                }
            }
        });
    }

    @Override
    public void setErrorText(String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String logMessage = "show BLOCKING ERROR (mostly 'no network connection') snack-bar: " + message;

                if (isShowing() && currentState == StatusView.ViewState.BlockingError) {
                    // it is already shown, just set text to it
                    snackbar.setText(message);
                } else {
                    // otherwise drop the old one and create a new one
                    dismiss();

                    snackbar = Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE);
                    snackbar.getView().setBackgroundColor(blockingErrorColor);

                    snackbar.show();
                    currentState = StatusView.ViewState.BlockingError;
                }
            }
        });
    }

    @Override
    public void setMessage(String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String logMessage = "show ONGOING ACTION snack-bar: " + message;

                if (isShowing() && currentState == StatusView.ViewState.OngoingAction) {
                    // it is already shown, just set text to it
                    snackbar.setText(message);
                } else {
                    // otherwise drop the old one and create a new one
                    dismiss();

                    snackbar = Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE);
                    snackbar.getView().setBackgroundColor(ongoingColor);
                    snackbar.show();
                    currentState = StatusView.ViewState.OngoingAction;
                }
            }
        });
    }

    @Override
    public synchronized StatusView.ViewState getState() {
        return this.currentState;
    }

    @Override
    public void dismiss() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Nothing happens when no bar exists; snackbar is null only after construction or
                // after this block, and in both cases the state is already None.
                if (snackbar != null) {
                    snackbar.dismiss();
                    snackbar = null;
                    currentState = StatusView.ViewState.None;
                }
            }
        });
    }

    @Override
    public synchronized boolean isShowing() {
        // Both checks are needed: a bar that timed out is still referenced but is not shown, and
        // setters then build a fresh bar instead of editing the hidden one.
        return snackbar != null && snackbar.isShown();
    }
}
