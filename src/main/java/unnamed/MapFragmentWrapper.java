package unnamed;

import app.browse.list.BrowseMapHuawei;

/** Hands the Huawei browse map to MapCameraUpdater. */
public final class MapFragmentWrapper {
    public final BrowseMapHuawei browseMap;

    public MapFragmentWrapper(BrowseMapHuawei browseMap) {
        this.browseMap = browseMap;
    }
}
