/*
 * Carries the DiscoverAdapter into a DiscoverBucketPresenter as that presenter's row-adapter
 * listener.
 */
package app.discover.careers;

public final class DiscoverScrollListener implements DiscoverBucketPresenter.DiscoverRowAdapterListener {
    public final DiscoverAdapter adapter;

    public DiscoverScrollListener(DiscoverAdapter discoverAdapter) {
        this.adapter = discoverAdapter;
    }
}
