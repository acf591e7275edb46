/*
 * Forwards a card's reserve tap to the adapter's reserveClickListener, passing the item bound to
 * that card.
 */
package app.discover.carousel;

import androidx.core.util.Consumer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import android.util.Log;

import com.app.tgtg.activities.tabdiscover.model.DiscoverItem;

public final class ReserveClickAction implements Function0<Unit> {
    public final DiscoverAdapter.DiscoverViewHolder holder;

    public ReserveClickAction(DiscoverAdapter.DiscoverViewHolder discoverViewHolder) {
        this.holder = discoverViewHolder;
    }

    @Override
    public final Unit invoke() {
        DiscoverAdapter.DiscoverViewHolder discoverViewHolder = this.holder;
        DiscoverAdapter discoverAdapter = discoverViewHolder.getAdapter();
        Log.d("Discover", "DiscoverItemAdapter, favorite Click");
        Consumer<DiscoverItem> listener = discoverAdapter.reserveClickListener;
        if (listener != null) {
            DiscoverCarouselItemView discoverCarouselItemView = discoverViewHolder.card;
            if (discoverCarouselItemView instanceof DiscoverStoreView) {
                listener.accept(discoverCarouselItemView.getItem());
            }
        }
        return Unit.INSTANCE;
    }
}
