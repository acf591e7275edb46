/*
 * Hosts the location picker: onCreate picks a Google-map or basic picker view from the stored
 * _googlePlayAvailable flag, wires it to LocationPickerPresenter2 with a model and navigation
 * actions, and starts the presenter. Lifecycle calls, low memory and saved state are forwarded to
 * that view. Location access runs through checkLocationPermission, the permission result and the
 * settings-check result. Each path ends in presenter calls such as showLoading, dismissDialog or
 * showSearchResults. Back presses first close an expanded sheet or clear an active search, and
 * otherwise slide the screen down and close it.
 */
package com.app.tgtg.activities.locationpicker

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.cache.dao.AppSettings2
import app.cache.dao.LocationManager2
import app.base.BaseActivity
import app.locationpicker.LocationPickerModel
import app.locationpicker.LocationPickerView as LocationPickerPresenter
import app.locationpicker.LocationPickerPresenter2
import app.locationpicker.LocationPickerPresenter as LocationPickerView
import app.locationpicker.NavigationActionsImpl
import app.locationpicker2.LocationPickerFragment as BasicLocationPickerView
import app.location.picker.LocationPickerView as GoogleLocationPickerView
import app.util2.ItemViewUtils
import com.app.tgtg.R
import com.google.android.material.bottomsheet.BottomSheetBehavior

class LocationPickerActivity : BaseActivity() {
    /**
     * Null until onCreate fetches it; the permission paths check for null before asking whether
     * location is available.
     */
    var locationHelper: LocationManager2? = null
    lateinit var presenter: LocationPickerPresenter
    var view: LocationPickerView? = null

    fun checkLocationPermission() {
        // There are three outcomes. Without fine-location permission, it is requested with code 1.
        // With permission but location unavailable, the settings check starts. Otherwise the
        // presenter's dialog is dismissed.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                1
            )
        } else if (locationHelper != null && !locationHelper!!.isLocationAvailable()) {
            locationHelper!!.checkLocationSettings2(this)
        } else {
            presenter.dismissDialog()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d("LocationPicker", "RequestCode -> $requestCode  ResultCode -> $resultCode")

        // Only request code 222 with RESULT_OK moves the presenter to loading; any other result is
        // only logged.
        if (requestCode == 222 && resultCode == Activity.RESULT_OK) {
            presenter.showLoading()
        }
    }

    override fun onBackPressed() {
        ItemViewUtils.hideKeyboard(this)

        // With search active, an expanded sheet returns to search results and a collapsed one goes
        // to the empty state; neither case closes the screen.
        if (presenter.isSearchActive()) {
            val sheet = view?.sheetBehavior
            if (sheet != null && sheet.state == BottomSheetBehavior.STATE_EXPANDED) {
                view?.showSearchResults()
                return
            }
            presenter.showEmptyState()
        } else {
            val sheet = view?.sheetBehavior
            if (sheet?.state == BottomSheetBehavior.STATE_EXPANDED) {
                view?.showSearchResults()
            } else {
                // Reached only when search is inactive and the sheet is not expanded.
                finish()
                @Suppress("DEPRECATION")
                overridePendingTransition(R.anim.stay, R.anim.slide_out_from_top_to_bottom)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        // The flag defaults to false, so with no stored value the basic picker is used.
        view = if (AppSettings2.appsettings.getBoolean("_googlePlayAvailable", false)) {
            GoogleLocationPickerView(this, savedInstanceState)
        } else {
            BasicLocationPickerView(this, savedInstanceState)
        }
        setContentView(view as View)

        presenter = LocationPickerPresenter2(view!!, LocationPickerModel(this), NavigationActionsImpl(this))
        locationHelper = LocationManager2.get(this)

        val intent = getIntent()
        val isOnboarding = intent.getBooleanExtra("IS_ONBOARDING", false)
        // The onboarding extra, false when absent, sets whether the map is enabled before start
        // runs.
        presenter.setMapEnabled(isOnboarding)
        presenter.start()

        val window = window
        ItemViewUtils.applyStatusBarColor(window, this, android.R.color.white)
        applyToolbarPadding()
    }

    override fun onDestroy() {
        super.onDestroy()
        view?.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        view?.onLowMemory()
    }

    override fun onPause() {
        super.onPause()
        view?.onPause()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // A grant leads to the settings check if location is unavailable, and otherwise straight
        // to loading.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (locationHelper != null && !locationHelper!!.isLocationAvailable()) {
                locationHelper!!.checkLocationSettings2(this)
            } else {
                presenter.showLoading()
            }
        } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Denied with no rationale to show: the first such result only records that permission
            // was requested, and later ones fall back to search results.
            if (AppSettings2.permissionRequested) {
                presenter.showSearchResults()
            } else {
                AppSettings2.permissionRequested = true
            }
        }
    }

    override fun onResume() {
        super.onResume()
        view?.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The view writes into outState, which both view types receive again through their
        // constructor on recreation.
        view?.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        view?.onStart()
    }

    override fun onStop() {
        super.onStop()
        view?.onStop()
    }
}
