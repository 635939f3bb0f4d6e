package com.ixtaria.occm;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.ixtaria.occm.core.OccmApplication;
import com.ixtaria.occm.core.service.LocalService;
import com.ixtaria.occm.ui.activities.CamerasListviewActivity;
import com.ixtaria.xfoscamviewerdemo.R;
import com.google.firebase.auth.FirebaseAuth;
import com.ixtaria.occm.core.camera.CameraRepository;
import com.ixtaria.occm.core.data.runtime.new_pojos.Address;
import com.ixtaria.occm.core.data.runtime.new_pojos.Credentials;

import app.stream.CameraCodec;
import com.google.firebase.database.FirebaseDatabase;

import org.robolectric.Robolectric;

/** What the system does for the app in tests: binds LocalService when the app asks, signs a user in. */
public final class TestHost {

    public static OccmApplication app() {
        return (OccmApplication) RuntimeEnvironment.getApplication();
    }

    public static LocalService bindLocalService() {
        // the stand-ins' database and sign-in live as long as the process: each test starts empty
        FirebaseDatabase.getInstance().getReference().removeValue();
        FirebaseAuth.getInstance().signOut();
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

    /** Runs the main looper until the condition holds (the app's store and clients work on threads of their own). */
    public static boolean await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stores a camera as the add-camera screen does: its external address and credentials. */
    public static String addCamera(String id, CameraCodec type, String name, int port) {
        CameraRepository store = TestHost.app().getConnectionFactory();
        store.addCamera(id, type);
        Address address = new Address();
        address.host = "127.0.0.1";
        address.portHttp = port;
        store.setPrimaryAddress(id, address);
        Credentials credentials = new Credentials();
        credentials.user = "admin";
        credentials.password = "secret";
        store.setCredentials(id, credentials);
        store.setName(id, name);
        store.setEnabled(id, true);
        TestHost.idle();
        return id;
    }

    /**
     * A row's play button in the cameras list holding one camera, and its connect flow: the MPEG
     * talk notice confirmed, then the intent that the list starts once the camera answers.
     */
    public static Intent playFirstCamera(CamerasListviewActivity list) throws InterruptedException {
        ListView rows = list.findViewById(R.id.activity_cameras__listview);
        if (!await(() -> rows.getCount() == 1)) {
            throw new AssertionError("no camera row");
        }
        shadowOf(rows).populateItems();
        rows.getChildAt(0).findViewById(R.id.listview_item_play_button).performClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent[] started = new Intent[1];
        if (!await(() -> (started[0] = shadowOf(list).getNextStartedActivity()) != null)) {
            throw new AssertionError("the camera view was not opened");
        }
        return started[0];
    }
}
