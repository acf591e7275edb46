package com.app.tgtg.activities.tabdiscover.model

import android.os.Parcelable

/**
 * An entry of a discover carousel: an Item, or an EmptyItem placeholder. Adapters diff entries by
 * displayedParametersAreEqual, which compares only what the card shows.
 */
interface DiscoverItem : Parcelable {
    fun displayedParametersAreEqual(o: Any): Boolean
}
