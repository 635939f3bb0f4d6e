/*
 * Runnable that SettingsLoadThread posts to the UI thread; it opens the owner's stream settings
 * dialog at the loader's stored position.
 */
package app.camera.motiondetection;

class ShowDialogTask implements Runnable
{
    final SettingsLoadThread loader;

    ShowDialogTask(SettingsLoadThread loader)
    {
        this.loader = loader;
    }

    @Override
    public void run()
    {
        SettingsLoadThread thread = loader;
        thread.owner.showDialog(thread.dialogPosition);
    }
}
