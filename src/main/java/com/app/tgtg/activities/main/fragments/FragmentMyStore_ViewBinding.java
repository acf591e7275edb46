/*
 * Fills FragmentMyStore's webView and loadingAnimation from a root view and clears them again;
 * findRequiredViewAsType fails if either id is missing or holds a view of the wrong type.
 */
package com.app.tgtg.activities.main.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.tgtg.R;
import com.app.tgtg.customview.TGTGLoadingView;
import com.app.tgtg.customview.WebView;

public class FragmentMyStore_ViewBinding implements Unbinder {
    private FragmentMyStore target;

    public FragmentMyStore_ViewBinding(FragmentMyStore target, View source) {
        this.target = target;
        target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
        target.loadingAnimation = Utils.findRequiredViewAsType(source, R.id.loadingAnimation, "field 'loadingAnimation'", TGTGLoadingView.class);
    }

    @Override
    public void unbind() {
        FragmentMyStore target = this.target;
        // Because the first unbind sets target to null, a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.webView = null;
        target.loadingAnimation = null;
    }
}
