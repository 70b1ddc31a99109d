/*
 * Tells the user they already have the latest version, using the base dialog with a single button:
 * cancel is hidden, and confirm records an upload event and closes the dialog.
 */
package com.lenovo.search.next.newimplement.update;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lenovo.search.next.R;
import com.lenovo.search.next.newimplement.utils.UploadData;

public class NoNewVersionDialog extends BaseUpdateDialog {

    private static final String NO_NEW_VERSION_TITLE = "您正在使用最新版";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // if no new version, just cancel and finish
        ((TextView) dialog.findViewById(R.id.update_title)).setText(NO_NEW_VERSION_TITLE);
        // GONE rather than INVISIBLE, so the hidden button takes no space and confirm is left as
        // the only action.
        dialog.findViewById(R.id.update_cancel_button).setVisibility(View.GONE);
        dialog.findViewById(R.id.update_confirm_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UploadData.Info.upNoNewVersionConfirm();
                getDialog().cancel();
            }
        });

        return dialog;
    }
}
