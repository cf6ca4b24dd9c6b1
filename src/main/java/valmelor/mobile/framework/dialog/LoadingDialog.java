/*
 * Shows a blocking progress spinner over an activity until the caller dismisses it.
 */
package valmelor.mobile.framework.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;

/**
 * A spinner with a message that the user cannot cancel.
 */
public class LoadingDialog extends DialogFragment {

    private String message = "";

    public LoadingDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * Cancelable is turned off before show, so back presses and outside taps cannot close the
     * spinner; the caller has to dismiss it.
     */
    public LoadingDialog show(Activity activity) {
        setCancelable(false);
        show(activity.getFragmentManager(), "loading");
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is built after show, so setMessage must come first for its text to appear.
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        dialog.setMessage(message);
        return dialog;
    }
}
