/*
 * Callback that receives true when the local service becomes bound and false when it is lost;
 * OccmApplication calls it on the main thread.
 */
package com.ixtaria.occm.core;

public interface StateListener {

    void onStateChanged(boolean bindState);

}
