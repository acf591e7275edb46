package app.discover.carousel

import android.content.Context
import com.app.tgtg.R

/**
 * The other card variant (Discover_Card_Variant other than "A", layout new_discover_store_view):
 * the same card with a reserve button, whose taps the adapter's reserveClickListener receives.
 */
class DiscoverStoreView(context: Context) :
    StoreItemView(context, null, 0, R.layout.new_discover_store_view)
