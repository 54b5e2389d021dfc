/*
 * After normal dispatch, shows the message's "toast" bundle entry, when present, as a toast
 * through playServices; the entry must be a String, or the cast throws.
 */
package pl.talvolor.racehero.android;

import android.os.Handler;
import android.os.Message;

final class ToastHandler extends Handler {
    final AndroidLauncher launcher;

    ToastHandler(AndroidLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void dispatchMessage(Message message) {
        super.dispatchMessage(message);
        String toast = (String) message.getData().get("toast");
        if (toast != null)
        {
            this.launcher.playServices.showToast(toast);
        }
    }
}
