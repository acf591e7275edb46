/*
 * Declares a listener for rows of the careers DiscoverAdapter, bound to an owning DiscoverView2.
 */
package app.discover

import app.discover.careers.DiscoverAdapter

class DiscoverAdapterBinder(private val owner: DiscoverView2) : DiscoverAdapter.DiscoverRowListener
