/*
 * Reacts to animator events on a BrowseMapGoogle, chosen by kind: 1 cancels its marker animation,
 * and 0 completes hiding the item list. Hiding makes the list GONE, resets its alpha to 1, clears
 * isAnimating, and sets the view model's itemListHidden to true.
 */
package unnamed;

import android.view.View;
import androidx.core.util.Consumer;
import android.animation.Animator;

import androidx.recyclerview.widget.RecyclerView;

import app.browse.list.BrowseMapGoogle;

import com.app.tgtg.R;

public final class ItemListShowAnimationConsumer<T> implements Consumer {
    public final int kind;
    public final Object target;

    public ItemListShowAnimationConsumer(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void accept(Object obj) {
        int i = this.kind;
        if (i != 0) {
            if (i == 1) {
                Animator animator2 = (Animator) obj;
                BrowseMapGoogle browseMapGoogle = (BrowseMapGoogle) this.target;
                int i2 = BrowseMapGoogle.DEFAULT_INDEX;
                browseMapGoogle.cancelMarkerAnimation();
                return;
            }
            throw null;
        }
        Animator animator3 = (Animator) obj;
        // getViewById may return null, and both lookups below are guarded for that.
        RecyclerView recyclerView = (RecyclerView) ((BrowseMapGoogle) this.target).getViewById(R.id.itemList);
        if (recyclerView != null) {
            // The list also gives up its layout space.
            recyclerView.setVisibility(View.GONE);
        }
        RecyclerView recyclerView2 = (RecyclerView) ((BrowseMapGoogle) this.target).getViewById(R.id.itemList);
        if (recyclerView2 != null) {
            // Resetting alpha after hiding means the next display does not begin from the animated
            // alpha.
            recyclerView2.setAlpha(1.0f);
        }
        BrowseMapGoogle browseMapGoogle2 = (BrowseMapGoogle) this.target;
        browseMapGoogle2.isAnimating = false;
        // setValue, not postValue, so the view model's value changes immediately on the main
        // thread.
        browseMapGoogle2.viewModel.getItemListHidden().setValue(Boolean.TRUE);
    }
}
