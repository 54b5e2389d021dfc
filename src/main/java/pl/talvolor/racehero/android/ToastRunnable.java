/*
 * Shows one long toast with the service's activity as context; showToast posts it so that it runs
 * on the UI thread.
 */
package pl.talvolor.racehero.android;

import android.widget.Toast;

final class ToastRunnable implements Runnable {
    final CharSequence message;

    ToastRunnable(PlayServicesImpl service, CharSequence message) {
        this.service = service;
        this.message = message;
    }

    final PlayServicesImpl service;

    @Override
    public final void run() {
        Toast.makeText(service.activity, this.message, Toast.LENGTH_LONG).show();
    }
}
