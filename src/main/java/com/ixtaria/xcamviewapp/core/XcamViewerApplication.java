package com.ixtaria.xcamviewapp.core;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.ixtaria.common.DebugFlags;
import com.ixtaria.common.Logger;
import com.ixtaria.common.SizeFormatter;
import com.ixtaria.xcamviewapp.core.init.AppInitializer;
import com.ixtaria.xcamviewapp.core.prefs.AppPrefs;
import com.ixtaria.xcamviewapp.core.prefs.AppSettings;
import com.ixtaria.xfoscamviewerdemo.BuildConfig;

public class XcamViewerApplication extends Application {

    private static final String TAG = "xcam_viewer_application";

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if(DebugFlags.isDebugEnabled()) Logger.log(TAG, "on configuration changed");

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Logging is configured before any log call in this class, so every message below goes
        // through the level chosen here.
        Logger.setPackageName("com.example.xfoscamviewerdemo");
        Logger.setFileLoggingEnabled(false);
        //  errors only in release builds, verbose otherwise
        DebugFlags.setLogLevel(BuildConfig.BUILD_TYPE.equals("release") ? Log.ERROR : Log.VERBOSE);

        if(DebugFlags.isDebugEnabled()) Logger.log(TAG, "on create");

        Context appContext = getApplicationContext();

        // These values are written on every process start, so any runtime change to them lasts
        // only until the next launch.
        AppPrefs.getInstance(appContext).setCanRestartServices(false);

        AppPrefs.getInstance(appContext).setStartCheckerAfterAppExit(true);
        AppPrefs.getInstance(appContext).setStartCheckerAfterReboot(true);

        AppSettings.getInstance(appContext).setKeepScreenOn(true);
        AppSettings.getInstance(appContext).setAudioEnabled(false);
        AppSettings.getInstance(appContext).setMotionAlarmEnabled(false);
        AppSettings.getInstance(appContext).setRecordingEnabled(false);
        AppSettings.getInstance(appContext).setNotificationsEnabled(false);

        AppSettings.getInstance(appContext).setDebugMode(false);

        // Runs after the defaults above are stored, so anything it reads from them gets these
        // values.
        AppInitializer.initialize(this);

        long appMemoryClassSize = 0;
        Runtime runtimeInstance = Runtime.getRuntime();
        ActivityManager activityManagerInstance = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        // Memory class is the per-app heap limit in megabytes, for example 192, while maxMemory
        // counts bytes.
        appMemoryClassSize = activityManagerInstance.getMemoryClass();

        // Returns the maximum amount of memory that the virtual machine will attempt to use,
        // measured in bytes. This is essentially equivalent to the -Xmx value.
        // If there is no inherent limit, the value Long.MAX_VALUE will be returned
        long appVmMemoryMaxSize = runtimeInstance.maxMemory();

        if(DebugFlags.isDebugEnabled()) Logger.log(TAG, "max-memory=" + SizeFormatter.format(appVmMemoryMaxSize));
        if(DebugFlags.isDebugEnabled()) Logger.log(TAG, "memory-class=" + SizeFormatter.format(appMemoryClassSize));
    }

    @Override
    public void onLowMemory() {
        if(DebugFlags.isDebugEnabled()) Logger.log(TAG, "on low memory");

        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        // Android calls this only in emulated process environments, never on a production device,
        // so this log can't be relied on there.
        if(DebugFlags.isDebugEnabled()) Logger.log(TAG, "on terminate");

        super.onTerminate();
    }
}
