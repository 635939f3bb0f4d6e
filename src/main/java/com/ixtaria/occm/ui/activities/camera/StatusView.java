/*
 * A view that shows status text, title, subtitle, message and error, can be dismissed, and reports
 * whether it is showing and which state it is in.
 */
package com.ixtaria.occm.ui.activities.camera;

public interface StatusView {


    enum ViewState {

        None,
        OngoingAction,
        Error,
        ErrorWithRetry,
        BlockingError,
        Success
    }




    // [[ Interactions ]]

    void setTitle(String title);

    void setSubtitle(String subtitle);

    void setMessage(String message);

    void setErrorText(String errorMessage);





    void dismiss();

    boolean isShowing();



    ViewState getState();
}
