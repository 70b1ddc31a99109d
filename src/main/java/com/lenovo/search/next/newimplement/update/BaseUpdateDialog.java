/*
 * Builds the shared update-prompt dialog that the version dialogs extend. It is a title-less
 * Dialog filled from update_dialog, with a transparent background, a light dim behind it and full
 * screen width. Subclasses call super.onCreateDialog first, then set the title and buttons from
 * that layout.
 */
package com.lenovo.search.next.newimplement.update;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.lenovo.search.next.R;

public abstract class BaseUpdateDialog extends DialogFragment {

    BaseUpdateDialog() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        // This must run before setContentView, because Android rejects window features requested
        // after the content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.update_dialog);
        Window window = dialog.getWindow();

        // for transparent dialog background
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // dim the content behind the dialog
        window.setDimAmount(0.3f);

        // for custom layout
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);

        return dialog;
    }
}
