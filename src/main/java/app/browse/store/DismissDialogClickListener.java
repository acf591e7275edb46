/*
 * Closes the dialog handed to the constructor whenever the clicked view fires. The
 * storage-permission dialog uses it for its negative button.
 */
package app.browse.store;

import android.app.Dialog;
import android.view.View;

import com.app.tgtg.activities.main.fragments.FragmentMyStore;

public final class DismissDialogClickListener implements View.OnClickListener {
    public final androidx.appcompat.app.AlertDialog dialog;

    @Override
    public final void onClick(View view) {
        Dialog alertDialog = this.dialog;
        int defaultFlag = FragmentMyStore.DEFAULT_FLAG;
        // This only closes the dialog. The pending download fields stay as they were, and no
        // permission request follows.
        alertDialog.dismiss();
    }

    public DismissDialogClickListener(androidx.appcompat.app.AlertDialog dialog) {
        this.dialog = dialog;
    }
}
