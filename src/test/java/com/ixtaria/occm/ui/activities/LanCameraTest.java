package com.ixtaria.occm.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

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
import com.sun.net.httpserver.HttpServer;
import fakecamera.FakeCamera;

@RunWith(RobolectricTestRunner.class)
public class LanCameraTest {

    private FakeCamera camera;
    private FakeCamera.LanRadarResponder radar;
    private HttpServer publicAddressPage;

    @Before
    public void joinLan() throws Exception {
        camera = new FakeCamera(FakeCamera.Family.MPEG, "00626E000003", "Garden", "admin", "secret").start(0);
        radar = TestHost.joinLanWith(camera);
        publicAddressPage = TestHost.answerPublicAddressLookups();
    }

    @After
    public void tearDown() throws Exception {
        TestHost.leaveLan(radar);
        publicAddressPage.stop(0);
        camera.stop();
        TestHost.unbindLocalService();
    }

    private static Intent started(Activity from, Class<? extends Activity> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static View shown(View view) throws InterruptedException {
        assertTrue(TestHost.await(view::isShown));
        return view;
    }

    /**
     * An MPEG camera found on the LAN shows in the list with its setup button; credentials,
     * external access and name are set up, and the camera is stored with them.
     */
    @Test
    public void aCameraFoundOnTheLanIsSetUpThroughTheThreeSteps() throws Exception {
        CameraRepository store = TestHost.app().getConnectionFactory();
        assertTrue(TestHost.await(() -> store.hasCamera("00626E000003")));

        CamerasListviewActivity list = Robolectric.buildActivity(CamerasListviewActivity.class).setup().get();
        TestHost.onlyRow(list).findViewById(R.id.listview_item_setup_button).performClick();

        Intent toCredentials = started(list, SetupCredentialsActivity.class);
        SetupCredentialsActivity credentials = Robolectric.buildActivity(SetupCredentialsActivity.class, toCredentials).setup().get();
        credentials.mUI_usernameEdittext.setText("admin");
        credentials.mUI_passwordEdittext.setText("secret");
        credentials.mUI_checkButton.performClick();
        shown(credentials.mUI_nextButton).performClick();

        Intent toExternalAccess = started(credentials, SetupExternalAccessActivity.class);
        SetupExternalAccessActivity externalAccess = Robolectric.buildActivity(SetupExternalAccessActivity.class, toExternalAccess).setup().get();
        // the camera's UPnP is off: the screen offers to turn it on, and to go on without it
        shown(externalAccess.mUI_enableButton);
        shown(externalAccess.mUI_skipButton).performClick();

        Intent toName = started(externalAccess, SetupNameActivity.class);
        SetupNameActivity name = Robolectric.buildActivity(SetupNameActivity.class, toName).setup().get();
        shown(name.mUI_changeNameButton).performClick();
        Dialog[] alias = new Dialog[1];
        assertTrue(TestHost.await(() -> (alias[0] = ShadowDialog.getLatestDialog()) != null && alias[0].isShowing()));
        ((EditText) alias[0].findViewById(R.id.dialog_camera_settings_common_alias__alias_edittext)).setText("Garden gate");
        assertTrue(TestHost.await(() -> "Garden gate".equals(store.getName("00626E000003"))));
        assertEquals("Garden gate", camera.getSetting("alias"));
        name.mUI_finishButton.performClick();
        assertEquals(82, shadowOf(name).getResultCode());

        // 82 closes each step on the way back to the list
        shadowOf(externalAccess).receiveResult(toName, 82, null);
        assertTrue(externalAccess.isFinishing());
        assertEquals(82, shadowOf(externalAccess).getResultCode());
        shadowOf(credentials).receiveResult(toExternalAccess, 82, null);
        assertTrue(credentials.isFinishing());
        assertEquals(82, shadowOf(credentials).getResultCode());
        shadowOf(list).receiveResult(toCredentials, 82, null);

        assertEquals(CameraCodec.Foscam_MPEG, store.getCamera("00626E000003").type);
        assertEquals("admin", store.getCamera("00626E000003").credentials.user);
        assertEquals("secret", store.getCamera("00626E000003").credentials.password);
        assertEquals(camera.getPort(), store.getSecondaryAddress("00626E000003").portHttp);
    }

    /** A camera that the LAN radar found: its settings menu's connection params show its LAN address. */
    @Test
    public void aCameraFoundOnTheLanFillsTheFormOpenedFromItsSettingsMenu() throws Exception {
        CameraRepository store = TestHost.app().getConnectionFactory();
        assertTrue(TestHost.await(() -> store.getSecondaryAddress("00626E000003") != null));
        CamerasListviewActivity list = Robolectric.buildActivity(CamerasListviewActivity.class).setup().get();
        TestHost.onlyRow(list).findViewById(R.id.listview_item_settings_button).performClick();
        TestHost.choosePopupMenuItem(list.getString(R.string.menu__camera_settings__in_app));
        TestHost.choosePopupMenuItem(list.getString(R.string.menu__camera_settings__in_app__connection_params));

        ConnectionParamsActivity form = Robolectric.buildActivity(ConnectionParamsActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertTrue(form.mUI_localAddressHostnameEdittext.isShown());
        assertEquals("127.0.0.1", form.mUI_localAddressHostnameEdittext.getText().toString());
        assertEquals(Integer.toString(camera.getPort()), form.mUI_localAddressPortEdittext.getText().toString());
    }
}
