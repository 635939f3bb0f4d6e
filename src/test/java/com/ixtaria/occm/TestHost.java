package com.ixtaria.occm;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.ixtaria.occm.core.OccmApplication;
import com.ixtaria.occm.core.service.LocalService;
import com.google.firebase.auth.FirebaseAuth;

import org.robolectric.Robolectric;

/** What the system does for the app in tests: binds LocalService when the app asks, signs a user in. */
public final class TestHost {

    public static OccmApplication app() {
        return (OccmApplication) RuntimeEnvironment.getApplication();
    }

    public static LocalService bindLocalService() {
        OccmApplication app = app();
        LocalService service = Robolectric.buildService(LocalService.class).create().get();
        Intent intent = new Intent(app, LocalService.class);
        IBinder binder = service.onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, LocalService.class), binder);
        return service;
    }

    public static void signIn(String email) {
        FirebaseAuth.getInstance().signInLocally(email, "Tester");
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
