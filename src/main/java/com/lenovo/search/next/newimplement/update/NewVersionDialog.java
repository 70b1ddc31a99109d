/*
 * Prompt shown when a newer version exists. It reuses the base dialog, sets its title and wires
 * both buttons. Confirm records an upload event, asks UpdateHelper to start the background
 * download, then cancels the dialog. Cancel only records its own event and closes.
 */
package com.lenovo.search.next.newimplement.update;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.lenovo.search.next.R;
import com.lenovo.search.next.newimplement.utils.UploadData;

public class NewVersionDialog extends BaseUpdateDialog {

    private static final String NEW_VERSION_TITLE = "发现最新版本是否更新?";

    @Nullable
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        TextView updateTitle = (TextView) dialog.findViewById(R.id.update_title);
        updateTitle.setText(NEW_VERSION_TITLE);

        // if new version, confirm to download
        dialog.findViewById(R.id.update_confirm_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UploadData.Info.upNewVersionConfirm();
                // This relies on the query result UpdateHelper stored after checkNewVersion got a
                // reply; without that result startUpdate does nothing.
                UpdateHelper.INSTANCE.startUpdate();
                getDialog().cancel();
            }
        });
        dialog.findViewById(R.id.update_cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UploadData.Info.upNewVersionCancel();
                getDialog().cancel();
            }
        });
        return dialog;
    }
}
