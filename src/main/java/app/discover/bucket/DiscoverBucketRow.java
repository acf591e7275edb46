/*
 * Base for a discover row that decides, item by item, whether an offer belongs in it. Subclasses
 * can override isFull, retainsOnlyValidItems and getLayoutFile, and testItem combines isFull with
 * the location, favorite and stock checks.
 */
package app.discover.bucket;

import com.app.tgtg.R;
import com.app.tgtg.activities.tabdiscover.model.DiscoverItem;
import com.app.tgtg.activities.tabdiscover.model.EmptyItem;
import com.app.tgtg.model.remote.item.LatLngInfo;
import com.app.tgtg.model.remote.item.PickupLocation;
import com.app.tgtg.model.remote.item.response.Item;

public abstract class DiscoverBucketRow {
	private static final String TAG = "DiscoverRow";
	/**
	 * Fixed coordinate pair that isTGTGStore compares each pickup location against, using
	 * LatLngInfo.equals.
	 */
	private final LatLngInfo tgtg = new LatLngInfo(55.682671, 12.5314743);
	public int title;

	public boolean retainsOnlyValidItems() {
		return false;
	}

	public int getTitle() {
		return title;
	}

	public boolean isTGTGStore(PickupLocation location) {
		return tgtg.equals(location.getLatLngInfo());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null || getClass() != obj.getClass()) return false;
		// No fields are compared, so any two rows of the same concrete class count as equal.
		return true;
	}

	public boolean isFull() {
		return false;
	}

	public int getLayoutFile() {
		return R.layout.discover_bucket_view;
	}

	// Accepts available, non-favorite items while the row has room, skipping the store at the fixed location.
	public boolean testItem(DiscoverItem item) {
		// Empty placeholders are rejected first. Any other item is cast to Item, so it must be
		// one.
		if (item instanceof EmptyItem) return false;
		Item offer = (Item) item;
		// isFull is checked first, so a full row rejects without reading the offer. A stock of
		// zero or less is rejected.
		return !isFull() && !isTGTGStore(offer.getPickupLocation()) && !offer.getFavorite() && offer.getItemsAvailable() > 0;
	}

}
