package unnamed;

import app.browse.list.BrowseMapGoogle;

/** Hands the Google browse map to MapLocationAction. */
public final class LocationMapHolder {
    public final BrowseMapGoogle browseMap;

    public LocationMapHolder(BrowseMapGoogle browseMap) {
        this.browseMap = browseMap;
    }
}
