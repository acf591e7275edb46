/*
 * Shows browse results as clustered markers on a Google map, with a horizontally snapping card
 * list under it. The MapView is created in onCreateView. When onMapReady delivers the map, the
 * cluster manager and listeners are set up, and reload centres the camera on the user, draws the
 * radius circle and asks the shared BrowseViewModel for page 1 of map items. Those items return
 * through getMapItems into showItems, which re-clusters the markers and refills the cards. Tapping
 * a marker scrolls its card into view and plays an icon-growing animation, which is cancelled when
 * the list hides or the view is destroyed.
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
import app.browse.viewmodel.BrowseViewModel
import app.cache.dao.AppSettings2
import app.cache.dao.LocationManager2
import app.model.filters.UiEvent
import app.util.observeEvent
import app.util.toLatLngInfo
import com.app.tgtg.R
import com.app.tgtg.activities.main.fragments.browse.maputils.google.BrowseMapOverlayGoogle
import com.app.tgtg.customview.GenericErrorView
import com.app.tgtg.model.remote.item.LatLngInfo
import com.app.tgtg.model.remote.item.response.Item
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import kotlinx.coroutines.launch
import unnamed.ItemListShowAnimationConsumer
import unnamed.ListFadeInAnimator
import unnamed.LocationMapHolder
import unnamed.MapLocationAction
import kotlin.math.ln

/**
 * Page 1 of the browse tab on devices with Google Play services: the items within the search
 * radius as clustered markers on a Google map, the area outside the radius darkened, and the
 * items of the tapped marker in a list under the map.
 */
class BrowseMapGoogle : Fragment(), OnMapReadyCallback {

    lateinit var viewModel: BrowseViewModel

    /**
     * Non-null from onMapReady until onDestroyView. While it is null, reload and updateSearchArea
     * return without doing anything.
     */
    @JvmField var googleMap: GoogleMap? = null
    @JvmField var userLatLng: LatLng? = null
    /**
     * The circle currently on the map. reload removes it before adding the next one, so only one
     * circle stays visible.
     */
    @JvmField var radiusCircle: Circle? = null
    @JvmField var isAnimating = false

    /**
     * In kilometres. The circle takes metres, so a value of 5 becomes 5000.
     */
    var searchRadiusKm: Double? = null
    var markerHelper: MapView? = null
    var radiusPolygonOptions: PolygonOptions? = null
    var mapDrawable: Polygon? = null
    var overlayView: BrowseMapOverlayGoogle? = null
    /**
     * showError sets errorShown and errorState. showLocationLayout resets both, while showItems
     * resets only the flag.
     */
    var errorShown = false
    var errorState: UiEvent? = null

    /**
     * Built in onMapReady and dropped in onDestroyView. showItems returns early while it is null.
     */
    private var clusterManager: ClusterManager<Item>? = null
    private val itemsAdapter = MapItemsAdapter()
    private var markerAnimator: ValueAnimator? = null
    /**
     * The item whose marker is currently enlarged. cancelMarkerAnimation sets it back to null.
     */
    private var selectedItem: Item? = null
    private var mapView: MapView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewModel = ViewModelProvider(requireActivity()).get(BrowseViewModel::class.java)
        viewModel.locationSource = LocationManager2.get(requireActivity())
        val root = inflater.inflate(R.layout.browse_map_google, container, false)
        mapView = root.findViewById(R.id.mapviewGoogle)
        markerHelper = mapView
        // A MapView must receive its host's lifecycle calls. onCreate is forwarded here, and
        // onStart, onResume, onPause, onStop, onDestroy and onLowMemory are forwarded further
        // down.
        mapView!!.onCreate(savedInstanceState)
        // Asynchronous: the map arrives later through onMapReady, so googleMap is still null at
        // this point.
        mapView!!.getMapAsync(this)
        overlayView = root.findViewById(R.id.mapOverlay)

        val itemList = root.findViewById<RecyclerView>(R.id.itemList)
        itemList.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        itemList.adapter = itemsAdapter
        // Makes the horizontal list settle one card at a time.
        PagerSnapHelper().attachToRecyclerView(itemList)

        // Both buttons share one holder and differ only by the index passed to MapLocationAction:
        // 0 for the search-area button, 1 for the my-location button.
        val holder = LocationMapHolder(this)
        root.findViewById<View>(R.id.btnSearchArea).setOnClickListener { MapLocationAction(0, holder).invoke() }
        root.findViewById<View>(R.id.btnMyLocation).setOnClickListener { MapLocationAction(1, holder).invoke() }
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.getMapItems().observe(viewLifecycleOwner) { items -> showItems(items) }
        // A true event means no location was available and shows the Dismiss error. A false event
        // is ignored.
        viewModel.mapEvents.observeEvent(viewLifecycleOwner) { noLocation ->
            if (noLocation) showError(UiEvent.Dismiss)
        }
        viewModel.errorEvents.observeEvent(viewLifecycleOwner) { showError(UiEvent.Cancel) }
        // When the list becomes hidden, the enlarged marker is put back to its normal icon.
        viewModel.itemListHidden.observe(viewLifecycleOwner) { hidden ->
            if (hidden == true) cancelMarkerAnimation()
        }
    }

    override fun onMapReady(map: GoogleMap) {
        googleMap = map
        map.setMapStyle(MapStyleOptions.loadRawResourceStyle(requireContext(), R.raw.map_style))
        map.uiSettings.isMapToolbarEnabled = false
        overlayView?.setMap(map)
        val manager = ClusterManager<Item>(requireContext(), map)
        manager.renderer = MyClusterRenderer(requireContext(), map, manager)
        // Returning true consumes the tap, so the map's own marker-click handling does not run
        // after the selection.
        manager.setOnClusterItemClickListener { item ->
            selectItem(item)
            true
        }
        // The cluster manager takes both the idle and the marker-click callbacks. It re-clusters
        // when the camera stops and routes marker taps to the item listener above.
        map.setOnCameraIdleListener(manager)
        map.setOnMarkerClickListener(manager)
        // The overlay's radius follows every camera move, not only the moments when the camera
        // comes to rest.
        map.setOnCameraMoveListener { overlayView?.updateRadius() }
        map.setOnMapClickListener { hideItemList() }
        clusterManager = manager
        reload(false)
    }

    /**
     * Centres the map on the user's location, redraws the radius and fetches the items around it.
     * A reload with [keepCache] true and a fresh cache only redraws.
     */
    fun reload(keepCache: Boolean) {
        val map = googleMap ?: return
        viewLifecycleOwner.lifecycleScope.launch {
            // Radius and location are looked up again on every reload. getLocation may suspend,
            // and it shows its own error when the lookup fails.
            searchRadiusKm = getDefaultRadius()
            userLatLng = getLocation()?.latLngGoogle
            // Without a location there is no radius to draw (its polygon options would be null).
            val center = userLatLng ?: return@launch
            updateRadiusCoroutine()
            radiusCircle?.remove()
            // The circle radius is in metres, so a 5 km setting gives 5000. A zero stroke width
            // draws only the fill.
            radiusCircle = map.addCircle(CircleOptions().center(center).radius(searchRadiusKm!! * 1000).strokeWidth(0f))
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(center, computeZoomLevel(radiusCircle)))
            // With keepCache true, the fetch is skipped unless isCacheExpired reports stale data.
            // The camera and circle are redrawn either way.
            if (!keepCache || viewModel.isCacheExpired()) {
                viewModel.fetchMapItems(1, center.toLatLngInfo(), searchRadiusKm!!)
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
    fun computeZoomLevel(circle: Circle?): Float {
        // With no circle, the fixed zoom of 12 is used.
        if (circle == null) return DEFAULT_ZOOM
        // Worked example: a 5000 m circle gives scale 10, so the zoom is 16 − log2(10) ≈ 12.68. A
        // 500 m circle gives zoom 16, and each doubling of the radius lowers the zoom by one.
        val scale = circle.radius / 500
        return (16 - ln(scale) / ln(2.0)).toFloat()
    }

    private fun showItems(items: ArrayList<Item>) {
        errorShown = false
        val manager = clusterManager ?: return
        // The whole marker set is replaced and cluster() re-renders it, so no markers from a
        // previous search remain.
        manager.clearItems()
        manager.addItems(items)
        manager.cluster()
        itemsAdapter.setItems(items)
        viewModel.mapLoading.value = false
        val itemList = getViewById<RecyclerView>(R.id.itemList)
        // An empty result hides the cards. They are not made visible again here; showItemList does
        // that.
        if (items.isEmpty()) itemList?.visibility = View.GONE
    }

    private fun selectItem(item: Item) {
        // Ends any running animation first, so only one marker is enlarged at a time.
        cancelMarkerAnimation()
        selectedItem = item
        val position = itemsAdapter.indexOfItem(item)
        // A negative index means the item is not among the cards, so the list is not scrolled.
        if (position >= 0) getViewById<RecyclerView>(R.id.itemList)?.scrollToPosition(position)
        val icons = markerIcons()
        // The animator counts from 0 to the last index of the icon list over 250 ms.
        // GoogleMarkerAnimator receives the item and the icons to apply frame by frame.
        markerAnimator = ValueAnimator.ofInt(0, icons.size - 1).apply {
            duration = 250
            addUpdateListener(GoogleMarkerAnimator(this@BrowseMapGoogle, item, icons))
            start()
        }
    }

    /** The marker icon scaled from 1.0 up to 1.5 in steps of 0.05, one icon per animation frame. */
    private fun markerIcons(): ArrayList<BitmapDescriptor?> {
        val drawable = requireContext().getDrawable(R.drawable.ic_map_marker_green)!!
        val icons = ArrayList<BitmapDescriptor?>()
        var scale = 1f
        // GoogleScaleLimit decides when the loop stops, and GoogleScaleIncrement gives the next
        // scale.
        while (GoogleScaleLimit(scale)) {
            val width = (drawable.intrinsicWidth * scale).toInt()
            val height = (drawable.intrinsicHeight * scale).toInt()
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            // Bounds match the bitmap size so the drawable scales to fill it. ARGB_8888 keeps the
            // icon's transparent parts.
            drawable.setBounds(0, 0, width, height)
            drawable.draw(Canvas(bitmap))
            icons.add(BitmapDescriptorFactory.fromBitmap(bitmap))
            scale = GoogleScaleIncrement(scale)
        }
        return icons
    }

    /** Fades the item list in under the map. */
    fun showItemList() {
        val itemList = getViewById<RecyclerView>(R.id.itemList) ?: return
        if (itemList.visibility == View.VISIBLE) return
        val animation = ListAnimation(this)
        viewModel.itemListHidden.value = false
        // ListFadeInAnimator runs with index 0 before the fade starts and with index 1 when the
        // fade ends.
        ListFadeInAnimator<Any>(0, animation).accept(null)
        itemList.animate().alpha(1f).setDuration(250).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animator: Animator) {
                ListFadeInAnimator<Any>(1, animation).accept(null)
            }
        })
    }

    /** Fades the item list out; at the end it is gone and the selection is cleared. */
    fun hideItemList() {
        val itemList = getViewById<RecyclerView>(R.id.itemList) ?: return
        isAnimating = true
        itemList.animate().alpha(0f).setDuration(250).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animator: Animator) {
                // Index 0 handles a fade that finished, and index 1 handles one that was
                // cancelled.
                ItemListShowAnimationConsumer<Animator>(0, this@BrowseMapGoogle).accept(animator)
            }

            override fun onAnimationCancel(animator: Animator) {
                ItemListShowAnimationConsumer<Animator>(1, this@BrowseMapGoogle).accept(animator)
            }
        })
    }

    /** Stops the marker animation and puts the selected marker back to its normal icon. */
    fun cancelMarkerAnimation() {
        markerAnimator?.cancel()
        markerAnimator = null
        val item = selectedItem ?: return
        // Cleared before the marker is restored. The marker then gets the first, unscaled icon and
        // a z-index of 0, which puts it back among the others.
        selectedItem = null
        (clusterManager?.renderer as? MyClusterRenderer)?.getMarker(item)?.let { marker ->
            marker.setIcon(markerIcons().first())
            marker.zIndex = 0f
        }
    }

    /**
     * The cast is unchecked: a wrong T shows up as a ClassCastException where the result is used.
     * Returns null before the view exists or when the id is absent.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> getViewById(id: Int): T? = view?.findViewById<View>(id) as T?

    fun logScreenView() {
        EventTrackingManager.track(AnalyticsEvent.SCREEN_MAP)
    }

    private fun showError(event: UiEvent) {
        errorShown = true
        errorState = event
        getViewById<GenericErrorView>(R.id.errorView)?.let {
            it.visibility = View.VISIBLE
            it.showError(event)
        }
    }

    /** Hides the error view so the map and its location are shown again. */
    fun showLocationLayout() {
        errorShown = false
        errorState = null
        getViewById<GenericErrorView>(R.id.errorView)?.visibility = View.GONE
    }

    override fun onStart() {
        super.onStart()
        mapView?.onStart()
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
        logScreenView()
    }

    /**
     * Pause and stop are forwarded to the MapView before super, the reverse of start and resume,
     * which forward after it.
     */
    override fun onPause() {
        mapView?.onPause()
        super.onPause()
    }

    override fun onStop() {
        mapView?.onStop()
        super.onStop()
    }

    override fun onDestroyView() {
        // Runs while clusterManager is still set, because restoring the selected marker's icon
        // reads its renderer.
        cancelMarkerAnimation()
        googleMap = null
        clusterManager = null
        mapView?.onDestroy()
        mapView = null
        super.onDestroyView()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView?.onLowMemory()
    }

    /** The list animation of this map, handed to ListFadeInAnimator. */
    class ListAnimation(@JvmField val browseMap: BrowseMapGoogle)

    /** Draws single items with the green marker icon. */
    class MyClusterRenderer(context: Context, map: GoogleMap, manager: ClusterManager<Item>) :
        DefaultClusterRenderer<Item>(context, map, manager) {
        /**
         * Built once per renderer on first use, then shared by all single-item markers.
         */
        private val icon: BitmapDescriptor by lazy {
            val drawable = context.getDrawable(R.drawable.ic_map_marker_green)!!
            val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            drawable.draw(Canvas(bitmap))
            BitmapDescriptorFactory.fromBitmap(bitmap)
        }

        /**
         * Only single items get this icon; clusters keep the default renderer's look.
         */
        override fun onBeforeClusterItemRendered(item: Item, markerOptions: MarkerOptions) {
            markerOptions.icon(icon)
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
        private const val DEFAULT_ZOOM = 12f

        /**
         * Throws when called before onMapReady or after onDestroyView, because the manager is null
         * then.
         */
        @JvmStatic
        fun getClusterManager(fragment: BrowseMapGoogle): ClusterManager<Item> = fragment.clusterManager!!

        /** Searches again around the map centre, within the radius the overlay shows. */
        @JvmStatic
        fun updateSearchArea(fragment: BrowseMapGoogle) {
            val map = fragment.googleMap ?: return
            // The new search is centred on the camera target, not on the user's location.
            val center = map.cameraPosition.target
            // Falls back to the settings radius when there is no overlay or the overlay reports
            // none.
            val radius = fragment.overlayView?.getCurrentRadius() ?: fragment.getDefaultRadius()
            // Centre and radius are stored on the fragment before the radius redraw is launched.
            // The fetch always asks for page 1 and ignores the cache.
            fragment.userLatLng = center
            fragment.searchRadiusKm = radius
            fragment.viewLifecycleOwner.lifecycleScope.launch { fragment.updateRadiusCoroutine() }
            fragment.viewModel.fetchMapItems(1, center.toLatLngInfo(), radius)
        }
    }
}
