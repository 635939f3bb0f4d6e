/*
 * Declares a current-screen value drawn from the Screen enum, with a setter, a getter and
 * listeners told about each change.
 */
package com.ixtaria.occm.core.ui;

public interface ScreenNavigator {

    enum Screen {
        None,
        CamerasListview,
        CameraView,
        CameraInput,
        SetupCredentials,
        SetupExternalAccess,
        SetupCameraName,
        Preferences,
        Login,
    }

    void setScreen(final Screen newScreen);

    Screen get();

    void addListener(ScreenListener listener);

    interface ScreenListener {
        void onScreenChanged(Screen screen);
    }
}
