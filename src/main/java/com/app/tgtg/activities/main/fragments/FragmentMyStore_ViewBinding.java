package com.app.tgtg.activities.main.fragments;

import android.view.View;

import butterknife.Unbinder;

import com.app.tgtg.R;
import com.app.tgtg.customview.TGTGLoadingView;
import com.app.tgtg.customview.WebView;

import f1.b.a;

public class FragmentMyStore_ViewBinding implements Unbinder {

    public FragmentMyStore_ViewBinding(FragmentMyStore target, View source) {
        target.webView = a.a(source, R.id.webView, "field 'webView'", WebView.class);
        target.loadingAnimation = a.a(source, R.id.loadingAnimation, "field 'loadingAnimation'", TGTGLoadingView.class);
    }
}
