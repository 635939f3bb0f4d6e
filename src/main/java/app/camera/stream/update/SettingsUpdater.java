package app.camera.stream.update;

import app.camera.CameraControl;
import app.camera.model.MotionSettings;
import camera.probe.error.ProbeException;

/** A wrapper that simplifies applying settings */
public class SettingsUpdater
{
  /** Changes a copy of the settings before it is pushed to the camera */
  public interface SettingMutation
  {
    /** Applies the desired change */
    void apply(MotionSettings settings);
  }

  /** Notifies the caller of result */
  public interface ResultCallback
  {
    /** Called with information on whether the operation succeeded or not */
    void onResult(boolean success);
  }

  /**
   * Applies a specified change to the settings and pushes it to camera if anything changed.
   * Returns whether the operation succeeded.
   */
  private static boolean applyChange(CameraControl camera, SettingMutation mutation, ResultCallback callback)
  {
    // Stays false if reading or writing the settings throws ProbeException.
    boolean result = false;

    try
    {
      MotionSettings oldSettings = camera.getAlarm();
      // The mutation works on a clone, so oldSettings stays untouched as the baseline for the
      // comparison below.
      MotionSettings newSettings = oldSettings.clone();

      mutation.apply(newSettings);

      // No write happens when the mutation changed nothing, and that still counts as success.
      if(!newSettings.isEqualTo(oldSettings))
        camera.setAlarm(newSettings);

      result = true;
    }
    catch (ProbeException e)
    {
    }

    // The callback is optional. It runs on the calling thread, which is a background thread under
    // applyChangeAsync, so any UI work in it must be posted.
    if(callback != null)
      callback.onResult(result);

    return result;
  }

  /**
   * Applies a specified change to the settings and pushes it to camera in
   * background.
   */
  public static void applyChangeAsync(final CameraControl camera, final SettingMutation mutation, final ResultCallback callback)
  {
    // Every call starts a new thread. Concurrent calls are not ordered against each other.
    new Thread()
    {
      @Override
      public void run()
      {
        applyChange(camera, mutation, callback);
      }
    }.start();
  }
}
