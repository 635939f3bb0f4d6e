/*
 * Contract for a dialog whose choices and checkbox state reach a callback.
 */
package app.device.dialog;

public interface ActionDialog {

    interface Callback {
        void onAccept();
        void onDecline();
        void onCancel();
        void onToggle(boolean checked);
    }

    void show2();
}
