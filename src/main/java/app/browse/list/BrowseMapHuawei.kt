/*
 * Shows browse results as clustered markers on a Huawei map, with a snapping card list under it.
 * onCreateView creates the MapView. onMapReady wires the cluster manager and listeners, then calls
 * reload, which centres on the user, draws the radius circle and requests page 1 from the shared
 * BrowseViewModel. Fetched items reach showItems, which wraps each one in an ItemMapMarker for
 * clustering and passes the plain items to the cards. A marker tap scrolls to its card and starts
 * an icon-growing animation, which cancelMarkerAnimation undoes.
 */
package app.browse.list

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsEvent
import app.analytics.EventTrackingManager
import app.browse.adapters.MapItemsAdapter
import app.browse.item.ItemMapMarker
import app.browse.viewmodel.BrowseViewModel
import app.cache.dao.AppSettings2
import app.cache.dao.LocationManager2
import app.model.filters.UiEvent
import app.util.observeEvent
import app.util.toLatLngInfo
import com.app.tgtg.R
import com.app.tgtg.activities.main.fragments.browse.maputils.huawei.BrowseMapOverlayHuawei
import com.app.tgtg.customview.GenericErrorView
import com.app.tgtg.model.remote.item.LatLngInfo
import com.app.tgtg.model.remote.item.response.Item
import com.huawei.hms.maps.CameraUpdateFactory
import com.huawei.hms.maps.HuaweiMap
import com.huawei.hms.maps.MapView
import com.huawei.hms.maps.OnMapReadyCallback
import com.huawei.hms.maps.clustering.ClusterManager
import com.huawei.hms.maps.clustering.view.DefaultClusterRenderer
import com.huawei.hms.maps.model.BitmapDescriptor
import com.huawei.hms.maps.model.BitmapDescriptorFactory
import com.huawei.hms.maps.model.Circle
import com.huawei.hms.maps.model.CircleOptions
import com.huawei.hms.maps.model.LatLng
import com.huawei.hms.maps.model.MapStyleOptions
import com.huawei.hms.maps.model.MarkerOptions
import com.huawei.hms.maps.model.Polygon
import com.huawei.hms.maps.model.PolygonOptions
import kotlinx.coroutines.launch
import unnamed.ItemListAnimator
import unnamed.ItemListHideAnimationConsumer
import unnamed.MapCameraUpdater
import unnamed.MapFragmentWrapper
import kotlin.math.ln

/**
 * Page 1 of the browse tab on devices without Google Play services: the same map as
 * BrowseMapGoogle on a Huawei map, its markers wrapping the items as ItemMapMarker.
 */
class BrowseMapHuawei : Fragment(), OnMapReadyCallback {

    lateinit var viewModel: BrowseViewModel

    /**
     * Set in onMapReady and cleared in onDestroyView. reload and selectMapLocation return early
     * while it is null.
     */
    @JvmField var huaweiMap: HuaweiMap? = null
    @JvmField var currentLocation: LatLng? = null
    /**
     * Removed before each replacement, so at most one radius circle shows.
     */
    @JvmField var radiusCircle: Circle? = null
    @JvmField var markerAnimating = false

    /**
     * In kilometres and multiplied by 1000 for the circle, so 3 becomes 3000 m.
     */
    var searchRadius: Double? = null
    var mapHelper: MapView? = null
    var radiusPolygonOptions: PolygonOptions? = null
    var polygon: Polygon? = null
    var overlay: BrowseMapOverlayHuawei? = null
    /**
     * showError sets errorShown and currentError. hideErrorView clears both, while showItems
     * clears only the flag.
     */
    var errorShown = false
    var currentError: UiEvent? = null

    /**
     * Holds ItemMapMarker wrappers rather than items. It is null outside the span from onMapReady
     * to onDestroyView.
     */
    private var clusterManager: ClusterManager<ItemMapMarker>? = null
    private val itemsAdapter = MapItemsAdapter()
    private var markerAnimator: ValueAnimator? = null
    /**
     * The marker currently enlarged; cancelMarkerAnimation clears it.
     */
    private var selectedMarker: ItemMapMarker? = null
    private var mapView: MapView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewModel = ViewModelProvider(requireActivity()).get(BrowseViewModel::class.java)
        viewModel.locationSource = LocationManager2.get(requireActivity())
        val root = inflater.inflate(R.layout.browse_map_huawei, container, false)
        mapView = root.findViewById(R.id.mapviewHuawei)
        mapHelper = mapView
        // The MapView receives the fragment's create call here and its destroy call in
        // onDestroyView.
        mapView!!.onCreate(savedInstanceState)
        // The map is delivered later to onMapReady; until then huaweiMap stays null.
        mapView!!.getMapAsync(this)
        overlay = root.findViewById(R.id.mapOverlay)

        val itemList = root.findViewById<RecyclerView>(R.id.itemList)
        itemList.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        itemList.adapter = itemsAdapter
        // One card snaps into place per swipe.
        PagerSnapHelper().attachToRecyclerView(itemList)

        val wrapper = MapFragmentWrapper(this)
        // MapCameraUpdater is built around the same wrapper for both buttons: index 0 for the
        // search-area button, 1 for the my-location button.
        root.findViewById<View>(R.id.btnSearchArea).setOnClickListener { MapCameraUpdater(0, wrapper).invoke() }
        root.findViewById<View>(R.id.btnMyLocation).setOnClickListener { MapCameraUpdater(1, wrapper).invoke() }
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.getMapItems().observe(viewLifecycleOwner) { items -> showItems(items) }
        // true means there is no location and shows the Dismiss error; false does nothing.
        viewModel.mapEvents.observeEvent(viewLifecycleOwner) { noLocation ->
            if (noLocation) showError(UiEvent.Dismiss)
        }
        viewModel.errorEvents.observeEvent(viewLifecycleOwner) { showError(UiEvent.Cancel) }
        // Hiding the list returns the enlarged marker to its normal icon.
        viewModel.itemListHidden.observe(viewLifecycleOwner) { hidden ->
            if (hidden == true) cancelMarkerAnimation()
        }
    }

    override fun onMapReady(map: HuaweiMap) {
        huaweiMap = map
        map.setMapStyle(MapStyleOptions.loadRawResourceStyle(requireContext(), R.raw.map_style))
        map.uiSettings.isMapToolbarEnabled = false
        overlay?.setMap(map)
        val manager = ClusterManager<ItemMapMarker>(requireContext(), map)
        manager.renderer = MyClusterRenderer(requireContext(), map, manager)
        manager.setOnClusterItemClickListener { marker ->
            selectMarker(marker)
            // Returning true marks the tap as handled, so the map's default marker behaviour is
            // skipped.
            true
        }
        // Marker taps go to the cluster manager, which calls the item listener above for single
        // markers.
        map.setOnMarkerClickListener { marker -> manager.onMarkerClick(marker) }
        map.setOnMapClickListener { hideItemList() }
        // The overlay radius is recomputed when the camera comes to rest, whereas the Google page
        // does this on every camera move.
        map.setOnCameraIdleListener { overlay?.updateRadius() }
        clusterManager = manager
        // false forces the first fetch whatever the cache state.
        reload(false)
    }

    /**
     * Centres the map on the user's location, redraws the radius and fetches the items around it.
     * A reload with [keepCache] true and a fresh cache only redraws.
     */
    fun reload(keepCache: Boolean) {
        val map = huaweiMap ?: return
        viewLifecycleOwner.lifecycleScope.launch {
            searchRadius = getDefaultRadius()
            // getLocation may suspend, and on failure it shows its own error and returns null.
            currentLocation = getLocation()?.latLngHuawei
            // Without a location there is no radius to draw (its polygon options would be null).
            val center = currentLocation ?: return@launch
            updateRadiusCoroutine()
            radiusCircle?.remove()
            // The radius is converted from kilometres to metres. A stroke colour of 0 is fully
            // transparent, so no outline shows.
            radiusCircle = map.addCircle(CircleOptions().center(center).radius(searchRadius!! * 1000).strokeColor(0))
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(center, calculateZoomForRadius(radiusCircle)))
            // With keepCache true, the fetch is skipped unless the view model reports an expired
            // cache. Camera and circle are redrawn either way.
            if (!keepCache || viewModel.isCacheExpired()) {
                viewModel.fetchMapItems(1, center.toLatLngInfo(), searchRadius!!)
            }
        }
    }

    fun getDefaultRadius(): Double = AppSettings2.radius

    /**
     * Returns null when there is no locationSource or when the lookup throws. In the throwing
     * case, the Reset error is shown first.
     */
    suspend fun getLocation(): LatLngInfo? = try {
        viewModel.locationSource?.getUserLocation()
    } catch (e: Throwable) {
        // The location lookup fails with a FlaggedException, which is a Throwable.
        showError(UiEvent.Reset)
        null
    }

    /** The zoom at which the circle fills the map's width. */
    fun calculateZoomForRadius(circle: Circle?): Float {
        // With no circle, the fixed zoom of 12 is used.
        if (circle == null) return DEFAULT_ZOOM
        // Worked example: a 3000 m circle gives scale 6, so the zoom is 16 − log2(6) ≈ 13.42. A
        // 1000 m circle gives zoom 15, and halving the radius adds one zoom level.
        val scale = circle.radius / 500
        return (16 - ln(scale) / ln(2.0)).toFloat()
    }

    private fun showItems(items: ArrayList<Item>) {
        errorShown = false
        val manager = clusterManager ?: return
        // The old markers are cleared and cluster() re-renders the new set, so no markers from the
        // previous search remain.
        manager.clearItems()
        // Each Item is wrapped in a new ItemMapMarker for the cluster manager, while the cards get
        // the plain items.
        manager.addItems(items.map { ItemMapMarker(it) })
        manager.cluster()
        itemsAdapter.setItems(items)
        viewModel.mapLoading.value = false
        // An empty result hides the cards; showItemList is what shows them again.
        if (items.isEmpty()) getCachedView<RecyclerView>(R.id.itemList)?.visibility = View.GONE
    }

    private fun selectMarker(marker: ItemMapMarker) {
        // Any earlier animation is stopped first, so only one marker grows at a time.
        cancelMarkerAnimation()
        selectedMarker = marker
        // The card is found by the wrapped item. A negative index leaves the list where it is.
        val position = itemsAdapter.indexOfItem(marker.item)
        if (position >= 0) getCachedView<RecyclerView>(R.id.itemList)?.scrollToPosition(position)
        val icons = markerIcons()
        // The animator runs from 0 to the last icon index over 250 ms. HuaweiMarkerAnimator gets
        // the marker and the icons to apply on each update.
        markerAnimator = ValueAnimator.ofInt(0, icons.size - 1).apply {
            duration = 250
            addUpdateListener(HuaweiMarkerAnimator(this@BrowseMapHuawei, marker, icons))
            start()
        }
    }

    /** The marker icon scaled from 1.0 up to 1.5 in steps of 0.05, one icon per animation frame. */
    private fun markerIcons(): ArrayList<BitmapDescriptor?> {
        val drawable = requireContext().getDrawable(R.drawable.ic_map_marker_green)!!
        val icons = ArrayList<BitmapDescriptor?>()
        var scale = 1f
        // HuaweiScaleLimit ends the loop, and HuaweiScaleIncrement gives the next scale.
        while (HuaweiScaleLimit(scale)) {
            val width = (drawable.intrinsicWidth * scale).toInt()
            val height = (drawable.intrinsicHeight * scale).toInt()
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            // Bounds match the bitmap so the drawable is drawn at the scaled size. ARGB_8888 keeps
            // the icon's transparency.
            drawable.setBounds(0, 0, width, height)
            drawable.draw(Canvas(bitmap))
            icons.add(BitmapDescriptorFactory.fromBitmap(bitmap))
            scale = HuaweiScaleIncrement(scale)
        }
        return icons
    }

    /** Fades the item list in under the map. */
    fun showItemList() {
        val itemList = getCachedView<RecyclerView>(R.id.itemList) ?: return
        // A list that is already visible is not faded in again.
        if (itemList.visibility == View.VISIBLE) return
        val animation = ListAnimation(this)
        viewModel.itemListHidden.value = false
        // ItemListAnimator is called with index 0 before the fade and with index 1 once it ends.
        ItemListAnimator<Any>(0, animation).accept(null)
        itemList.animate().alpha(1f).setDuration(250).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animator: Animator) {
                ItemListAnimator<Any>(1, animation).accept(null)
            }
        })
    }

    /** Fades the item list out; at the end it is gone and the selection is cleared. */
    fun hideItemList() {
        val itemList = getCachedView<RecyclerView>(R.id.itemList) ?: return
        markerAnimating = true
        itemList.animate().alpha(0f).setDuration(250).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animator: Animator) {
                // Index 0 handles a completed fade-out, and index 1 handles a cancelled one.
                ItemListHideAnimationConsumer<Animator>(0, this@BrowseMapHuawei).accept(animator)
            }

            override fun onAnimationCancel(animator: Animator) {
                ItemListHideAnimationConsumer<Animator>(1, this@BrowseMapHuawei).accept(animator)
            }
        })
    }

    /** Stops the marker animation and puts the selected marker back to its normal icon. */
    fun cancelMarkerAnimation() {
        markerAnimator?.cancel()
        markerAnimator = null
        val marker = selectedMarker ?: return
        selectedMarker = null
        clusterManager?.renderer?.getMarker(marker)?.let {
            // The first icon is the unscaled one. A z-index of 0 puts the marker back among the
            // others.
            it.setIcon(markerIcons().first())
            it.zIndex = 0f
        }
    }

    /**
     * Unchecked cast: a wrong T fails with a ClassCastException where the result is used. Returns
     * null before the view exists or when the id is missing.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> getCachedView(id: Int): T? = view?.findViewById<View>(id) as T?

    fun trackScreenView() {
        EventTrackingManager.track(AnalyticsEvent.SCREEN_MAP)
    }

    private fun showError(event: UiEvent) {
        errorShown = true
        currentError = event
        getCachedView<GenericErrorView>(R.id.errorView)?.let {
            it.visibility = View.VISIBLE
            it.showError(event)
        }
    }

    fun hideErrorView() {
        errorShown = false
        currentError = null
        getCachedView<GenericErrorView>(R.id.errorView)?.visibility = View.GONE
    }

    override fun onDestroyView() {
        // Runs while clusterManager is still set, because resetting the selected marker's icon
        // reads its renderer.
        cancelMarkerAnimation()
        huaweiMap = null
        clusterManager = null
        mapView?.onDestroy()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        trackScreenView()
    }

    /** The list animation of this map, handed to ItemListAnimator. */
    class ListAnimation(@JvmField val browseMap: BrowseMapHuawei)

    /** Draws the items with the green marker icon. */
    class MyClusterRenderer(context: Context, map: HuaweiMap, manager: ClusterManager<ItemMapMarker>) :
        DefaultClusterRenderer<ItemMapMarker>(context, map, manager) {
        /**
         * Created once per renderer on first use and shared by every item marker.
         */
        private val icon: BitmapDescriptor by lazy {
            val drawable = context.getDrawable(R.drawable.ic_map_marker_green)!!
            val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            drawable.draw(Canvas(bitmap))
            BitmapDescriptorFactory.fromBitmap(bitmap)
        }

        /**
         * Only single items receive this icon; clusters keep the default renderer's look.
         */
        override fun onBeforeClusterItemRendered(item: ItemMapMarker, markerOptions: MarkerOptions) {
            markerOptions.icon(icon)
        }
    }

    companion object {
        @JvmField val defaultIndex = 0
        private const val DEFAULT_ZOOM = 12f

        @JvmStatic
        fun getClusterManager(fragment: BrowseMapHuawei): ClusterManager<ItemMapMarker> = fragment.clusterManager!!

        /** Searches again around the map centre, within the radius the overlay shows. */
        @JvmStatic
        fun selectMapLocation(fragment: BrowseMapHuawei) {
            val map = fragment.huaweiMap ?: return
            // The new search uses the camera target as its centre instead of the user's location.
            val center = map.cameraPosition.target
            // Uses the settings radius when there is no overlay or it reports none.
            val radius = fragment.overlay?.getCurrentRadius() ?: fragment.getDefaultRadius()
            fragment.currentLocation = center
            fragment.searchRadius = radius
            fragment.viewLifecycleOwner.lifecycleScope.launch { fragment.updateRadiusCoroutine() }
            // Always requests page 1, so the cache is ignored.
            fragment.viewModel.fetchMapItems(1, center.toLatLngInfo(), radius)
        }
    }
}
