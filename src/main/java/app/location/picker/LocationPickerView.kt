/*
 * Runs the location picker screen as a ConstraintLayout: a map with a fixed centre pin and shadow,
 * a bottom sheet with a search field and result list, and a radius overlay drawn over the map. The
 * presenter has to be set before the map becomes ready, because onMapReady, camera callbacks,
 * search watchers and intercepted touches all call into it, and it replies through the overridden
 * display methods. googleMap stays null until onMapReady, and most map helpers unwrap it with !!,
 * so they assume the map is ready. The lifecycle overrides near the end pass each call on to the
 * embedded map view.
 */
package app.location.picker

import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Circle
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.app.AlertDialog
import androidx.core.util.Consumer
import androidx.core.content.ContextCompat
import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.RemoteException
import android.text.Editable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.cache.dao.AppSettings2
import app.cache.dao.GoogleLocationManager
import app.util.setFilteredOnClickListener
import app.util.toLatLngInfo
import app.location.model.LatLngBoundsInfo
import app.location.model.LocationQuery
import app.locationpicker.LocationPickerPresenter
import app.locationpicker.LocationPickerView as PickerViewContract
import app.ui.events.DebouncingTextWatcher
import app.ui.events.ThrottledClickListener
import app.ui.feedback.DistanceBottomSheet
import app.ui.feedback.GoogleOverlayAnimatorListener
import app.util2.AnimatorCallbacks
import app.util2.DisplayFormatter
import app.util2.TextChangedWatcher
import com.app.tgtg.R
import com.app.tgtg.activities.locationpicker.LocationPickerActivity
import com.app.tgtg.model.remote.item.LatLngInfo
import com.app.tgtg.model.remote.mapService.Locations
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.RuntimeRemoteException
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.android.synthetic.main.location_picker_view.view.*
import kotlin.math.log
import app.util2.ItemViewUtils

/**
 * The constructor casts context to LocationPickerActivity, so this view can only be built from
 * that activity; savedState is passed on to the map view in inflate.
 */
class LocationPickerView(
    context: Context,
    private var savedState: Bundle?
): ConstraintLayout(context), LocationPickerPresenter, OnMapReadyCallback {

    val activity: LocationPickerActivity = context as LocationPickerActivity
    /**
     * Zero means the pin's resting Y has not been measured yet; onInterceptTouchEvent captures it
     * lazily on the first touch.
     */
    private var markerRestY = 0f
    /**
     * Target Y while the map is dragged, 25 pixels above markerRestY: a rest of 800 gives 775.
     */
    private var markerRaisedY = 0f
    /**
     * Set by inflate and cleared by the first touch after the map is ready, which fades the pin in
     * and shows the marked-location button once.
     */
    private var markerFadeInPending = false
    /**
     * Tracks whether refreshLocation has added the dimming drawable, so repeated calls do not
     * stack overlays.
     */
    private var overlayShown = false
    /**
     * Updated on every camera idle; ClusterRenderer reads it to pick the clustering threshold.
     */
    private var currentZoom = 0f
    /**
     * Makes LayoutListener kind 0 set the sheet peek height only on the first global layout.
     */
    private var firstLayoutPending = true
    /**
     * Guards onCancelClicked so its two search watchers are attached once, however often it runs.
     */
    private var textWatchersAdded: Boolean = false
    var googleMap: GoogleMap? = null
    private var clusterManager: ClusterManager<LatLngInfo>? = null
    private var locationAdapter: LocationAdapter? = null
    var radiusCircle: Circle? = null
    /**
     * Once true it stays true, so the tooltip can be hidden once and onPermissionDenied never
     * shows it again.
     */
    private var tooltipHidden = false
    override var sheetBehavior: BottomSheetBehavior<*>? = null
    /**
     * Set by the first showMarkedLocationButton call and never cleared here, so that button's
     * listeners are attached at most once.
     */
    private var markedLocationBtnVisible = false
    /**
     * Cleared through the presenter contract and set back to true on each camera idle, which
     * blocks confirming a location while the camera is still moving.
     */
    private var markedLocationBtnClickable = true
    /**
     * Last keyboard state seen by LayoutListener kind 2; switching modes only on a change keeps
     * each layout pass from re-triggering search mode or results.
     */
    private var keyboardVisible = false
    /**
     * Screen rectangle of the distance button, filled 700 ms after inflate; touches inside it
     * never lift the pin.
     */
    private var distanceSelectorBounds: Rect = Rect()
    /**
     * Search radius in kilometres: it is shown as a distance and multiplied by 1000 for the
     * overlay and the circle. selectLocation and the radius dialog unwrap it with !!.
     */
    override var selectedRadius: Double? = null

    internal lateinit var presenter: PickerViewContract

    override fun setMarkedLocationBtnClickable(value: Boolean) {
        this.markedLocationBtnClickable = value
    }

    fun getMarkedLocationBtnClickable() = markedLocationBtnClickable

    /**
     * Builds the view tree and starts the map asynchronously; onMapReady finishes the setup. The
     * radius is in kilometres, so 2.5 shows as that distance and gives the overlay 2500 metres.
     */
    override fun inflate(radius: Double) {
        View.inflate(context, R.layout.location_picker_view, this)
        markerFadeInPending = true

        val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetBehaviorLayout)
        sheetBehavior = bottomSheetBehavior

        // Kind 0 sets the sheet peek height from whichever button is laid out, on the first layout
        // only.
        btnUseMarkedLocation.viewTreeObserver.addOnGlobalLayoutListener(LayoutListener(0, this))

        // Delayed so the views have been laid out and report real screen positions; an earlier
        // read would store an empty rectangle for the distance button.
        Handler().postDelayed({
            val location = Rect()
            bottomSheetBehaviorLayout.getGlobalVisibleRect(location)

            btnDistanceSelector.getGlobalVisibleRect(distanceSelectorBounds)
        }, 700)

        googleMapView.visibility = View.VISIBLE

        // Kind 1 puts the pin back at rest whenever the map view lays out while the pin sits below
        // it; kind 2 on the root watches for the soft keyboard.
        googleMapView.viewTreeObserver.addOnGlobalLayoutListener(LayoutListener(1, this))
        rootView.viewTreeObserver.addOnGlobalLayoutListener(LayoutListener(2, this))

        // The map view must get onCreate before getMapAsync, and the saved bundle restores its
        // camera state.
        googleMapView.onCreate(savedState)
        googleMapView.getMapAsync(this)

        // The search field starts centred with the inactive icon and 30 dp right padding; the
        // debounced watcher and the focus listener switch these values back and forth.
        searchField.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(context, R.drawable.ic_icons_loc_pick_search), null, null, null)
        searchField.setPadding(searchField.paddingLeft, searchField.paddingTop, ItemViewUtils.dpToPx(30), searchField.paddingBottom)
        searchField.gravity = Gravity.CENTER

        // Any sheet motion or expansion dismisses the tooltip, and settling collapsed or
        // half-expanded hides the hint text and the result list.
        sheetBehavior!!.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(view: View, slideOffset: Float) {}

            override fun onStateChanged(view: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_DRAGGING, BottomSheetBehavior.STATE_SETTLING, BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.STATE_HIDDEN -> {
                        if(findViewById<TextView>(R.id.tooltip).visibility == View.VISIBLE) {
                            hideTooltip()
                        }
                    }

                    BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.STATE_HALF_EXPANDED -> {
                        setSheetVisible(false)
                        setSearchResultsVisible(false)
                    }
                }
            }
        })

        // Starts collapsed so only the peek area with the location buttons shows below the map.
        sheetBehavior!!.state = BottomSheetBehavior.STATE_COLLAPSED

        tvDistance.text = DisplayFormatter.formatDistance(radius)
        locationOverLayGoogle.setRadius(1000 * radius)
        locationOverLayGoogle.visibility = View.VISIBLE

        selectedRadius = radius

        // The filtered listener opens the radius sheet through ShowRadiusDialogAction, which
        // unwraps selectedRadius; that field was set just above.
        btnDistanceSelector.setFilteredOnClickListener(ShowRadiusDialogAction(this))
    }

    /**
     * Needs googleMap from onMapReady. A query with non-zero height fits its bounds into width by
     * height pixels with no padding, for example 1080 by 1500; otherwise it centres on the query
     * location at zoom 15.
     */
    override fun setupMap(cu: LocationQuery) {

        val zoom = cu.height

        val move: CameraUpdate = if (zoom != null && zoom != 0) {
            CameraUpdateFactory.newLatLngBounds(
                cu.bounds!!.toGoogleBounds(),
                cu.width!!, cu.height!!, 0)
        } else {
            CameraUpdateFactory.newLatLngZoom(
                cu.location?.latLngGoogle,
                15f
            )
        }

        googleMap!!.moveCamera(move)

        // All gestures are switched off and then only zoom and scroll come back, so rotate and
        // tilt stay disabled. Each RemoteException is rethrown unchecked as
        // RuntimeRemoteException.
        try {
            googleMap!!.uiSettings.setAllGesturesEnabled(false)
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
        try {
            googleMap!!.uiSettings.setZoomGesturesEnabled(true)
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
        try {
            googleMap!!.uiSettings.setScrollGesturesEnabled(true)
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
        // Zoom is held between 7 and 20 whatever the camera update asked for.
        try {
            googleMap!!.setMaxZoomPreference(20f)
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
        try {
            googleMap!!.setMinZoomPreference(7f)
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
        // When the camera stops, the store list is refreshed, the zoom the cluster renderer reads
        // is recorded, and the marked-location button works again.
        googleMap!!.setOnCameraIdleListener(object : GoogleMap.OnCameraIdleListener {
            override fun onCameraIdle() {
                presenter.showStoreList()
                currentZoom = googleMap!!.cameraPosition.zoom
                setMarkedLocationBtnClickable(true)
            }
        })

        // Keeps the radius overlay aligned with the map on every camera frame.
        googleMap!!.setOnCameraMoveListener(object : GoogleMap.OnCameraMoveListener {
            override fun onCameraMove() {
                locationOverLayGoogle.refresh()
            }
        })

        // Created here rather than in inflate because it needs the ready map. setMarkerOnMap does
        // nothing until this line has run.
        clusterManager = ClusterManager<LatLngInfo>(activity, googleMap)
        clusterManager!!.setRenderer(ClusterRenderer(activity,
            googleMap, clusterManager!!
        )
        )
    }

    /**
     * Swaps the whole store set and re-clusters; an empty list clears all markers.
     */
    override fun setMarkerOnMap(stores: List<LatLngInfo>) {
        clusterManager?.clearItems()
        clusterManager?.addItems(stores)
        clusterManager?.cluster()
    }

    override fun setPresenter(presenter: PickerViewContract) {
        this.presenter = presenter
    }

    /**
     * Returns early until the map is ready. It replaces the previous circle, zooms to fit the
     * radius, and clears the search result list.
     */
    override fun selectLocation(location: LatLngInfo?) {
        googleMap ?: return
        radiusCircle?.remove()
        val radius = selectedRadius!! * 1000
        // The circle gets a transparent stroke and no fill, so it mostly carries the radius in
        // metres that calculateZoomLevel reads.
        val circleOptions = CircleOptions()
        circleOptions.center(location?.latLngGoogle)
        circleOptions.radius(radius)
        circleOptions.strokeColor(ContextCompat.getColor(context, android.R.color.transparent))
        radiusCircle = googleMap!!.addCircle(circleOptions)
        googleMap!!.animateCamera(
            CameraUpdateFactory.newLatLngZoom(location?.latLngGoogle, calculateZoomLevel(radiusCircle)),
            object : GoogleMap.CancelableCallback {
                // Whether the animation is cancelled or finishes, the overlay-refreshing move
                // listener is installed again, in case removeCameraMoveListener cleared it during
                // the animation.
                override fun onCancel() {
                    locationOverLayGoogle.refresh()
                    googleMap!!.setOnCameraMoveListener(object : GoogleMap.OnCameraMoveListener {
                        override fun onCameraMove() {
                            locationOverLayGoogle.refresh()
                        }
                    })
                }

                // After the zoom, the overlay radius is recomputed in pixels, but only if the zoom
                // differs from the one last recorded on the overlay.
                override fun onFinish() {
                    val overlay = locationOverLayGoogle
                    val overlayMap = overlay.googleMap
                    if (overlayMap != null) {
                        if (overlay.lastZoom != overlayMap.cameraPosition.zoom) {
                            overlay.lastZoom = overlay.googleMap!!.cameraPosition.zoom
                            val projection = overlay.googleMap!!.projection
                            val center = projection.fromScreenLocation(Point(overlay.width / 2, overlay.height / 2))
                            val offset = projection.fromScreenLocation(Point(overlay.width / 2, overlay.height / 2 + 10))
                            val middlePoint = Location("Middle point")
                            middlePoint.latitude = center.latitude
                            middlePoint.longitude = center.longitude
                            val offsetPoint = Location("Offset point")
                            offsetPoint.latitude = offset.latitude
                            offsetPoint.longitude = offset.longitude
                            // meters covered by one screen pixel at the new zoom level
                            val metersPerPixel = middlePoint.distanceTo(offsetPoint) / 10
                            // Sample numbers: if 10 pixels span 25 metres, metersPerPixel is 2.5,
                            // and a 1000 metre radius becomes 400 pixels.
                            val radiusPx = overlay.radiusInMeters / metersPerPixel
                            val minRadius = overlay.minCircleRadius
                            // At or below the overlay's minimum the circle is hidden; a hidden
                            // circle is drawn at once; a visible one animates to the new size over
                            // 250 ms.
                            if (radiusPx <= minRadius) {
                                overlay.hideCircle()
                            } else if (radiusPx >= minRadius && !overlay.circleVisible) {
                                overlay.drawCircle(radiusPx.toInt())
                            } else {
                                val animator = ValueAnimator.ofFloat(overlay.circleRadius, radiusPx.toFloat())
                                animator.addUpdateListener(GoogleOverlayAnimatorListener(overlay, animator))
                                animator.duration = 250
                                animator.start()
                            }
                        }
                    }
                    googleMap!!.setOnCameraMoveListener(object : GoogleMap.OnCameraMoveListener {
                        override fun onCameraMove() {
                            locationOverLayGoogle.refresh()
                        }
                    })
                }

            }
        )

        ItemViewUtils.hideKeyboard(activity)

        locationAdapter?.clear()
        val map = googleMap!!
        // Camera movement from any source, gesture or animation, reports to the presenter.
        val cameraMoveStartedListener = object : GoogleMap.OnCameraMoveStartedListener {
            override fun onCameraMoveStarted(reason: Int) {
                presenter.onCameraMove()
            }
        }
        try {
            map.setOnCameraMoveStartedListener(cameraMoveStartedListener)
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
    }

    /**
     * Shows a dialog with the given title and message string resources. The positive button calls
     * hideSearchResults when showProgress is true and hideStoreList otherwise; both buttons
     * dismiss the dialog.
     */
    override fun setMapPadding(displayGpsTitle: Int, displayGpsMessage: Int, showProgress: Boolean) {
        val builder = AlertDialog.Builder(activity)
        val inflate = View.inflate(activity, R.layout.alert_dialog_gps_promt_to_settings, null)
        val title = inflate.findViewById<TextView>(R.id.title)
        val content = inflate.findViewById<TextView>(R.id.content)
        val positive = inflate.findViewById<Button>(R.id.btnPositive)
        val negative = inflate.findViewById<Button>(R.id.btnNegative)

        builder.setView(inflate)

        val dialog = builder.create()
        title.text = context.getString(displayGpsTitle)
        content.text = context.getString(displayGpsMessage)
        positive.setOnClickListener {
            if(showProgress) presenter.hideSearchResults() else presenter.hideStoreList()
            dialog.dismiss()
        }
        negative.setOnClickListener(DismissClickListener(dialog))

        dialog.show()

    }

    /**
     * Stores the map, applies the raw style resource, and lets the presenter update the location
     * UI. Bottom padding is applied half a second later.
     */
    override fun onMapReady(googleMap: GoogleMap) {

        this.googleMap = googleMap
        googleMap!!.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, R.raw.map_style))

        presenter.updateLocationUi()

        this.googleMap!!.setMapStyle(MapStyleOptions.loadRawResourceStyle(activity, R.raw.map_style))

        currentZoom = this.googleMap!!.cameraPosition.zoom

        // Reads peekHeight after the delay, relying on LayoutListener kind 0 having set it. The
        // map, the shadow margin and the overlay animate together from 0 to peekHeight minus the
        // top panel height over 200 ms, so the map centre stays above the collapsed sheet.
        // Example: a peek of 600 px and a panel of 150 px give 450 px.
        Handler().postDelayed({
            val lowest_margin = sheetBehavior!!.peekHeight - topPanel.height

            val p = shadowMarker.layoutParams as ConstraintLayout.LayoutParams
            ValueAnimator.ofInt(
                0,
                lowest_margin
            ).apply {
                addUpdateListener {
                    googleMapView.setPadding(
                        0,
                        0,
                        0,
                        animatedValue as Int
                    )
                    p.setMargins(
                        0,
                        0,
                        0,
                        animatedValue as Int
                    )
                    shadowMarker.layoutParams = p
                    locationOverLayGoogle.setPadding(
                        0,
                        0,
                        0,
                        animatedValue as Int
                    )

                }
                duration = 200
                start()
            }
            // The overlay only gets the map and the offset after the padding animation has
            // started, which is the earliest point its onFinish maths in selectLocation can use
            // them.
            locationOverLayGoogle.setOffset(lowest_margin)
            locationOverLayGoogle.setGooglemap(this.googleMap!!)

        }, 500)

    }

    /**
     * Pin and shadow start invisible; onInterceptTouchEvent fades them in on the first touch after
     * the map is ready.
     */
    override fun onViewReady() {
        marker.visibility = View.INVISIBLE
        shadowMarker.visibility = View.INVISIBLE
    }

    /**
     * Shows the use-marked-location button the first time only. Its click saves the camera target
     * as the device location, stores the chosen radius in settings when one is set, and passes the
     * target to the presenter.
     */
    override fun showMarkedLocationButton() {

        if(!markedLocationBtnVisible) {
            btnUseMarkedLocation.visibility = View.VISIBLE
            btnUseMarkedLocation.viewTreeObserver.addOnGlobalLayoutListener(
                ButtonLayoutListener(
                    this
                )
            )
            markedLocationBtnVisible = true
            btnUseMarkedLocation.setText(R.string.location_picker_user_selected_location)
            ItemViewUtils.hideKeyboard(activity)
            btnUseMarkedLocation.setOnClickListener(
                ThrottledClickListener(object : Consumer<View> {
                    override fun accept(obj: View) {
                        // Ignored while the camera is moving, until the next idle callback sets
                        // the flag again.
                        if (getMarkedLocationBtnClickable()) {

                            GoogleLocationManager.get(context)
                                .updateLocation(googleMap!!.cameraPosition.target)

                            if (selectedRadius != null) {
                                AppSettings2.radius = selectedRadius!!
                            }
                            presenter.showLocationMarker(
                                googleMap!!.cameraPosition.target.toLatLngInfo()
                            )
                        }
                    }
                }))
        }
    }

    /**
     * Each call builds a new adapter around the given list; the item click handler reads that same
     * list by position.
     */
    override fun showLocationsOnMap(address: List<Locations>) {
        locationAdapter = LocationAdapter(context, address)
        locationAdapter!!.setNotifyOnChange(true)
        locationList.adapter = locationAdapter
    }

    override fun setHintForList(hint: Int) {
        tvHintText.setText(hint)
    }

    override fun setSearchEnabled(value: Boolean){
        btnHideBottomSheet.visibility = if(value) View.VISIBLE else View.GONE
    }

    /**
     * Attaches the search field watchers once, and on every call re-binds the click, item and
     * focus handlers.
     */
    override fun onCancelClicked() {
        if (!textWatchersAdded) {
            // This watcher runs on every keystroke: it shows progress and swaps the search icon to
            // the active one only while the sheet is expanded.
            searchField.addTextChangedListener(TextChangedWatcher(object : Consumer<Editable> {
                override fun accept(obj: Editable) {
                    progress.visibility = View.VISIBLE
                    if (sheetBehavior!!.state == BottomSheetBehavior.STATE_EXPANDED) {
                        if(obj.toString().isEmpty()) {
                            searchFieldError.visibility = View.INVISIBLE
                        }
                    }
                    if(sheetBehavior!!.state == BottomSheetBehavior.STATE_EXPANDED) {
                        searchField.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(context,
                            R.drawable.ic_icons_loc_pick_search_active), null, null, null)
                    } else {
                        searchField.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(context,
                            R.drawable.ic_icons_loc_pick_search), null, null, null)
                    }
                }
            }))

            // This watcher runs 700 ms after typing stops. With the sheet expanded and more than 2
            // characters it searches and adds a right-hand close icon with 10 dp padding.
            // Otherwise it restores the 30 dp padding and clears the results. For example, "ab"
            // shows the length error, and emptying the field clears the map.
            searchField.addTextChangedListener(DebouncingTextWatcher(
                object : Consumer<Editable> {
                    override fun accept(obj: Editable) {
                    if (sheetBehavior!!.state == BottomSheetBehavior.STATE_EXPANDED && obj.length > 2) {
                        presenter.showError(obj.toString())
                        progress.visibility = View.GONE
                        searchFieldError.visibility = View.INVISIBLE
                        searchField.setPadding(
                            searchField.paddingLeft,
                            searchField.paddingTop,
                            ItemViewUtils.dpToPx(10),
                            searchField.paddingBottom
                        )
                        searchField.setCompoundDrawablesWithIntrinsicBounds(
                            AppCompatResources.getDrawable(context, R.drawable.ic_icons_loc_pick_search_active),
                            null,
                            AppCompatResources.getDrawable(context, R.drawable.ic_icons_loc_pick_x_close),
                            null
                        )

                        // The touch listener is installed only while the close icon shows, and
                        // cleared again in the other branch.
                        searchField.setOnTouchListener(SearchTouchListener(this@LocationPickerView))
                    } else {
                        searchField.setPadding(
                            searchField.paddingLeft,
                            searchField.paddingTop,
                            ItemViewUtils.dpToPx(30), searchField.paddingBottom
                        )

                        if (sheetBehavior!!.state == BottomSheetBehavior.STATE_EXPANDED) {
                            searchField.setCompoundDrawablesWithIntrinsicBounds(
                                AppCompatResources.getDrawable(context, R.drawable.ic_icons_loc_pick_search_active),
                                null,
                                null,
                                null
                            )
                        } else {
                            searchField.setCompoundDrawablesWithIntrinsicBounds(
                                AppCompatResources.getDrawable(context, R.drawable.ic_icons_loc_pick_search),
                                null,
                                null,
                                null
                            )
                        }
                        searchField.setOnTouchListener(null)

                        // onBackPressed here only clears the adapter, which empties the shown
                        // result list.
                        onBackPressed()
                        progress.visibility = View.GONE
                        if (sheetBehavior!!.state == BottomSheetBehavior.STATE_EXPANDED && obj.length <= 2 && obj.toString().isNotEmpty()) {
                            searchFieldError.visibility = View.VISIBLE
                        } else if (sheetBehavior!!.state == BottomSheetBehavior.STATE_EXPANDED) {
                            presenter.clearMap()
                            searchFieldError.visibility = View.INVISIBLE
                        }
                    }
                }
            }, 700))

            textWatchersAdded = true
        }
        // Hiding the sheet also hides the keyboard and returns to the results state.
        btnHideBottomSheet.setOnClickListener(ThrottledClickListener(Consumer<View> {
            ItemViewUtils.hideKeyboard(activity)
            showSearchResults()
            setSearchErrorVisible(false)
        }))

        locationList.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val locations = this@LocationPickerView.locationAdapter!!.locations[position]
                // Positional destructuring takes the second and third components of Locations; the
                // coordinate must be non-null, or the click throws.
                val (_, displayName, latLng, _) = locations
                presenter.showLocationTitle(latLng!!.latLngGoogle.toLatLngInfo(), displayName)
            }
        }

        // Gaining focus expands the sheet into search mode and left-aligns the text. The error
        // label is indented by the field's total left padding, icon included, so it lines up with
        // the typed text.
        searchField.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                if(hasFocus) {
                    showSearchMode()
                    searchField.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                    searchFieldError.setPadding(searchField.totalPaddingLeft, 0, 0, 0)
                    tvHintText.visibility = View.VISIBLE

                    searchField.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(context, R.drawable.ic_icons_loc_pick_search_active), null, null, null)
                } else {
                    tvHintText.visibility = View.GONE
                    searchField.gravity = Gravity.CENTER
                    searchField.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(context, R.drawable.ic_icons_loc_pick_search), null, null, null)
                }
            }
        }

        tvUseCurrentLocationBtn.setOnClickListener(ThrottledClickListener(Consumer<View> {
            activity.checkLocationPermission()
        }))
        ibClose.setOnClickListener {
            activity.onBackPressed()
        }
    }

    override fun onMapIdle() {
        searchField.clearFocus()
    }

    override fun hideKeyboard() {
        ItemViewUtils.hideKeyboard(activity)
    }

    /**
     * Leaves search mode: collapses the sheet, passes the current text to the presenter, shows the
     * marked-location button and overlay, fades the top panel in and hides the hide-sheet button
     * and error.
     */
    override fun showSearchResults() {
        sheetBehavior!!.state = BottomSheetBehavior.STATE_COLLAPSED
        presenter.showMessage(searchField.text.toString())
        setMarkedLocationVisible(true)
        setProgressVisible(true)
        setSearchEnabled(false)
        setSearchErrorVisible(false)
    }

    /**
     * The mirror of showSearchResults: expands the sheet, gives the presenter the current result
     * count (0 with no adapter) and the query for its hint, and fades the top panel out.
     */
    fun showSearchMode() {
        sheetBehavior!!.state = BottomSheetBehavior.STATE_EXPANDED
        setSearchEnabled(true)
        presenter.showListHint(
            locationAdapter?.count ?: 0, searchField.text.toString()
        )
        setProgressVisible(false)
        searchFieldError.visibility = View.INVISIBLE

        if(markedLocationBtnVisible) {
            setMarkedLocationVisible(false)
        }
    }

    /**
     * Returns the corners of the camera's current visible region; needs a ready map.
     */
    override fun getBounds(): LatLngBoundsInfo {
        val southwest = googleMap!!.projection.visibleRegion.latLngBounds.southwest.toLatLngInfo()
        val northeast = googleMap!!.projection.visibleRegion.latLngBounds.northeast.toLatLngInfo()
        return LatLngBoundsInfo(
            southwest,
            northeast
        )
    }

    /**
     * Inclusive range test on latitude and then longitude, so a store exactly on an edge counts as
     * inside.
     */
    override fun isLocationInBounds(bounds: LatLngBoundsInfo, storeLatLngInfo: LatLngInfo): Boolean {
        val googleBounds = bounds.toGoogleBounds()
        val latitude = storeLatLngInfo.latitude
        val longitude = storeLatLngInfo.longitude
        val northeast = googleBounds.northeast
        if (northeast.latitude >= latitude) {
            val southwest = googleBounds.southwest
            if (southwest.latitude <= latitude && northeast.longitude >= longitude && southwest.longitude <= longitude) {
                return true
            }
        }
        return false
    }

    /**
     * Builds a Location from the current camera target, that is, the point under the centre pin.
     */
    fun getLocation(): Location {
        val location = Location("")
        location.longitude = googleMap!!.cameraPosition.target.longitude
        location.latitude = googleMap!!.cameraPosition.target.latitude

        return location
    }

    override fun setSearchResultsVisible(value: Boolean) {
        locationList.visibility = if(value) View.VISIBLE else View.GONE
    }

    override fun setTextOnBtnUseMarkedLocation(locationName: Int) {
        btnUseMarkedLocation.text = context.getString(locationName)
    }
    /**
     * The radius overlay is shown and hidden together with the marked-location button.
     */
    override fun setMarkedLocationVisible(value: Boolean) {
        btnUseMarkedLocation.visibility = if (value) View.VISIBLE else View.GONE
        locationOverLayGoogle.visibility = if(!value) View.GONE else View.VISIBLE
    }
    override fun setSheetVisible(value: Boolean) {
        tvHintText.visibility = if(value) View.VISIBLE else View.GONE
    }

    override fun setSearchErrorVisible(value: Boolean) {
        searchFieldError.visibility = if (value) View.VISIBLE else View.GONE
    }

    /**
     * Animates the top panel's alpha rather than a progress widget: it fades in over 300 ms after
     * a 100 ms delay, and fades out at once.
     */
    override fun setProgressVisible(visible: Boolean) {
        if(visible) {
            topPanel.animate().alpha(1f).setDuration(300).setStartDelay(100).start()
        } else {
            topPanel.animate().alpha(0f).setDuration(300).setStartDelay(0).start()
        }
    }

    override fun setButtonEnabled(value: Boolean) {
        if(value) {
            ibClose.visibility = View.VISIBLE
            ibClose.isClickable = true
        } else {
            // INVISIBLE rather than GONE keeps the close button's space in the layout.
            ibClose.visibility = View.INVISIBLE
            ibClose.isClickable = false
        }
    }

    /**
     * Without a circle it returns the current zoom. Otherwise zoom is 16 minus log2 of the
     * diameter over 500 m. A 1000 m radius gives 2000 / 500 = 4, log2 4 = 2, so zoom 14. Doubling
     * the radius lowers the zoom by 1.
     */
    fun calculateZoomLevel(circle: Circle?): Float {
        var zoomLevel = googleMap?.cameraPosition!!.zoom

        if (circle != null) {
            val radius = circle.radius * 2 / 500
            zoomLevel = (16 - log(radius, 2.0)).toFloat()
        }
        return zoomLevel
    }

    override fun onBackPressed() {
        locationAdapter?.clear()
    }

    /**
     * Dims the map with black at alpha 102 (255 × 0.4) across the map view's current size. It is
     * added only once, until onLocationUnavailable removes it.
     */
    override fun refreshLocation() {
        if (!overlayShown) {
            val greyOverlay = ColorDrawable(Color.BLACK)
            greyOverlay.setBounds(
                0,
                0,
                googleMapView.width,
                googleMapView.height
            )
            greyOverlay.alpha = (255 * 0.4).toInt()
            googleMapView.overlay.add(greyOverlay)

            overlayShown = true
        }
    }

    override fun onLocationUnavailable() {
        if(overlayShown) {
            googleMapView.overlay.clear()
            overlayShown = false
        }
    }

    override fun isMapReady(): Boolean = googleMap != null

    /**
     * Needs a ready map, or the !! throws.
     */
    override fun getZoomLevel(): Float = googleMap?.cameraPosition!!.zoom

    /**
     * Only watches touches and always returns the superclass result, so child views and the map
     * still get every event. It drives the pin lift animation and clears search state on taps
     * above the sheet.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if(findViewById<TextView>(R.id.tooltip).visibility == View.VISIBLE) {
            hideTooltip()
        }
        // The first touch after the map is ready reveals the pin and shadow and the
        // marked-location button.
        if(markerFadeInPending && googleMap != null) {
            marker.visibility = View.VISIBLE
            shadowMarker.visibility = View.VISIBLE
            marker.animate().alpha(1.0f).setDuration(100).start()
            shadowMarker.animate().alpha(1.0f).setDuration(100).start()
            showMarkedLocationButton()
            markerFadeInPending = false
        }
        ev!!
        // A touch above the sheet's top edge counts as leaving search: it hides the keyboard,
        // clears results and text, and hides the hint.
        if(ev.y < bottomSheetBehaviorLayout.y) {
            ItemViewUtils.hideKeyboard(activity)
            if (locationAdapter != null && locationAdapter!!.count != 0) {
                locationAdapter!!.clear()
            }

            searchField.text.clear()
            setSheetVisible(false)
        }

        // The pin's resting Y is captured once; LayoutListener kind 1 and animateMarkerToRest rely
        // on it afterwards.
        if(markerRestY == 0f) {
            markerRestY = marker.y
            markerRaisedY = markerRestY - 25
        }

        if(marker.y > markerRestY) {
            animateMarkerToRest()
        }

        // A drag inside the sheet puts the pin back at rest and is passed on unchanged.
        if(ev.y > bottomSheetBehaviorLayout.y && ev.action == MotionEvent.ACTION_MOVE
        ) {
            animateMarkerToRest()
            return super.onInterceptTouchEvent(ev)
        }

        // Touches in the sheet, above the top panel's bottom, on the distance button, or with any
        // action other than down, move or up never lift the pin.
        if((ev.y > bottomSheetBehaviorLayout.y) || (ev.y < topPanel.bottom) || (ev.action != MotionEvent.ACTION_DOWN && ev.action != MotionEvent.ACTION_MOVE && ev.action != MotionEvent.ACTION_UP
                    ) || distanceSelectorBounds.contains(ev.x.toInt(), ev.y.toInt())
        ) {
            return super.onInterceptTouchEvent(ev)
        }

        // lift the marker while the map is dragged and drop it back on release
        when (ev.action) {
            // The pin lifts only from its exact resting Y, so a second down during an animation
            // does not move the target further up.
            MotionEvent.ACTION_DOWN -> if(marker.y == markerRestY) {
                marker.clearAnimation()
                marker.animate().y(markerRaisedY).setDuration(200).start()
                shadowMarker.animate().scaleX(1.5f).setDuration(200).start()
                shadowMarker.animate().scaleY(1.1f).setDuration(200).start()
            }
            MotionEvent.ACTION_MOVE -> presenter.onCameraMove()
            MotionEvent.ACTION_UP -> animateMarkerToRest()
        }
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * Returns the pin to markerRestY and shrinks the shadow back to width 1.0 and height 0.6, the
     * squashed resting shape.
     */
    fun animateMarkerToRest() {
        marker.animate().y(markerRestY).start()
        shadowMarker.animate().scaleX(1.0f).start()
        shadowMarker.animate().scaleY(0.6f).start()
    }

    override fun removeCameraMoveListener() {
        googleMap?.setOnCameraMoveListener(null)
    }

    /**
     * After a 1.2 s delay the tooltip fades in while rising 16 dp. Once hideTooltip has run, it
     * never shows again.
     */
    override fun onPermissionDenied() {
        if(tooltipHidden) {
            return
        }
        findViewById<TextView>(R.id.tooltip).alpha = 0f

        findViewById<TextView>(R.id.tooltip).visibility = View.VISIBLE
        val animator = findViewById<TextView>(R.id.tooltip).animate().alpha(1f).translationYBy(-ItemViewUtils.dpToPx(16).toFloat()).setDuration(350)
        animator.startDelay = 1200
    }

    /**
     * The map view needs each lifecycle call forwarded; these overrides only pass them on.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        googleMapView.onSaveInstanceState(outState)
    }

    override fun onStart() {
        googleMapView.onStart()
    }

    override fun onStop() {
        googleMapView.onStop()
    }

    override fun onResume() {
        googleMapView.onResume()
    }

    override fun onPause() {
        googleMapView.onPause()
    }

    override fun onDestroy() {
        googleMapView.onDestroy()
    }

    override fun onLowMemory() {
        googleMapView.onLowMemory()
    }

    /**
     * Runs once: fades the tooltip out while moving it down 16 dp, then sets it GONE when the
     * animation ends.
     */
    fun hideTooltip() {
        if(tooltipHidden) {
            return
        }
        tooltipHidden = true
        val animator = findViewById<TextView>(R.id.tooltip).animate().alpha(0f).translationYBy(ItemViewUtils.dpToPx(16).toFloat()).setDuration(350)
        val callbacks = AnimatorCallbacks()
        callbacks.endConsumer = Consumer<Animator> {
            findViewById<TextView>(R.id.tooltip).visibility = View.GONE
        }
        animator.setListener(callbacks).start()
    }

    override fun onLocationConfirmed() {
        searchField.text.clear()
    }

    /**
     * Opens the radius bottom sheet with the current radius, which must be set, and dismisses the
     * tooltip if it is showing.
     */
    class ShowRadiusDialogAction(val host: LocationPickerView) : (View) -> Unit {
        override fun invoke(view: View) {
            DistanceBottomSheet(
                host.context,
                host.selectedRadius!!,
                RadiusChangeListener(this)
            ).show()
            if(host.findViewById<TextView>(R.id.tooltip).visibility == View.VISIBLE) {
                host.hideTooltip()
            }
        }
    }

    /**
     * Inner class so shouldRenderAsCluster can read currentZoom from the picker.
     */
    inner class ClusterRenderer(
        val context: Context,
        googleMap: GoogleMap?,
        clusterManager: ClusterManager<LatLngInfo>
    ) : DefaultClusterRenderer<LatLngInfo>(
        context, googleMap,
        clusterManager
    ) {
        var markerIcon: BitmapDescriptor

        /**
         * Draws the drawable into an ARGB bitmap at its intrinsic size, because marker icons must
         * be bitmaps; every single store marker reuses this one descriptor.
         */
        init {
            val drawable = context.resources.getDrawable(R.drawable.loc_pick_icon, null)
            val canvas = Canvas()
            val bitmap: Bitmap
            bitmap = Bitmap.createBitmap(
                drawable.intrinsicWidth,
                drawable.intrinsicHeight, Bitmap.Config.ARGB_8888
            )
            canvas.setBitmap(bitmap)
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            drawable.draw(canvas)
            markerIcon = BitmapDescriptorFactory.fromBitmap(bitmap)
        }

        /**
         * Every cluster gets the same colour, whatever its size.
         */
        override fun getColor(clusterSize: Int): Int {
            return ContextCompat.getColor(context, R.color.brand_green_light)
        }

        override fun onBeforeClusterItemRendered(item: LatLngInfo, markerOptions: MarkerOptions) {
            markerOptions.icon(markerIcon)
        }

        /**
         * From zoom 13 up, only a cluster of more than 10000 items would group, so stores show
         * singly. Below 13, 7 or more group: 7 stores at zoom 12 form one cluster, and the same 7
         * at zoom 14 show as seven markers.
         */
        override fun shouldRenderAsCluster(cluster: Cluster<LatLngInfo>): Boolean {
            return if (currentZoom >= 13) cluster.size > 10000 else cluster.size > 6
        }
    }

    /**
     * One listener class serves three layout checks chosen by kind, and casts host back to
     * LocationPickerView in each branch.
     */
    inner class LayoutListener: ViewTreeObserver.OnGlobalLayoutListener {
        private val kind: Int
        private val host: Any
        constructor(kind: Int, host: Any) {
            this.kind = kind
            this.host = host
        }
        override fun onGlobalLayout() {
            when (kind) {
                0 -> {
                    val host2 = this.host as LocationPickerView
                    if (host2.firstLayoutPending) {
                        host2.firstLayoutPending = false
                        if (host2.btnUseMarkedLocation.visibility == View.GONE) {
                            // Peek height is 12 dp below the lower edge of whichever button is
                            // shown, so the collapsed sheet ends just under it.
                            host2.sheetBehavior!!.peekHeight =
                                ItemViewUtils.dpToPx(12) + host2.tvUseCurrentLocationBtn.bottom
                        } else host2.sheetBehavior!!.peekHeight =
                            ItemViewUtils.dpToPx(12) + host2.btnUseMarkedLocation.bottom

                    }
                }
                1 -> {
                    val host2 = this.host as LocationPickerView
                    // Only acts once both positions are measured (non-zero), and puts the pin back
                    // if a layout left it below rest.
                    if (host2.marker.y > host2.markerRestY && host2.marker.y != 0f && host2.markerRestY != 0f) {
                        host2.animateMarkerToRest()
                    }
                }
                // Detects the soft keyboard from how much the visible frame is shorter than the
                // root. With a 2000 px root and a frame bottom of 1200, the gap of 800 exceeds 300
                // (15%), so search mode starts once.
                2 -> {

                    val r = Rect()
                    (this.host as LocationPickerView).rootView.getWindowVisibleDisplayFrame(r)
                    val height = (this.host as LocationPickerView).rootView.rootView.height
                    val heightDiff = height - r.bottom
                    if (heightDiff > height * 0.15) {
                        // if more than 15% of the screen, its probably a keyboard...
                        if (!(this.host as LocationPickerView).keyboardVisible) {
                            (this.host as LocationPickerView).showSearchMode()
                            (this.host as LocationPickerView).keyboardVisible = true
                        }
                    } else {
                        if ((this.host as LocationPickerView).keyboardVisible) {
                            (this.host as LocationPickerView).showSearchResults()
                            (this.host as LocationPickerView).keyboardVisible = false
                        }
                    }

                }
                else -> {
                    throw NullPointerException()
                }
            }
        }

    }
    inner class DismissClickListener(private val dialog: AlertDialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.dismiss()
        }
    }
    /**
     * Passes resource 0 because getView inflates its own item layout, reusing convertView when
     * given. Each row shows only the location's display name.
     */
    inner class LocationAdapter(aContext: Context, address: List<Locations>) : ArrayAdapter<Locations>(aContext, 0, address) {
        val locations = address

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val newView = convertView ?: LayoutInflater.from(context).inflate(R.layout.location_list_item,  parent, false)
            newView.findViewById<TextView>(R.id.name).text = locations[position].displayName
            return newView
        }

    }

}
