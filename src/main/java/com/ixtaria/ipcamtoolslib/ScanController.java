/*
 * Builds a scan controller for an Android context; the constructor starts from the Idle scan
 * state, creates an empty list and map, and creates two single-thread scheduled executors.
 */
package com.ixtaria.ipcamtoolslib;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class ScanController {

    public ScanController(Context context) {
        ScanState scanState = ScanState.Idle;
        new ArrayList<>();
        new HashMap<>();
        ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();

        ScheduledExecutorService scheduledExecutorService1 = Executors.newSingleThreadScheduledExecutor();
    }

}
