/*
 * Drops one discover bucket row from a DiscoverCarouselAdapter and then tells the adapter's
 * removal listener. Both branches take the same path: read the bucket from the row view, find its
 * index with indexOfItemClass, remove that entry from getItems(), notify the adapter of that
 * single position, and pass TRUE to the listener.
 */
package unnamed;

import androidx.core.util.Consumer;

import app.discover.carousel.DiscoverCarouselAdapter;
import app.discover.bucket.DiscoverBucketRow;
import app.discover.careers.IxneLorView;
import app.discover.careers.TriviaView;

/**
 * Runnable whose variant picks the row type. Variant 0 reads the bucket from a TriviaView and
 * variant 1 from a IxneLorView. Any other variant throws a NullPointerException when run.
 */
public final class ItemRemover implements Runnable {
    /**
     * Decides which row view type rowView is cast to in run.
     */
    public final int variant;
    /**
     * Cast to DiscoverCarouselAdapter on each use, so it must be one.
     */
    public final Object adapter;
    public final Object rowView;

    // Removes the row's bucket from the adapter and reports the removal.
    @Override
    public final void run() {
        int variant = this.variant;
        if (variant != 0) {
            if (variant != 1) {
                throw null;
            }
            DiscoverBucketRow bucket = ((IxneLorView) rowView).getBucket();
            int position = DiscoverCarouselAdapter.Companion.indexOfItemClass((DiscoverCarouselAdapter) adapter, bucket);
            // An index of -1 means the bucket is not in the list, so nothing is removed or
            // notified. Removing the entry first and then notifying the same index keeps the rows
            // on screen in step with getItems(). For example, removing position 2 moves every
            // later row up by one.
            if (position != -1) {
                ((DiscoverCarouselAdapter) adapter).getItems().remove(position);
                ((DiscoverCarouselAdapter) adapter).notifyItemRemoved(position);
            }
            // The listener sits outside the position check, so it receives TRUE even when no row
            // was found. A null listener is simply skipped.
            Consumer<Boolean> onBucketRemoved = ((DiscoverCarouselAdapter) adapter).getRemovalListener();
            if (onBucketRemoved != null) {
                onBucketRemoved.accept(Boolean.TRUE);
            }
            return;
        }
        // Variant 0 runs the same steps as variant 1, with the bucket read from a TriviaView.
        DiscoverBucketRow bucket = ((TriviaView) rowView).getBucket();
        int position = DiscoverCarouselAdapter.Companion.indexOfItemClass((DiscoverCarouselAdapter) adapter, bucket);
        if (position != -1) {
            ((DiscoverCarouselAdapter) adapter).getItems().remove(position);
            ((DiscoverCarouselAdapter) adapter).notifyItemRemoved(position);
        }
        Consumer<Boolean> onBucketRemoved = ((DiscoverCarouselAdapter) adapter).getRemovalListener();
        if (onBucketRemoved != null) {
            onBucketRemoved.accept(Boolean.TRUE);
        }
    }

    public ItemRemover(int variant, Object adapter, Object rowView) {
        this.variant = variant;
        this.adapter = adapter;
        this.rowView = rowView;
    }
}
