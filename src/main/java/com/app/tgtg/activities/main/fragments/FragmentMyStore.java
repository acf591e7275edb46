/*
 * Shows a web page inside a main-screen tab, taking its address from the fragment arguments, and
 * hands file downloads from that page to the system DownloadManager. onCreateView inflates and
 * binds the layout, loads storeUrl and attaches a download listener built around this fragment.
 * Under MainActivity it also pads the web view for the status bar and bottom navigation and
 * subscribes to margin updates. When a granted result for request code 235 arrives, the pending
 * download fields go to downloadFile and are then cleared. onResume reloads the page once it has
 * been loaded for more than ten minutes.
 */
package com.app.tgtg.activities.main.fragments;

import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.Toast;

import app.browse.store.MyStoreBaseFragment;
import app.browse.store.StoreDownloadListener;
import app.browse.store.WebViewLoadConsumer;
import app.util2.MainTab;
import app.util2.ItemViewUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.tgtg.R;
import com.app.tgtg.activities.main.MainActivity;
import com.app.tgtg.customview.TGTGLoadingView;
import com.app.tgtg.customview.WebView;

import java.util.concurrent.TimeUnit;

public class FragmentMyStore extends MyStoreBaseFragment {
    /**
     * Time of the last load or reload, in epoch milliseconds; it is set in onCreateView and on
     * each reload in onResume, not on every resume.
     */
    public long lastResumeTime;
    /**
     * Download parameters kept while a permission request is outstanding;
     * onRequestPermissionsResult consumes them and resets all three to empty strings.
     */
    public String pendingDownloadUrl = "";
    public String pendingContentDisposition = "";
    public String pendingMimeType = "";

    @BindView(R.id.webView)
    public WebView webView;

    @Override
    public MainTab getScreenState() {
        return MainTab.MY_STORE;
    }

    @BindView(R.id.loadingAnimation)
    public TGTGLoadingView loadingAnimation;

    /**
     * Stores the url under the MY_STORE_URL argument key, which onCreateView reads back.
     */
    public static FragmentMyStore newInstance(String url) {
        FragmentMyStore fragment = new FragmentMyStore();
        Bundle args = new Bundle();
        args.putString("MY_STORE_URL", url);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Address loaded into the web view; it stays null unless a non-null MY_STORE_URL argument is
     * present.
     */
    public String storeUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with a null parent, so no container layout params are applied; the template's
        // toolbar is hidden right after.
        View view = inflater.inflate(R.layout.webview_container_template, null);
        view.findViewById(R.id.toolbar).setVisibility(View.GONE);

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Binding must come before the following lines, which use webView and loadingAnimation.
        ButterKnife.bind(this, view);
        if (getArguments() != null && getArguments().getString("MY_STORE_URL") != null) {
            storeUrl = getArguments().getString("MY_STORE_URL");
        }
        loadingAnimation.setVisibility(View.GONE);
        webView.setProgressView(loadingAnimation);
        webView.loadUrl(storeUrl);
        lastResumeTime = System.currentTimeMillis();

        webView.setDownloadListener(new StoreDownloadListener(this));

        if (getActivity() instanceof MainActivity) {
            // getIdentifier returns 0 when the system dimension is missing, and the top inset then
            // falls back to 0 pixels.
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int insetTop = resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;
            MainActivity mainActivity = (MainActivity) getActivity();
            ItemViewUtils.addBottomMargin(webView, mainActivity.view.getBottomNavViewHeight());
            ItemViewUtils.addTopMargin(webView, insetTop);
            // The margin subscription is registered with the activity through addDisposable rather
            // than held by this fragment.
            mainActivity.addDisposable(mainActivity.getMargins().subscribe(new WebViewLoadConsumer(this)));
        }
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 235:
                // Only a non-empty result whose first entry is granted starts the download; a
                // denial leaves the pending values in place.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downloadFile(pendingDownloadUrl, pendingContentDisposition, pendingMimeType);
                    pendingDownloadUrl = "";
                    pendingContentDisposition = "";
                    pendingMimeType = "";
                }
                break;
        }
    }

    public final void downloadFile(String url, String contentDisposition, String mimeType) {
        // A url that ItemViewUtils.isNullOrEmpty rejects only logs the three inputs and returns,
        // with no toast and no request.
        if (ItemViewUtils.isNullOrEmpty(url)) {
            Log.d("FragmentWebview", "downloadFile: \nDownloadUrl -> " + url
                    + "\nContentDiposition -> " + contentDisposition
                    + "\nMimeType -> " + mimeType);
            return;
        }
        Toast.makeText(getActivity(), R.string.mystore_download_toast, Toast.LENGTH_SHORT).show();
        String filename = URLUtil.guessFileName(url, contentDisposition, mimeType);
        String urlSubstring = url.replace("blob:", "");
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(urlSubstring));
        String filenameGuessed = URLUtil.guessFileName(url, contentDisposition, mimeType);
        // The MIME type set on the request comes from the extension of the guessed file name, not
        // from the mimeType argument; an unknown extension gives null.
        String extensionFromUrl =
                MimeTypeMap.getFileExtensionFromUrl(filenameGuessed);
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        String mimeTypeFile = mimeTypeMap.getMimeTypeFromExtension(extensionFromUrl);
        request.setMimeType(mimeTypeFile);
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
        DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManager.enqueue(request);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: loaded at minute 0 and resumed at minute 11 gives a reload and resets the clock
        // to 11; a resume at minute 15 is only 4 minutes later and does nothing.
        if (System.currentTimeMillis() - lastResumeTime > TimeUnit.MINUTES.toMillis(10)) {
            webView.reload();
            lastResumeTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The web view receives the current activity on every start.
        webView.setActivity(getActivity());
    }

    public static final int DEFAULT_FLAG = 0;
}
