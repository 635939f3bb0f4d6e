package com.ixtaria.occm.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.ixtaria.occm.TestHost;
import com.ixtaria.xfoscamviewerdemo.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestSetupActivityTest {

    @After
    public void tearDown() throws Exception {
        TestHost.unbindLocalService();
    }

    /** The test-automation screen, started from outside before any test phase is set, leads into the program. */
    @Test
    public void opensWithNoPhaseAndLaunchesTheApp() {
        TestHost.bindLocalService();
        TestSetupActivity setup = Robolectric.buildActivity(TestSetupActivity.class).setup().get();
        TestHost.idle();
        setup.findViewById(R.id.activity_test_setup__launch_app_button).performClick();
        assertEquals(StartActivity.class.getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
    }
}
