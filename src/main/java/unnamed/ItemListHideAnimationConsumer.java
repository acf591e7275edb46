/*
 * Reacts to animator events on a BrowseMapHuawei, chosen by kind: 1 cancels its marker animation,
 * and 0 finishes hiding the item list. Hiding sets the list to GONE, resets its alpha to fully
 * opaque, clears markerAnimating, and records in the view model that the list is hidden.
 */
package unnamed;

import android.view.View;
import androidx.core.util.Consumer;
import android.animation.Animator;

import androidx.recyclerview.widget.RecyclerView;

import app.browse.list.BrowseMapHuawei;

import com.app.tgtg.R;

public final class ItemListHideAnimationConsumer<T> implements Consumer {
    public final int kind;
    public final Object target;

    public ItemListHideAnimationConsumer(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void accept(Object obj) {
        int i = this.kind;
        if (i != 0) {
            if (i == 1) {
                Animator animator2 = (Animator) obj;
                BrowseMapHuawei browseMapHuawei = (BrowseMapHuawei) this.target;
                int i2 = BrowseMapHuawei.defaultIndex;
                browseMapHuawei.cancelMarkerAnimation();
                return;
            }
            throw null;
        }
        Animator animator3 = (Animator) obj;
        // getCachedView may return null, so each lookup is checked before use.
        RecyclerView recyclerView = (RecyclerView) ((BrowseMapHuawei) this.target).getCachedView(R.id.itemList);
        if (recyclerView != null) {
            // The hidden list also gives up its layout space.
            recyclerView.setVisibility(View.GONE);
        }
        RecyclerView recyclerView2 = (RecyclerView) ((BrowseMapHuawei) this.target).getCachedView(R.id.itemList);
        if (recyclerView2 != null) {
            // Alpha is restored after the list is gone, so a later show starts opaque rather than
            // at whatever alpha the animation left.
            recyclerView2.setAlpha(1.0f);
        }
        BrowseMapHuawei browseMapHuawei2 = (BrowseMapHuawei) this.target;
        browseMapHuawei2.markerAnimating = false;
        // setValue, unlike postValue, must be called on the main thread.
        browseMapHuawei2.getViewModel().getItemListHidden().setValue(Boolean.TRUE);
    }
}
