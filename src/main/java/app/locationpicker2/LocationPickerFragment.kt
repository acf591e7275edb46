/*
 * Runs the location picker on a Huawei map: the view is its own root, the presenter set through
 * setPresenter drives it, and it answers through the LocationPickerPresenter methods. The order
 * matters: setPresenter first, then inflate(radius) builds the layout and bottom sheet and
 * requests the map, and onMapReady stores the map, sets up store clustering and the camera-idle
 * listener before asking the presenter to update the location UI. onCancelClicked wires the search
 * field, result list and buttons once. Calls that need the map return early or throw until it is
 * ready, and the host's lifecycle calls are passed on to the MapView.
 */
package app.locationpicker2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.util.Consumer
import app.cache.dao.AppSettings2
import app.cache.dao.HuaweiLocationManager
import app.location.model.HuaweiLatLngInfo
import app.location.model.LatLngBoundsInfo
import app.location.model.LocationQuery
import app.locationpicker.LocationPickerPresenter
import app.locationpicker.LocationPickerView as PickerViewContract
import app.ui.events.DebouncingTextWatcher
import app.ui.events.ThrottledClickListener
import app.ui.feedback.DistanceBottomSheet
import app.util.toLatLngInfo
import app.util2.DisplayFormatter
import app.util2.ItemViewUtils
import com.app.tgtg.R
import com.app.tgtg.activities.locationpicker.LocationPickerActivity
import com.app.tgtg.customview.LocationpickerOverlayHuawei
import com.app.tgtg.model.remote.item.LatLngInfo
import com.app.tgtg.model.remote.mapService.Locations
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.huawei.hms.maps.CameraUpdateFactory
import com.huawei.hms.maps.HuaweiMap
import com.huawei.hms.maps.MapView
import com.huawei.hms.maps.OnMapReadyCallback
import com.huawei.hms.maps.clustering.ClusterManager
import com.huawei.hms.maps.clustering.view.DefaultClusterRenderer
import com.huawei.hms.maps.model.BitmapDescriptorFactory
import com.huawei.hms.maps.model.Circle
import com.huawei.hms.maps.model.CircleOptions
import com.huawei.hms.maps.model.MapStyleOptions
import com.huawei.hms.maps.model.MarkerOptions
import kotlin.math.log

/**
 * The location picker screen on devices without Google Play services: the sheet, search, radius
 * and marked-location button of the Google picker over a Huawei map. The context must be a
 * LocationPickerActivity.
 */
class LocationPickerFragment(
    context: Context,
    private val savedState: Bundle?
) : ConstraintLayout(context), LocationPickerPresenter, OnMapReadyCallback {

    /**
     * The cast fails at construction when the context is any other activity.
     */
    val activity: LocationPickerActivity = context as LocationPickerActivity
    /**
     * Null until onMapReady; setupMap and selectLocation return early while it is null, while
     * getBounds and getZoomLevel throw.
     */
    var map: HuaweiMap? = null
    /**
     * The circle around the selected location; its radius is what zoomForRadius turns into a zoom
     * level.
     */
    var radiusCircle: Circle? = null
    override var sheetBehavior: BottomSheetBehavior<*>? = null
    /**
     * Multiplied by 1000 wherever the overlay or circle needs metres, so it holds kilometres; set
     * in inflate, and the !! reads in selectLocation and the distance button throw before that.
     */
    override var selectedRadius: Double? = null

    /**
     * Any presenter call before setPresenter throws, including those made from onMapReady and the
     * camera-idle listener.
     */
    private lateinit var presenter: PickerViewContract
    private var clusterManager: ClusterManager<HuaweiLatLngInfo>? = null
    private var locationAdapter: ArrayAdapter<Locations>? = null
    /**
     * Cleared and set by the presenter through setMarkedLocationBtnClickable and set again on
     * every camera idle; while false, taps on the marked-location button do nothing.
     */
    private var markedLocationBtnClickable = true
    /**
     * Ensures refreshLocation adds only one grey drawable and onLocationUnavailable clears the
     * overlay only when one was added.
     */
    private var overlayShown = false
    private var listenersAdded = false
    private var markedLocationBtnShown = false

    /** The picker is its own root view; the locationpicker2 listeners look their views up here. */
    fun requireView(): View = this

    /**
     * Each getter searches the hierarchy on every access, so these work only after inflate has
     * added the layout.
     */
    private val mapView: MapView get() = findViewById(R.id.mapviewHuawei)
    private val overlay: LocationpickerOverlayHuawei get() = findViewById(R.id.locationOverLayHuawei)
    private val searchField: EditText get() = findViewById(R.id.searchField)

    override fun setPresenter(presenter: PickerViewContract) {
        this.presenter = presenter
    }

    /**
     * Must run before any other method that touches views; the sheet starts collapsed.
     */
    override fun inflate(radius: Double) {
        View.inflate(context, R.layout.location_picker_view_huawei, this)
        val sheet = BottomSheetBehavior.from(findViewById<View>(R.id.bottomSheetBehaviorLayout))
        sheetBehavior = sheet
        sheet.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(view: View, slideOffset: Float) {}

            override fun onStateChanged(view: View, newState: Int) {
                // Collapsing the sheet hides both the hint and the search results.
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    setSheetVisible(false)
                    setSearchResultsVisible(false)
                }
            }
        })
        sheet.state = BottomSheetBehavior.STATE_COLLAPSED

        // The MapView needs onCreate with the saved state before getMapAsync; onMapReady arrives
        // later with the map.
        mapView.onCreate(savedState)
        mapView.getMapAsync(this)

        findViewById<TextView>(R.id.tvDistance).text = DisplayFormatter.formatDistance(radius)
        // The overlay takes metres: a radius of 2 gives 2000.
        overlay.setRadius(1000 * radius)
        overlay.visibility = View.VISIBLE
        selectedRadius = radius
        findViewById<View>(R.id.btnDistanceSelector).setOnClickListener {
            // The radius is read when the button is tapped, so it reflects the value most recently
            // stored in selectedRadius.
            DistanceBottomSheet(context, selectedRadius!!, RadiusChangeListener(DistanceSelectorAction(this))).show()
        }
    }

    override fun onMapReady(map: HuaweiMap) {
        this.map = map
        map.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, R.raw.map_style))
        val manager = ClusterManager<HuaweiLatLngInfo>(context, map)
        manager.setRenderer(StoreRenderer(context, map, manager))
        clusterManager = manager
        // After every camera stop the store list is refreshed, the marked-location button becomes
        // tappable again and the overlay is redrawn.
        map.setOnCameraIdleListener {
            presenter.showStoreList()
            setMarkedLocationBtnClickable(true)
            overlay.refresh()
        }
        overlay.setHuaweiMap(map)
        // Called only after the map, cluster manager and listener exist, so the presenter's map
        // calls find them in place.
        presenter.updateLocationUi()
    }

    override fun setupMap(cu: LocationQuery) {
        val map = map ?: return
        // Zero height means a single location, shown at zoom 15; otherwise the bounds are fitted.
        val move = if (cu.height != null && cu.height != 0) {
            // A non-zero height requires non-null bounds and width; either being null throws here.
            CameraUpdateFactory.newLatLngBounds(cu.bounds!!.toHuaweiBounds(), cu.width!!, cu.height!!, 0)
        } else {
            CameraUpdateFactory.newLatLngZoom(cu.location?.latLngHuawei, 15f)
        }
        map.moveCamera(move)
        // Gestures are enabled once the camera has been placed.
        map.uiSettings.setAllGesturesEnabled(true)
    }

    override fun setMarkerOnMap(stores: List<LatLngInfo>) {
        // Clear, add, then cluster replaces the whole marker set rather than adding to it.
        clusterManager?.clearItems()
        clusterManager?.addItems(stores.map { HuaweiLatLngInfo(it) })
        clusterManager?.cluster()
    }

    override fun selectLocation(location: LatLngInfo?) {
        val map = map ?: return
        // Only one radius circle exists at a time; the old one goes before the new one is drawn.
        radiusCircle?.remove()
        radiusCircle = map.addCircle(
            CircleOptions().center(location?.latLngHuawei).radius(selectedRadius!! * 1000).strokeColor(Color.TRANSPARENT)
        )
        // As the Google picker: from here on a camera move marks the location (and shows the button)
        map.setOnCameraMoveStartedListener { presenter.onCameraMove() }
        // The zoom comes from the circle just added, so a larger radius zooms further out.
        map.animateCamera(
            CameraUpdateFactory.newLatLngZoom(location?.latLngHuawei, zoomForRadius(radiusCircle)),
            object : HuaweiMap.CancelableCallback {
                // Both ends of the animation apply the radius, so the overlay matches the circle
                // even when the move is interrupted.
                override fun onFinish() = overlay.applyRadius(selectedRadius!! * 1000)
                override fun onCancel() = overlay.applyRadius(selectedRadius!! * 1000)
            }
        )
        hideKeyboard()
        // Clearing the adapter empties the result list shown under the search field.
        locationAdapter?.clear()
    }

    /** One zoom step less for each doubling of the radius: 1000 m gives 14, 2000 m gives 13. */
    fun zoomForRadius(circle: Circle?): Float {
        // Without a circle the current zoom is kept, or 12 when there is no map yet.
        var zoom = map?.cameraPosition?.zoom ?: 12f
        // Worked example: a 500 m circle gives 1000 / 500 = 2, log2 2 = 1, so zoom 15; 250 m gives
        // zoom 16.
        if (circle != null) zoom = (16 - log(circle.radius * 2 / 500, 2.0)).toFloat()
        return zoom
    }

    override fun setMapPadding(displayGpsTitle: Int, displayGpsMessage: Int, showProgress: Boolean) {
        // Whatever the method name, this builds and shows a GPS prompt dialog with the given title
        // and message resources.
        val content = View.inflate(activity, R.layout.alert_dialog_gps_promt_to_settings, null)
        content.findViewById<TextView>(R.id.title).text = context.getString(displayGpsTitle)
        content.findViewById<TextView>(R.id.content).text = context.getString(displayGpsMessage)
        val dialog = AlertDialog.Builder(activity).setView(content).create()
        content.findViewById<Button>(R.id.btnPositive).setOnClickListener {
            // showProgress decides what the positive button asks of the presenter:
            // hideSearchResults when true, hideStoreList when false; the dialog closes either way.
            if (showProgress) presenter.hideSearchResults() else presenter.hideStoreList()
            dialog.dismiss()
        }
        content.findViewById<Button>(R.id.btnNegative).setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    override fun showMarkedLocationButton() {
        val button = findViewById<Button>(R.id.btnUseMarkedLocation)
        // Attached once, as in the Google picker: the button may already be visible (setMarkedLocationVisible)
        if (markedLocationBtnShown) return
        markedLocationBtnShown = true
        button.visibility = View.VISIBLE
        button.viewTreeObserver.addOnGlobalLayoutListener(MarkedButtonLayoutListener(this))
        button.setText(R.string.location_picker_user_selected_location)
        hideKeyboard()
        // Throttled so quick repeat taps do not fire twice; a tap does nothing without a map, and
        // nothing while markedLocationBtnClickable is false.
        button.setOnClickListener(ThrottledClickListener(Consumer<View> {
            val target = map?.cameraPosition?.target ?: return@Consumer
            if (markedLocationBtnClickable) {
                // The location manager is updated and the chosen radius saved before the presenter
                // shows the marker at the camera centre.
                HuaweiLocationManager.get(context).updateLocation(target)
                selectedRadius?.let { AppSettings2.radius = it }
                presenter.showLocationMarker(target.toLatLngInfo())
            }
        }))
    }

    override fun showLocationsOnMap(address: List<Locations>) {
        // The layout resource 0 is never used because getView inflates its own row, reusing
        // convertView when one is recycled.
        val adapter = object : ArrayAdapter<Locations>(context, 0, address) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val row = convertView ?: LayoutInflater.from(context).inflate(R.layout.location_list_item, parent, false)
                row.findViewById<TextView>(R.id.name).text = getItem(position)?.displayName
                return row
            }
        }
        locationAdapter = adapter
        findViewById<ListView>(R.id.locationList).adapter = adapter
        setSearchResultsVisible(true)
    }

    override fun setHintForList(hint: Int) {
        findViewById<TextView>(R.id.tvHintText).setText(hint)
    }

    override fun setSearchEnabled(value: Boolean) {
        findViewById<View>(R.id.btnHideBottomSheet).visibility = if (value) View.VISIBLE else View.GONE
    }

    /** Attaches the search field, result list and button listeners, once. */
    override fun onCancelClicked() {
        // Guards against stacking a second set of watchers and listeners when this runs again.
        if (listenersAdded) return
        listenersAdded = true
        val sheet = sheetBehavior!!
        searchField.gravity = Gravity.CENTER
        searchField.setOnTouchListener(SearchFieldTouchListener(SearchTouchOwner(this)))
        // The search runs on the text only after 700 ms without typing.
        searchField.addTextChangedListener(DebouncingTextWatcher(Consumer<Editable> { text ->
            // Three characters or more search while the sheet is open; fewer show the error.
            if (sheet.state == BottomSheetBehavior.STATE_EXPANDED && text.length > 2) {
                presenter.showError(text.toString())
                setSearchErrorVisible(false)
            } else if (sheet.state == BottomSheetBehavior.STATE_EXPANDED) {
                // Here onBackPressed only clears the result list; empty text also clears the map,
                // while one or two characters show the error.
                onBackPressed()
                if (text.isNotEmpty()) setSearchErrorVisible(true) else presenter.clearMap()
            }
        }, 700))
        searchField.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // Focus opens the sheet, shows the hide button and asks for the hint that fits the
                // current result count and text.
                sheet.state = BottomSheetBehavior.STATE_EXPANDED
                setSearchEnabled(true)
                presenter.showListHint(locationAdapter?.count ?: 0, searchField.text.toString())
                searchField.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            } else {
                searchField.gravity = Gravity.CENTER
            }
        }

        findViewById<ListView>(R.id.locationList).onItemClickListener =
            AdapterView.OnItemClickListener { _, _, position, _ ->
                val location = locationAdapter!!.getItem(position)!!
                presenter.showLocationTitle(location.mapCenter, location.displayName)
            }
        findViewById<View>(R.id.tvUseCurrentLocationBtn).setOnClickListener(ThrottledClickListener(Consumer<View> {
            // The activity handles the permission check for the current location.
            activity.checkLocationPermission()
        }))
        findViewById<ImageButton>(R.id.ibClose).setOnClickListener { activity.onBackPressed() }
        findViewById<ImageButton>(R.id.btnHideBottomSheet).setOnClickListener {
            hideKeyboard()
            // The hide button closes the keyboard and collapses the sheet through
            // showSearchResults.
            showSearchResults()
        }
    }

    override fun onMapIdle() {
        searchField.clearFocus()
    }

    override fun hideKeyboard() {
        ItemViewUtils.hideKeyboard(activity)
    }

    override fun showSearchResults() {
        // Collapsing also runs the sheet callback, which hides the hint and the result list.
        sheetBehavior!!.state = BottomSheetBehavior.STATE_COLLAPSED
        presenter.showMessage(searchField.text.toString())
        setMarkedLocationVisible(true)
        setSearchErrorVisible(false)
    }

    override fun getBounds(): LatLngBoundsInfo {
        // Needs the map; the bottom-left screen corner becomes the south-west point and the
        // top-right corner the north-east point.
        val projection = map!!.projection
        val southWest = projection.fromScreenLocation(Point(0, mapView.height))
        val northEast = projection.fromScreenLocation(Point(mapView.width, 0))
        return LatLngBoundsInfo(southWest.toLatLngInfo(), northEast.toLatLngInfo())
    }

    override fun isLocationInBounds(bounds: LatLngBoundsInfo, storeLatLngInfo: LatLngInfo): Boolean {
        // Inclusive on every edge, so a store lying exactly on the border counts as inside.
        return storeLatLngInfo.latitude in bounds.southWest.latitude..bounds.northEast.latitude &&
            storeLatLngInfo.longitude in bounds.southWest.longitude..bounds.northEast.longitude
    }

    override fun setSearchResultsVisible(value: Boolean) {
        findViewById<ListView>(R.id.locationList).visibility = if (value) View.VISIBLE else View.GONE
    }

    override fun setTextOnBtnUseMarkedLocation(locationName: Int) {
        findViewById<Button>(R.id.btnUseMarkedLocation).setText(locationName)
    }

    override fun setMarkedLocationVisible(value: Boolean) {
        findViewById<Button>(R.id.btnUseMarkedLocation).visibility = if (value) View.VISIBLE else View.GONE
        overlay.visibility = if (value) View.VISIBLE else View.GONE
    }

    override fun setMarkedLocationBtnClickable(value: Boolean) {
        markedLocationBtnClickable = value
    }

    override fun setSheetVisible(value: Boolean) {
        findViewById<TextView>(R.id.tvHintText).visibility = if (value) View.VISIBLE else View.GONE
    }

    override fun setSearchErrorVisible(value: Boolean) {
        findViewById<TextView>(R.id.searchFieldError).visibility = if (value) View.VISIBLE else View.GONE
    }

    override fun setProgressVisible(visible: Boolean) {
        val topPanel = findViewById<View>(R.id.topPanel)
        // Fades in after a 100 ms delay, fades out at once, both over 300 ms.
        if (visible) topPanel.animate().alpha(1f).setDuration(300).setStartDelay(100).start()
        else topPanel.animate().alpha(0f).setDuration(300).setStartDelay(0).start()
    }

    override fun setButtonEnabled(value: Boolean) {
        val close = findViewById<ImageButton>(R.id.ibClose)
        // INVISIBLE keeps the button's space in the layout, so nothing shifts when it hides.
        close.visibility = if (value) View.VISIBLE else View.INVISIBLE
        close.isClickable = value
    }

    override fun onBackPressed() {
        locationAdapter?.clear()
    }

    /** Greys the map while no location can be read; onLocationUnavailable clears it again. */
    override fun refreshLocation() {
        if (overlayShown) return
        val grey = ColorDrawable(Color.BLACK)
        grey.setBounds(0, 0, mapView.width, mapView.height)
        // 255 × 0.4 gives alpha 102, a 40% black layer over the map.
        grey.alpha = (255 * 0.4).toInt()
        mapView.overlay.add(grey)
        overlayShown = true
    }

    override fun onLocationUnavailable() {
        if (!overlayShown) return
        mapView.overlay.clear()
        overlayShown = false
    }

    override fun isMapReady(): Boolean = map != null

    /**
     * Throws when the map is not ready yet.
     */
    override fun getZoomLevel(): Float = map?.cameraPosition!!.zoom

    // The Google picker drops its overlay-refreshing move listener here; this map has none, and its idle
    // listener (stores, overlay, the button's clickable flag) must stay.
    override fun removeCameraMoveListener() {}

    override fun onPermissionDenied() {
        val tooltip = findViewById<TextView>(R.id.tooltip)
        tooltip.alpha = 0f
        tooltip.visibility = View.VISIBLE
        // The tooltip fades in 1.2 s after the denial, over 350 ms.
        tooltip.animate().alpha(1f).setStartDelay(1200).setDuration(350).start()
    }

    override fun onLocationConfirmed() {
        searchField.text.clear()
    }

    /**
     * Each lifecycle call goes straight to the MapView, which needs all of them to draw and
     * release the map.
     */
    override fun onStart() = mapView.onStart()
    override fun onStop() = mapView.onStop()
    override fun onResume() = mapView.onResume()
    override fun onPause() = mapView.onPause()
    override fun onDestroy() = mapView.onDestroy()
    override fun onLowMemory() = mapView.onLowMemory()

    override fun onViewReady() {
        // Both the centre marker and its shadow are hidden but keep their space.
        findViewById<View>(R.id.marker).visibility = View.INVISIBLE
        findViewById<View>(R.id.shadowMarker).visibility = View.INVISIBLE
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The MapView saves its own state into the bundle that later returns as savedState.
        mapView.onSaveInstanceState(outState)
    }

    /** Opens the radius choice for this picker. */
    class DistanceSelectorAction(val fragment: LocationPickerFragment)

    /** Hands the search field's clear icon to this picker. */
    class SearchTouchOwner(val fragment: LocationPickerFragment)

    /** Stores are drawn with the picker's location icon. */
    private class StoreRenderer(context: Context, map: HuaweiMap, manager: ClusterManager<HuaweiLatLngInfo>) :
        DefaultClusterRenderer<HuaweiLatLngInfo>(context, map, manager) {
        /**
         * The drawable is drawn once into a bitmap of its intrinsic size when the renderer is
         * built, and every marker shares the result.
         */
        private val icon = context.resources.getDrawable(R.drawable.loc_pick_icon, null).let { drawable ->
            val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            drawable.draw(Canvas(bitmap))
            BitmapDescriptorFactory.fromBitmap(bitmap)
        }

        /**
         * Every store marker gets the same icon, whatever the store.
         */
        override fun onBeforeClusterItemRendered(item: HuaweiLatLngInfo, markerOptions: MarkerOptions) {
            markerOptions.icon(icon)
        }
    }

    companion object {
        /**
         * Lets code outside the class reach the private presenter through the picker.
         */
        @JvmStatic
        fun getPresenter(fragment: LocationPickerFragment): PickerViewContract = fragment.presenter
    }
}
