package com.ixtaria.occm.ui.activities.camera;

/**
 * Reports, per label, the value added per second over each period to that label's listeners;
 * labels are counted independently.
 */
public interface RateTracker {
    public interface RateListener {
        // label: user provided label
        // rate: added value per second, counted for the last time period
        public void onRate(String label, float rate);
    }

    /* label: user provided label
    *  listener: listener assigned to given label, null for none
    *
    * starts counting for given label, ignored if already started
    */
    public void start(String label, RateListener listener);

    /* label: user provided label
     * bytesCount: amount of bytes transferred, added to the count of given label
     *
     * add transferred bytes amount to given label
     */
    public void addValue(String label, long bytesCount);

    /* label: user provided label
     *
     * stops counting for given label, stops timer if it was the last one
     * removes all listeners related to given label
     */
    public void stop(String label);

}
