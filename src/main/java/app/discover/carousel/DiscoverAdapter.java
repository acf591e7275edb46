/*
 * Feeds a RecyclerView carousel of discover items, choosing one of four card views per item and
 * forwarding card, favorite and reserve taps to consumers that callers assign to the public
 * listener fields. updateItems replaces the list and uses DiffUtil with ItemDiffCallback to
 * dispatch only the changes. getItemViewType returns a layout id that onCreateViewHolder maps back
 * to a view class, and onBindViewHolder pushes the item into that view. Each view holder wires
 * favorite and reserve actions that reach the listeners through the holder's outer adapter when a
 * tap happens.
 */
package app.discover.carousel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.util.Consumer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.config.RemoteConfigManager;
import app.ui.map.CompactStoreItemView;
import app.util2.ItemViewUtils;

import com.app.tgtg.R;
import com.app.tgtg.activities.tabdiscover.model.DiscoverItem;
import com.app.tgtg.activities.tabdiscover.model.EmptyItem;
import com.app.tgtg.model.remote.item.response.Item;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class DiscoverAdapter extends RecyclerView.Adapter<DiscoverAdapter.DiscoverViewHolder> {
    /**
     * Listener fields may stay null; every use checks for null when a tap happens, so they can be
     * assigned or replaced after views exist.
     */
    public Consumer<DiscoverItem> favoriteClickListener;
    public List<DiscoverItem> items = new ArrayList();
    /**
     * Set by updateItems before the list is filled, and read by getItemViewType, which calls
     * equals on it.
     */
    public String listType;
    public Consumer<DiscoverItem> reserveClickListener;
    public Consumer<DiscoverCarouselItemView> storeClickListener;

    public class DiscoverViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public DiscoverCarouselItemView card;

        /**
         * The whole card is the store-tap target, while the favorite and reserve actions keep this
         * holder so they can reach the adapter later.
         */
        public DiscoverViewHolder(DiscoverCarouselItemView discoverCarouselItemView) {
            super(discoverCarouselItemView);
            this.card = discoverCarouselItemView;
            discoverCarouselItemView.setOnClickListener(this);
            this.card.setFavoriteOnClickLister(new FavoriteClickAction(this));
            this.card.setReserveOnClickLister(new ReserveClickAction(this));
        }

        /**
         * Lets the separate FavoriteClickAction and ReserveClickAction classes read the enclosing
         * adapter's listeners.
         */
        DiscoverAdapter getAdapter() {
            return DiscoverAdapter.this;
        }

        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            // Without a connection only a short toast (duration 0 is LENGTH_SHORT) is shown and no
            // listener runs.
            if (!ItemViewUtils.isNetworkAvailable(this.card.getContext())) {
                Toast.makeText(this.card.getContext(), this.card.getContext().getString(R.string.generic_error_unable_to_connect_to_internet_please_try_again_later), 0).show();
                return;
            }
            Consumer<DiscoverCarouselItemView> listener = DiscoverAdapter.this.storeClickListener;
            if (listener != null) {
                DiscoverCarouselItemView discoverCarouselItemView = this.card;
                // EmptyFavoritesView cards match none of these types, so tapping a placeholder
                // does nothing.
                if (discoverCarouselItemView instanceof StoreItemView || discoverCarouselItemView instanceof DiscoverStoreView || discoverCarouselItemView instanceof CompactStoreItemView) {
                    listener.accept(discoverCarouselItemView);
                }
            }
        }
    }

    public void updateItems(List<Item> list, String listType) {
        this.listType = listType;
        // A copy, so the caller's list is left unchanged; the raw ArrayList holds both Item and
        // EmptyItem entries.
        ArrayList arrayList = new ArrayList(list);
        if (arrayList.isEmpty()) {
            // An empty result shows two placeholders, one built with true and one with false,
            // which areItemsTheSame tells apart through equals.
            arrayList.add(new EmptyItem(true));
            arrayList.add(new EmptyItem(false));
        }
        // Compute the difference between the old and the new item list
        List<DiscoverItem> oldItems = this.items;
        // oldItems is the same object as items, so the diff must be computed before the clear
        // below; clearing first would diff against an empty list. Move detection is on.
        ItemDiffCallback callback = new ItemDiffCallback(oldItems, arrayList);
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(callback, true);
        this.items.clear();
        this.items.addAll(arrayList);
        // Dispatch the computed updates to this adapter
        diffResult.dispatchUpdatesTo(this);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.items.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemViewType(int i) {
        // Layout ids double as view types: an EmptyItem gets the empty layout; the
        // LastChanceToSave list with Show_Compressed_Bucket on gets the compact layout; otherwise
        // remote variant A picks discover_store_view and any other variant
        // new_discover_store_view.
        return this.items.get(i) instanceof EmptyItem ? R.layout.discover_empty_favorite_view : (!this.listType.equals("LastChanceToSave") || !RemoteConfigManager.INSTANCE.getConfig().getBoolean("Show_Compressed_Bucket")) ? RemoteConfigManager.INSTANCE.getDiscoverCardVariant().equalsIgnoreCase("A") ? R.layout.discover_store_view : R.layout.new_discover_store_view : R.layout.store_view_item_view;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(DiscoverViewHolder discoverViewHolder, int i) {
        DiscoverCarouselItemView discoverCarouselItemView = discoverViewHolder.card;
        discoverCarouselItemView.setItem(this.items.get(i));
        if (discoverCarouselItemView instanceof CompactStoreItemView) {
            CompactStoreItemView storeItemView = (CompactStoreItemView) discoverCarouselItemView;
            // Name and distance visibility and the 84 dp minimum height of the info block are set
            // again on every bind.
            TextView textView = (TextView) storeItemView.findCachedView(R.id.storeName);
            textView.setVisibility(View.VISIBLE);
            TextView textView2 = (TextView) storeItemView.findCachedView(R.id.distance);
            textView2.setVisibility(View.VISIBLE);
            LinearLayout linearLayout = (LinearLayout) storeItemView.findCachedView(R.id.llItemInfo);
            linearLayout.setMinimumHeight(ItemViewUtils.dpToPx(84));
            // Items are treated as rows of three and only the final, possibly partial, row is
            // flagged: with 7 items (7 % 3 = 1) just index 6, with 8 items indices 6 and 7, with 9
            // items indices 6 to 8.
            int size = this.items.size();
            boolean isLastRow = false;
            if (size % 3 == 0) {
                if (i == this.items.size() - 1 || i == this.items.size() - 2 || i == this.items.size() - 3) {
                    isLastRow = true;
                }
                storeItemView.setItemWidth(isLastRow);
            } else if (this.items.size() % 3 == 2) {
                if (i == this.items.size() - 1 || i == this.items.size() - 2) {
                    isLastRow = true;
                }
                storeItemView.setItemWidth(isLastRow);
            } else {
                storeItemView.setItemWidth(i == this.items.size() - 1);
            }
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public DiscoverViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Maps the layout id back to a view: new_discover_store_view gives DiscoverStoreView,
        // store_view_item_view gives CompactStoreItemView, the empty layout gives
        // EmptyFavoritesView, and discover_store_view or any other id falls back to StoreItemView.
        DiscoverCarouselItemView discoverCarouselItemView = i != R.layout.discover_empty_favorite_view ? i != R.layout.new_discover_store_view ? i != R.layout.store_view_item_view ? new StoreItemView(viewGroup.getContext()) : new CompactStoreItemView(viewGroup.getContext()) : new DiscoverStoreView(viewGroup.getContext()) : new EmptyFavoritesView(viewGroup.getContext());
        return new DiscoverViewHolder(discoverCarouselItemView);
    }

    public static class ItemDiffCallback extends DiffUtil.Callback {
        public final List<DiscoverItem> newItems;
        public final List<DiscoverItem> oldItems;

        public ItemDiffCallback(List<DiscoverItem> list, List<DiscoverItem> list2) {
            this.oldItems = list;
            this.newItems = list2;
        }

        @Override
        public int getOldListSize() {
            return this.oldItems.size();
        }

        @Override
        public int getNewListSize() {
            return this.newItems.size();
        }

        @Override
        public boolean areContentsTheSame(int i, int i2) {
            DiscoverItem discoverItem = this.oldItems.get(i);
            DiscoverItem discoverItem2 = this.newItems.get(i2);
            return (discoverItem == null || !discoverItem.displayedParametersAreEqual(discoverItem2)) ? false : true;
        }

        @Override
        public boolean areItemsTheSame(int i, int i2) {
            DiscoverItem discoverItem = this.newItems.get(i2);
            DiscoverItem discoverItem2 = this.oldItems.get(i);
            if ((discoverItem instanceof EmptyItem) && (discoverItem2 instanceof EmptyItem)) {
                return Objects.equals(discoverItem, discoverItem2);
            }
            if ((discoverItem instanceof Item) && ((Item) discoverItem).getInformation().getItemId() == null) {
                return false;
            }
            if ((discoverItem2 instanceof Item) && ((Item) discoverItem2).getInformation().getItemId() == null) {
                return false;
            }
            if (!(discoverItem instanceof Item) || !(discoverItem2 instanceof Item)) {
                return false;
            }
            return Objects.equals(((Item) discoverItem).getInformation().getItemId(), ((Item) discoverItem2).getInformation().getItemId());
        }
    }
}
