/*
 * Holds the current Screen, starting at None, and applies changes on its own single-thread
 * executor. setScreen and addListener queue tasks and return at once, so they take effect in call
 * order after returning, while get reads under the lock and can still return the earlier screen.
 * Listeners run on the executor thread while the lock is held, and only when the screen actually
 * changes.
 */
package com.ixtaria.occm.core.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class ScreenNavigatorImpl implements ScreenNavigator {

    private ScreenNavigator.Screen screen = ScreenNavigator.Screen.None;
    private final Object lock = new Object();
    private final List<ScreenListener> listeners = new ArrayList<ScreenListener>();


    private ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    private void runOnExecutor(Runnable runnable) {
        synchronized (executor) {
            executor.submit(runnable);
        }
    }

    @Override
    public void setScreen(final ScreenNavigator.Screen newScreen) {
        runOnExecutor(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    if (newScreen != screen) {
                        screen = newScreen;
                        for (ScreenListener listener : listeners) {
                            listener.onScreenChanged(screen);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void addListener(final ScreenListener newListener) {
        runOnExecutor(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    // A listener added later is not told the current screen; it hears only changes
                    // queued after it.
                    if (!listeners.contains(newListener)) {
                        listeners.add(newListener);
                    }
                }
            }
        });
    }

    @Override
    public ScreenNavigator.Screen get() {
        synchronized (lock) {
            return screen;
        }
    }

}
