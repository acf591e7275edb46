/*
 * Shows a store's description, its milestone badges and a map marker that cannot be panned or
 * zoomed, and opens the device's map app when tapped. The constructor inflates the layout, starts
 * the Huawei MapView with the saved state and requests the map asynchronously. bind and onMapReady
 * can arrive in either order. Each stores its half of the shared state (store or huaweiMap) and
 * calls addStoreMarker only once the other half is present. For each milestone, the badge shown is
 * the last-declared enum badge whose threshold the milestone's count meets.
 */
package app.store.detail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import app.store.detail.badge.Badge
import app.model.option.MealsSavedBadge
import app.model.option.MonthsOnPlatformBadge
import app.ui.feedback.BadgeView
import app.util.isNotEmptyCollection
import app.util.setFilteredOnClickListener
import com.app.tgtg.R
import com.app.tgtg.model.remote.item.StoreInformation
import com.huawei.hms.maps.CameraUpdateFactory
import com.huawei.hms.maps.HuaweiMap
import com.huawei.hms.maps.MapView
import com.huawei.hms.maps.OnMapReadyCallback
import com.huawei.hms.maps.model.BitmapDescriptorFactory
import com.huawei.hms.maps.model.MapStyleOptions
import com.huawei.hms.maps.model.MarkerOptions
import java.util.Locale

class StoreDescriptionView2(
    context: Context,
    state: Bundle?
) : BaseStoreView(context), OnMapReadyCallback {
    var mapView: MapView? = null
    /**
     * Null until onMapReady delivers the map; addStoreMarker must not run before that.
     */
    private var huaweiMap: HuaweiMap? = null

    private var savedState: Bundle? = null

    /**
     * Set during bind; a null badge means no threshold was reached, and its layout is hidden.
     */
    private var mealSavedBadge: Badge? = null
    private var monthOnPlatformBadge: Badge? = null

    init {
        inflate(context, R.layout.store_view_description, this)
        layoutParams = RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        this.savedState = state
        mapView = findViewById(R.id.mapviewHuawei)
        // The MapView is created with the saved state before the map is requested; getMapAsync
        // later calls back into onMapReady on this view.
        findViewById<MapView>(R.id.mapviewHuawei).onCreate(savedState)
        findViewById<MapView>(R.id.mapviewHuawei).getMapAsync(this)
    }

    override fun bind(store: StoreInformation) {
        this.store = store

        val description = store.description
        // Null, empty or whitespace-only descriptions hide the text view instead of leaving a
        // blank line.
        if (description.isNullOrBlank()) {
            findViewById<TextView>(R.id.description).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.description).visibility = View.VISIBLE
            findViewById<TextView>(R.id.description).text = store.description
        }

        if (store.milestones.isNotEmptyCollection()) {
            findViewById<LinearLayout>(R.id.badgeLayout).visibility = View.VISIBLE

            store.milestones?.forEach {
                // Types match regardless of case, so "meals_saved" matches too; a milestone with a
                // null type is skipped, and unknown types match no branch and change nothing.
                when (it.type?.uppercase(Locale.getDefault()) ?: return@forEach) {
                    "MONTHS_ON_PLATFORM" -> {
                        // A missing or non-numeric value counts as 0, e.g. "12" gives 12 but "12m"
                        // gives 0, so only badges with minValue 0 or less can match.
                        val month = it.value?.toIntOrNull() ?: 0
                        // highest badge whose threshold has been reached
                        monthOnPlatformBadge = MonthsOnPlatformBadge.values().sortedArrayDescending().firstOrNull { badge ->
                            badge.minValue <= month
                        }
                    }
                    "MEALS_SAVED" -> {
                        val meal = it.value?.toIntOrNull() ?: 0
                        // Sorting the enum values descending orders them by declaration position,
                        // last first, so firstOrNull returns the last-declared qualifying badge;
                        // e.g. with thresholds declared 0, 10, 50 and 30 meals, the 10 badge is
                        // chosen.
                        mealSavedBadge = MealsSavedBadge.values().sortedArrayDescending().firstOrNull { badge ->
                            badge.minValue <= meal
                        }
                    }
                }
            }

            // The separator shows only when both badges exist, so it never stands next to a single
            // badge.
            findViewById<View>(R.id.badgeSeparator).visibility = if (monthOnPlatformBadge != null && mealSavedBadge != null) {
                View.VISIBLE
            } else {
                View.GONE
            }

            monthOnPlatformBadge?.let {
                findViewById<LinearLayout>(R.id.monthOnPlatformLayout).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.monthOnPlatformLayout).addView(BadgeView(context, it))
            } ?: run {
                findViewById<LinearLayout>(R.id.monthOnPlatformLayout).visibility = View.GONE
            }

            mealSavedBadge?.let {
                findViewById<LinearLayout>(R.id.mealSavedLayout).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.mealSavedLayout).addView(BadgeView(context, it))
            } ?: run {
                findViewById<LinearLayout>(R.id.mealSavedLayout).visibility = View.GONE
            }
        } else {
            findViewById<LinearLayout>(R.id.badgeLayout).visibility = View.GONE
        }

        // If the map arrived before this bind, the marker is drawn now; otherwise onMapReady draws
        // it.
        if (huaweiMap != null) {
            addStoreMarker()
        }

        // The listener works on the store passed to this bind call.
        findViewById<View>(R.id.onClickLayout).setFilteredOnClickListener {
            handleOnClick(store)
        }
    }

    private fun handleOnClick(store: StoreInformation) {
        // A store without a street address or coordinates makes the tap do nothing.
        val address = store.storeLocation.address.streetAddress ?: return
        val latLng = store.storeLocation.latLngInfo ?: return
        // The view must be hosted by an Activity context; the cast throws otherwise.
        val context = context as Activity

        // Locale.ENGLISH keeps a decimal point in the coordinates; e.g. 55.5, 12.25 and "Main St
        // 1" give "geo:55.500000,12.250000?q=Main St 1".
        val uri = String.format(Locale.ENGLISH, "geo:%f,%f?q=%s", latLng.latitude, latLng.longitude, address)
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        // resolveActivity returns null when no installed app handles geo URIs, and the user then
        // gets a toast instead of the map app.
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
        } else {
            Log.d("NAVIGATION", "no map installed")
            Toast.makeText(context, R.string.map_error_loading, Toast.LENGTH_SHORT).show()
        }
    }

    fun addStoreMarker() {
        // Requires store and huaweiMap to be non-null, otherwise it throws. A store without
        // coordinates gets no marker.
        val latLng = store!!.storeLocation.latLngInfo?.latLngHuawei ?: return

        huaweiMap!!.let {
            val markerOptions = MarkerOptions().icon(
                context.getDrawable(R.drawable.ic_map_marker_green)!!.run {
                    setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                    val bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(bitmap)
                    draw(canvas)
                    BitmapDescriptorFactory.fromBitmap(bitmap)
                }
            ).position(latLng)
            it.addMarker(markerOptions)
            // Centres on the store at zoom level 16, without animation.
            it.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f))
            it.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, R.raw.map_style))
            // With gestures and the map toolbar switched off, the map cannot be panned, zoomed or
            // opened from its toolbar.
            it.uiSettings.setAllGesturesEnabled(false)
            it.uiSettings.isMapToolbarEnabled = false
        }
    }

    /**
     * Runs when the map request made in init completes; if bind has already run, the marker is
     * added here.
     */
    override fun onMapReady(googleMap: HuaweiMap) {
        huaweiMap = googleMap
        if (store != null)
            addStoreMarker()
    }
}
