/*
 * Receives WebView download requests for the store fragment and lets a download through only once
 * write access to external storage is available. If the permission is held, or the platform grants
 * it at install time, the fragment downloads immediately. Otherwise the URL, content disposition
 * and MIME type are parked on the fragment. Then either an explanation dialog is shown, with
 * buttons built from the two click listeners, or the system permission prompt is raised.
 */
package app.browse.store;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.widget.Button;
import android.widget.TextView;

import com.app.tgtg.R;
import com.app.tgtg.activities.main.fragments.FragmentMyStore;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public final class StoreDownloadListener implements DownloadListener {
    public final FragmentMyStore fragment;

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        FragmentMyStore fragment2 = this.fragment;
        // API 23 introduced runtime permissions. Older devices grant the permission at install
        // time, so the else branch downloads straight away.
        if (Build.VERSION.SDK_INT >= 23) {
            boolean granted = false;
            // A checkSelfPermission result of 0 is the granted state. Any other value leads to the
            // request path below.
            if (ContextCompat.checkSelfPermission(fragment2.getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
                granted = true;
            }
            if (granted) {
                fragment2.downloadFile(url, contentDisposition, mimeType);
            } else {
                // The fragment keeps this request while the user decides, so that code elsewhere
                // can resume it. A second download before then overwrites these three fields.
                fragment2.pendingDownloadUrl = url;
                fragment2.pendingContentDisposition = contentDisposition;
                fragment2.pendingMimeType = mimeType;
                // The explanation dialog appears only when the platform reports that a rationale
                // should be shown. Otherwise the permission is requested directly, with no dialog.
                if (ActivityCompat.shouldShowRequestPermissionRationale(fragment2.getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment2.getActivity());
                    // The dialog reuses this layout only for its title, content and two buttons.
                    // The texts are replaced below with the download-permission strings.
                    View dialogView = LayoutInflater.from(fragment2.getContext()).inflate(R.layout.alert_dialog_gps_promt_to_settings, null);
                    TextView textView = (TextView) dialogView.findViewById(R.id.title);
                    TextView textView2 = (TextView) dialogView.findViewById(R.id.content);
                    Button button = (Button) dialogView.findViewById(R.id.btnPositive);
                    Button button2 = (Button) dialogView.findViewById(R.id.btnNegative);
                    builder.setView(dialogView);
                    AlertDialog dialog = builder.create();
                    textView.setText(R.string.mystore_download_permission_title);
                    textView2.setText(R.string.mystore_download_permission_description);
                    // Both listeners get the created dialog so that either button can close it.
                    button.setOnClickListener(new OpenAppSettingsClickListener(fragment2, dialog));
                    button2.setOnClickListener(new DismissDialogClickListener(dialog));
                    dialog.show();
                } else {
                    ActivityCompat.requestPermissions(fragment2.getActivity(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 235);
                }
            }
        } else {
            fragment2.downloadFile(url, contentDisposition, mimeType);
        }
    }

    public StoreDownloadListener(FragmentMyStore fragmentMyStore) {
        this.fragment = fragmentMyStore;
    }
}
