/*
 * The three phases a scan can be in: idle, running, or winding down.
 */
package com.ixtaria.ipcamtoolslib;

public enum ScanState {
    Idle,
    Scanning,
    Stopping
}
