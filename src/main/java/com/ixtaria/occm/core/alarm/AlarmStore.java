package com.ixtaria.occm.core.alarm;

/**
 * Represents the alarm store.
 */
public interface AlarmStore {

    /**
     * Receives store changes. There is no removal callback, so a listener is not told when alarms
     * are deleted or the store is emptied and has to query the counts itself.
     */
    interface AlarmListener {
        /**
         * Called with the record before and after the change, so a listener can compare fields
         * such as acknowledged or completed to see what moved.
         */
        void onChanged(AlarmRecord oldAlarm, AlarmRecord newAlarm);

        /**
         * Called for each alarm that enters the store.
         */
        void onAdded(AlarmRecord newAlarm);
    }

    /**
     * Returns the count of all alarms residing in the store.
     *
     * @return the count.
     */
    int getCount();

    /**
     * Returns the count of all ongoing alarms.
     *
     * @return the count.
     */
    int getOngoingCount();

    /**
     * Returns the count of all unacknowledged alarms.
     *
     * @return the count
     */
    int getUnacknowledgedCount();

    /**
     * Marks all alarms with the given camera Id as acknowledged.
     *
     * @param cameraId the camera whose alarms are acknowledged
     */
    void acknowledgeCamera(String cameraId);

    /**
     * Delete all alarms of the camera from the store.
     *
     * @param cameraId the camera whose alarms are deleted
     */
    void deleteCameraAlarms(String cameraId);

    /**
     * Checks, if the camera has unacknowledged alarms.
     *
     * @param cameraId the camera to check
     * @return true, if there is at least one alarm
     */
    boolean hasUnacknowledged(String cameraId);

    /**
     * Start a new alarm.
     *
     * @param cameraId the camera raising the alarm
     * @param acknowledged whether the new alarm starts acknowledged
     */
    void startAlarm(String cameraId, boolean acknowledged);

    /**
     * Ends all unacknowledged alarms.
     */
    void endUnacknowledged();

    /**
     * Checks, if the camera has ongoing alarms.
     *
     * @param cameraId the camera to check
     * @return true, if there is at least one ongoing alarm for that camera.
     */
    boolean hasOngoing(String cameraId);

    /**
     * Add a listener.
     *
     * @param listener the listener to add
     */
    void addListener(AlarmStore.AlarmListener listener);

    /**
     * Remove a listener.
     *
     * @param listener the listener to remove
     */
    void removeListener(AlarmStore.AlarmListener listener);

    /**
     * end all alarms
     */
    void endAll();

    /**
     * Remove the oldest n alarms entries from the store.
     *
     * @param n number of alarms to be removed
     */
    void removeOldest(int n);

    /**
     * Returns the number of unacknowledged cameras.
     *
     * @return the number
     */
    int getUnackedCameraCount();

    /**
     * Complete all alarms of the camera.
     *
     * @param cameraId the camera whose alarms are completed
     */
    void endCameraAlarms(String cameraId);
}
