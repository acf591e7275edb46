/*
 * An RxJava Consumer that receives window insets and pushes the fragment's WebView up by the
 * bottom inset, so page content is not hidden behind bottom system UI.
 */
package app.browse.store;

import app.base.BaseActivity;
import app.util2.ItemViewUtils;

import com.app.tgtg.activities.main.fragments.FragmentMyStore;

import io.reactivex.functions.Consumer;

public final class WebViewLoadConsumer implements Consumer {
    public final FragmentMyStore fragment;

    @Override
    public final void accept(Object obj) {
        FragmentMyStore fragment2 = this.fragment;
        // The stream must emit BaseActivity.Insets. Any other object makes this cast throw
        // ClassCastException.
        BaseActivity.Insets insets = (BaseActivity.Insets) obj;
        ItemViewUtils.addBottomMargin(fragment2.webView, insets.getBottomDelta());
    }

    public WebViewLoadConsumer(FragmentMyStore fragmentMyStore) {
        this.fragment = fragmentMyStore;
    }
}
