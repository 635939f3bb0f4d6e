package com.ixtaria.occm.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtaria.occm.TestHost;
import com.ixtaria.occm.core.camera.CameraRepository;
import com.ixtaria.xfoscamviewerdemo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.stream.CameraCodec;
import fakecamera.FakeCamera;

@RunWith(RobolectricTestRunner.class)
public class ConnectionParamsActivityTest {

    private FakeCamera camera;

    @Before
    public void setUp() throws Exception {
        TestHost.bindLocalService();
        TestHost.signIn("owner@example.invalid");
        camera = new FakeCamera(FakeCamera.Family.HD, "00626E000002", "Porch", "admin", "secret").start(0);
    }

    @After
    public void tearDown() throws Exception {
        camera.stop();
        TestHost.unbindLocalService();
    }

    /** The list's add-camera button, then the form filled with the camera's address and the given password. */
    private ConnectionParamsActivity check(String host, String password) throws Exception {
        CamerasListviewActivity list = Robolectric.buildActivity(CamerasListviewActivity.class).setup().get();
        list.findViewById(R.id.activity_cameras__add_camera_button).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        ConnectionParamsActivity form = Robolectric.buildActivity(ConnectionParamsActivity.class, add).setup().get();
        ((EditText) form.findViewById(R.id.activity_camera_input__external_address__hostname__edittext)).setText(host);
        ((EditText) form.findViewById(R.id.activity_camera_input__external_address__port__edittext)).setText(Integer.toString(camera.getPort()));
        ((EditText) form.findViewById(R.id.activity_camera_input__username__edittext)).setText("admin");
        ((EditText) form.findViewById(R.id.activity_camera_input__password__edittext)).setText(password);
        form.findViewById(R.id.activity_camera_input__check_connection__button).performClick();
        return form;
    }

    @Test
    public void anHdCameraCheckedAndSavedIsStoredWithItsTypeAndAddress() throws Exception {
        ConnectionParamsActivity form = check("127.0.0.1", "secret");
        assertTrue(TestHost.await(() -> form.findViewById(R.id.activity_camera_input__save__button).isEnabled()));
        form.findViewById(R.id.activity_camera_input__save__button).performClick();

        CameraRepository store = TestHost.app().getConnectionFactory();
        // the address is written after the camera, on the store's own thread
        assertTrue(TestHost.await(() -> store.hasCamera("00626E000002") && store.getPrimaryAddress("00626E000002") != null
                && store.getPrimaryAddress("00626E000002").portHttp > 0));
        assertEquals(CameraCodec.Foscam_H264, store.getCamera("00626E000002").type);
        assertEquals(camera.getPort(), store.getPrimaryAddress("00626E000002").portHttp);
    }

    @Test
    public void aWrongPasswordIsReportedAndNotSaved() throws Exception {
        ConnectionParamsActivity form = check("127.0.0.1", "wrong");
        assertTrue(TestHost.await(() -> form.findViewById(R.id.activity_camera_input__credentials__check_result_error__imageview).isShown()));
        assertFalse(form.findViewById(R.id.activity_camera_input__save__button).isEnabled());
        assertFalse(TestHost.app().getConnectionFactory().hasCamera("00626E000002"));
    }

    @Test
    public void anEmptyAddressIsRefusedWithTheFieldNamed() throws Exception {
        ConnectionParamsActivity form = check("", "secret");
        TestHost.idle();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains(form.getString(R.string.activity_connection_params__missing_or_invalid_params__external_address_host)));
        assertFalse(form.findViewById(R.id.activity_camera_input__save__button).isEnabled());
    }
}
