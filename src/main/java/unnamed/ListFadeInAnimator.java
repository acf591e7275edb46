/*
 * A Consumer for a BrowseMapGoogle.ListAnimation, where the variant fixed at construction picks
 * the reaction. Variant 0 gets the Google item list ready to fade in. Variant 1 writes FALSE to
 * the map-loading value of the browse map's viewModel. Any other variant throws a
 * NullPointerException.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.util.Consumer;
import androidx.recyclerview.widget.RecyclerView;

import app.browse.list.BrowseMapGoogle;

import com.app.tgtg.R;

public final class ListFadeInAnimator<T> implements Consumer {
    public final int variant;
    public final Object animation;

    @Override
    public final void accept(Object value) {
        // The accepted value is ignored; only the variant decides what happens.
        int variant = this.variant;
        if (variant != 0) {
            if (variant != 1) {
                throw null;
            }
            ((BrowseMapGoogle.ListAnimation) animation).browseMap.viewModel.getMapLoading().setValue(Boolean.FALSE);
            return;
        }
        // Show the list fully transparent so it can be faded in.
        ViewGroup itemList = (RecyclerView) ((BrowseMapGoogle.ListAnimation) animation).browseMap
                .getViewById(R.id.itemList);
        itemList.setAlpha(0.0F);
        ViewGroup sameItemList = (RecyclerView) ((BrowseMapGoogle.ListAnimation) animation).browseMap
                .getViewById(R.id.itemList);
        // Visibility is set after alpha 0 so the list never flashes at full opacity.
        sameItemList.setVisibility(View.VISIBLE);
    }

    public ListFadeInAnimator(int variant, Object animation) {
        this.variant = variant;
        this.animation = animation;
    }
}
