/*
 * Abstracts an openable camera store that supplies a repository and a table manager.
 */
package com.ixtaria.occm.core.storage;

public interface Database {
    void open();
    CameraRepository getCameraRepository();
    TableManager getTableManager();
    boolean isConnected();
}
