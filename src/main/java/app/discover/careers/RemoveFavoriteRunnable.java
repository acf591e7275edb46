/*
 * Removes a carousel row from the discover list. It looks up the first row whose class matches the
 * carousel's bucket, removes it, notifies the list of the removal, and zeroes
 * UserSession.lastRefreshTime.
 */
package app.discover.careers;

import app.cache.dao.UserSession;

public final class RemoveFavoriteRunnable implements Runnable {
    public final DiscoverAdapter adapter;
    public final DiscoverRowView row;

    @Override
    public final void run() {
        DiscoverAdapter discoverAdapter = this.adapter;
        DiscoverRowView discoverRowView = this.row;
        // The row must be a CarouselView. A missing match returns -1 and leaves both the list and
        // the refresh time unchanged.
        int indexOf = discoverAdapter.indexOf(((CarouselView) discoverRowView).getBucket());
        if (indexOf != -1) {
            discoverAdapter.rows.remove(indexOf);
            // Notifying with the same index just removed keeps the RecyclerView's positions in
            // step with rows.
            discoverAdapter.notifyItemRemoved(indexOf);
            UserSession session = UserSession.getInstance();
            UserSession.lastRefreshTime = 0L;
        }
    }

    public RemoveFavoriteRunnable(DiscoverAdapter discoverAdapter, DiscoverRowView discoverRowView) {
        this.adapter = discoverAdapter;
        this.row = discoverRowView;
    }
}
