/*
 * Removes the shareable-moment row from the discover list. It finds the first row of the bucket's
 * class, removes it, notifies the list, and then zeroes the static UserSession.lastRefreshTime.
 */
package app.discover.careers;

import app.cache.dao.UserSession;

public final class RemoveShareableRunnable implements Runnable {
    public final DiscoverAdapter adapter;
    public final DiscoverRowView row;

    @Override
    public final void run() {
        DiscoverAdapter discoverAdapter = this.adapter;
        DiscoverRowView discoverRowView = this.row;
        // The row must be a ShareableMomentView, otherwise this cast throws. If no row matches,
        // indexOf gives -1 and nothing changes.
        int indexOf = discoverAdapter.indexOf(((ShareableMomentView) discoverRowView).getBucket());
        if (indexOf != -1) {
            discoverAdapter.rows.remove(indexOf);
            discoverAdapter.notifyItemRemoved(indexOf);
            UserSession session = UserSession.getInstance();
            UserSession.lastRefreshTime = 0L;
        }
    }

    public RemoveShareableRunnable(DiscoverAdapter discoverAdapter, DiscoverRowView discoverRowView) {
        this.adapter = discoverAdapter;
        this.row = discoverRowView;
    }
}
