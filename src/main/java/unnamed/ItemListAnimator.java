/*
 * A Consumer tied to a BrowseMapHuawei.ListAnimation, where the constructor's variant picks how to
 * react to each emitted value and the value itself is never read. Variant 0 prepares the Huawei
 * item list for a fade-in. Variant 1 clears the map-loading flag on the browse map's view model.
 * Any other variant throws a NullPointerException on accept.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.util.Consumer;
import androidx.recyclerview.widget.RecyclerView;

import app.browse.list.BrowseMapHuawei;

import com.app.tgtg.R;

public final class ItemListAnimator<T> implements Consumer {
    public final int variant;
    public final Object animation;

    @Override
    public final void accept(Object value) {
        int variant = this.variant;
        if (variant != 0) {
            if (variant != 1) {
                throw null;
            }
            BrowseMapHuawei browseMap = ((BrowseMapHuawei.ListAnimation) animation).browseMap;
            // Variant 1 only resets the loading flag and leaves the list views as they are.
            browseMap.getViewModel().getMapLoading().setValue(Boolean.FALSE);
            return;
        }
        // Show the list fully transparent so it can be faded in.
        ViewGroup itemList = (RecyclerView) ((BrowseMapHuawei.ListAnimation) animation).browseMap
                .getCachedView(R.id.itemList);
        itemList.setAlpha(0.0F);
        ViewGroup sameItemList = (RecyclerView) ((BrowseMapHuawei.ListAnimation) animation).browseMap
                .getCachedView(R.id.itemList);
        // Alpha is zeroed first so the list never appears at full opacity.
        sameItemList.setVisibility(View.VISIBLE);
    }

    public ItemListAnimator(int variant, Object animation) {
        this.variant = variant;
        this.animation = animation;
    }
}
