/*
 * Removes the rating row once it has been handled. It records in AppSettings2 that the rating is
 * handled, removes the first row of the rating bucket's class from the adapter, notifies the list,
 * and zeroes the static UserSession.lastRefreshTime.
 */
package app.discover.careers;

import app.cache.dao.AppSettings2;
import app.cache.dao.UserSession;
import app.discover.bucket.DiscoverBucketRow;

public final class RemoveBucketRunnable implements Runnable {
    public final DiscoverAdapter adapter;
    public final DiscoverRowView row;

    @Override
    public final void run() {
        DiscoverBucketRow bucket;
        DiscoverAdapter discoverAdapter = this.adapter;
        DiscoverRowView discoverRowView = this.row;
        // The row passed in must be a DiscoverRatingView, otherwise this cast throws.
        bucket = ((DiscoverRatingView) discoverRowView).getBucket();
        // This flag is set before the lookup, so it is recorded even when no matching row is
        // found.
        AppSettings2.setRatingHandled(true);
        int indexOf = discoverAdapter.indexOf(bucket);
        // When indexOf returns -1, because the row is already gone, nothing is removed and the
        // refresh time is left alone.
        if (indexOf != -1) {
            discoverAdapter.rows.remove(indexOf);
            discoverAdapter.notifyItemRemoved(indexOf);
            UserSession session = UserSession.getInstance();
            UserSession.lastRefreshTime = 0L;
        }
    }

    public RemoveBucketRunnable(DiscoverAdapter discoverAdapter, DiscoverRowView discoverRowView) {
        this.adapter = discoverAdapter;
        this.row = discoverRowView;
    }
}
