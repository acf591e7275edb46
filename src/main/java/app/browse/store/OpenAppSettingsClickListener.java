/*
 * Handles the positive button of the storage-permission dialog. It closes the dialog and opens the
 * system app-details settings screen for this app, where the user can change the app's
 * permissions.
 */
package app.browse.store;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.ui.helpers.ViewStringHelpers;

import com.app.tgtg.activities.main.fragments.FragmentMyStore;

public final class OpenAppSettingsClickListener implements View.OnClickListener {
    public final FragmentMyStore fragment;
    public final androidx.appcompat.app.AlertDialog dialog;

    @Override
    public final void onClick(View view) {
        Fragment fragment2 = this.fragment;
        Dialog dialog2 = this.dialog;
        // The dialog is dismissed before the settings activity starts, so it is already gone when
        // the user comes back.
        dialog2.dismiss();
        // The data URI is "package:" followed by the host activity's package name, for example
        // package:com.example.app. getActivity() must be non-null here, so the fragment has to be
        // attached when the button is clicked.
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse(ViewStringHelpers.newBuilderWith("package:").append(fragment2.getActivity().getPackageName()).toString()));
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setFlags(268435456);
        fragment2.startActivity(intent);
    }

    public OpenAppSettingsClickListener(FragmentMyStore fragmentMyStore, androidx.appcompat.app.AlertDialog dialog) {
        this.fragment = fragmentMyStore;
        this.dialog = dialog;
    }
}
