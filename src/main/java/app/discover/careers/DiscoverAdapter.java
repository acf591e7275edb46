/*
 * Backs the discover list, with one row view per bucket. The layout id each row reports serves as
 * the view type, and onCreateViewHolder switches on that id to build the matching custom view.
 * Rating, shareable and carousel views get a Runnable that removes their own row from the rows
 * list. Bucket views share one RecycledViewPool and receive the click consumers held in the public
 * fields. Binding hands the row model to the view and controls recycling for favorite buckets.
 */
package app.discover.careers;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.discover.bucket.DiscoverBucketRow;
import app.discover.carousel.DiscoverCarouselItemView;
import app.discover.carousel.StoreListAdapter;

import com.google.android.gms.common.util.BiConsumer;

import com.app.tgtg.R;
import com.app.tgtg.activities.tabdiscover.model.DiscoverItem;
import com.app.tgtg.model.remote.discover.response.ItemBucket;
import com.app.tgtg.model.remote.item.StoreInformation;

import androidx.core.util.Consumer;

import java.util.ArrayList;
import java.util.List;

public class DiscoverAdapter extends RecyclerView.Adapter {

    public interface DiscoverRowListener {

    }

    /**
     * The consumer fields are handed to views only in onCreateViewHolder. If a field is reassigned
     * after that, holders that already exist keep the old consumer.
     */
    public Consumer<app.discover.carousel.DiscoverAdapter> favoriteConsumer;
    public BiConsumer<DiscoverCarouselItemView, app.discover.carousel.DiscoverAdapter> bucketConsumer;
    public Consumer<DiscoverItem> itemConsumer;
    public BiConsumer<DiscoverItem, app.discover.carousel.DiscoverAdapter> discoverItemConsumer;
    public BiConsumer<StoreInformation, StoreListAdapter> storeInfoConsumer;

    public DiscoverRowListener listener;

    // Rows shown in the list, one per bucket.
    public List<DiscoverBucketRow> rows = new ArrayList<>();

    /**
     * One pool is shared by every nested bucket list, so inner item views can move between rows
     * instead of being inflated again.
     */
    public RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();

    // Returns the index of the first row of the same class, or -1.
    public final int indexOf(DiscoverBucketRow row) {
        // Rows are matched by class, not by identity. Removal runnables therefore remove the first
        // row whose class equals the bucket's class, even if it is a different instance.
        for (int i = 0; i < rows.size(); i++) {

            DiscoverBucketRow existingRow = rows.get(i);

            if (existingRow.getClass().equals(row.getClass())) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id doubles as the view type. An id not listed in onCreateViewHolder falls to
        // the default presenter branch.
        return rows.get(position).getLayoutFile();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DiscoverViewHolder discoverViewHolder = (DiscoverViewHolder) holder;

        // The row and position must be set on each bind, because recycled holders keep values from
        // earlier rows.
        DiscoverBucketRow bucket = rows.get(position);
        discoverViewHolder.row.setDiscoverRow(bucket);
        if(discoverViewHolder.row instanceof DiscoverBucketPresenter){
            ((DiscoverBucketPresenter)discoverViewHolder.row).setVerticalPosition(position);
        }

        // Disable view recycling of favorite buckets
        boolean favorite = bucket instanceof ItemBucket && ((ItemBucket)bucket).isFavorite();
        // RecyclerView counts setIsRecyclable calls, so the holder remembers what it last set and
        // calls again only when that changes. For example, a favorite bind sets false with the
        // flag now true. A second favorite bind makes no call. A later non-favorite bind sets true
        // and clears the flag, which leaves the count balanced.
        if (favorite != discoverViewHolder.heldUnrecyclable) {
            // Paired calls: set back to true once the holder is bound to a non-favorite row.
            discoverViewHolder.setIsRecyclable(!favorite);
            discoverViewHolder.heldUnrecyclable = favorite;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DiscoverRowView row;

        switch (viewType) {

            // Each self-removing view gets a Runnable that holds this adapter and the view itself,
            // so it can find and delete its current bucket later.
            case R.layout.discover_rating:{

                DiscoverRatingView ratingView = new DiscoverRatingView(parent.getContext());
                row = ratingView;
                ratingView.setSelfRemovalRunnable(new RemoveBucketRunnable(this, row));

                break;
            }
            case R.layout.discover_shareable_view:{
                ShareableMomentView view = new ShareableMomentView(parent.getContext());
                row = view;
                view.setSelfRemovalRunnable(new RemoveShareableRunnable(this, row));
                break;
            }
            case R.layout.discover_carousel:{
                CarouselView view = new CarouselView(parent.getContext());
                row = view;
                view.setSelfRemovalRunnable(new RemoveFavoriteRunnable(this, row));
                break;
            }
            case R.layout.discover_supermarket_bucket_view:{
                BucketView bucketView = new BucketView(parent.getContext());
                row = bucketView;
                // The supermarket bucket shares the adapter-wide pool and reports store clicks
                // through storeInfoConsumer.
                bucketView.setViewPool(viewPool);
                bucketView.setItemConsumer(storeInfoConsumer);
                break;
            }
            case R.layout.discover_not_live_here_view:{
                row = new NotLiveHereView(parent.getContext());
                break;
            }
            case R.layout.discover_nothing_within_distance_view:{
                row = new NothingWithinDistanceView(parent.getContext());
                break;
            }
            case R.layout.discover_donation_view:{
                DiscoverDonationView donationView = new DiscoverDonationView(parent.getContext());
                row = donationView;
                break;
            }
            case R.layout.discover_location_view:{
                DiscoverLocationView v = new DiscoverLocationView(parent.getContext());
                row = v;
                break;
            }
            case R.layout.discover_almost_sold_out_view:{
                DiscoverAlmostSoldOutView view = new DiscoverAlmostSoldOutView(parent.getContext());
                row = view;
                break;
            }
            case R.layout.discover_wecare_view:{
                WeCareView wecareView = new WeCareView(parent.getContext());
                row = wecareView;
                break;
            }
            default:{
                // Every layout not matched above, including the generic bucket layout, becomes a
                // DiscoverBucketPresenter wired with all of the item, favorite and reserve
                // consumers.
                DiscoverBucketPresenter presenter = new DiscoverBucketPresenter(parent.getContext());
                row = presenter;
                presenter.setScrollListener(new DiscoverScrollListener(this));
                presenter.setViewPool(viewPool);
                presenter.setItemConsumer(bucketConsumer);
                presenter.setFavoriteClickConsumer(itemConsumer);
                presenter.setReserveClickConsumer(discoverItemConsumer);
                presenter.setFavoriteAdapterConsumer(favoriteConsumer);
            }
        }

        // The holder stores the row view, and onBindViewHolder later casts to it and binds through
        // it.
        DiscoverViewHolder discoverViewHolder = new DiscoverViewHolder(row);

        return discoverViewHolder;
    }

    public class DiscoverViewHolder extends RecyclerView.ViewHolder{

        public DiscoverRowView row;

        private boolean heldUnrecyclable;

        public DiscoverViewHolder(DiscoverRowView row) {
            super(row);
            this.row = row;
        }

    }
}
