/*
 * Forwards a card's favorite tap to the adapter's favoriteClickListener, passing the item bound to
 * that card.
 */
package app.discover.carousel;

import androidx.core.util.Consumer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import android.util.Log;

import com.app.tgtg.activities.tabdiscover.model.DiscoverItem;

public final class FavoriteClickAction implements Function0<Unit> {
    public final DiscoverAdapter.DiscoverViewHolder holder;

    public FavoriteClickAction(DiscoverAdapter.DiscoverViewHolder discoverViewHolder) {
        this.holder = discoverViewHolder;
    }

    @Override
    public final Unit invoke() {
        DiscoverAdapter.DiscoverViewHolder discoverViewHolder = this.holder;
        DiscoverAdapter discoverAdapter = discoverViewHolder.getAdapter();
        Log.d("Discover", "DiscoverItemAdapter, favorite Click");
        Consumer<DiscoverItem> listener = discoverAdapter.favoriteClickListener;
        if (listener != null) {
            DiscoverCarouselItemView discoverCarouselItemView = discoverViewHolder.card;
            if (discoverCarouselItemView instanceof StoreItemView || discoverCarouselItemView instanceof DiscoverStoreView) {
                listener.accept(discoverCarouselItemView.getItem());
            }
        }
        return Unit.INSTANCE;
    }
}
