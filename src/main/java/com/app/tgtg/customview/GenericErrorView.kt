/*
 * Fills a full-page error panel from a UiEvent. Each event subtype picks its own image, title,
 * message and action button, and the panel is made visible at the end. For UiEvent.Close the
 * content depends on device location state read through LocationManager2 and on whether a location
 * permission was already requested. The button then either opens settings through
 * GoToSettingsClickHandler or asks for fine location permission. ActionEvent and CallbackEvent
 * hand the click to the event's own action, while Reset and Dismiss open LocationPickerActivity
 * for a result.
 */
package com.app.tgtg.customview

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import app.cache.dao.AppSettings2
import app.cache.dao.LocationManager2
import app.ui.feedback.GoToSettingsClickHandler
import app.model.filters.UiEvent
import com.app.tgtg.R
import com.app.tgtg.activities.locationpicker.LocationPickerActivity
import app.util.setFilteredOnClickListener

class GenericErrorView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs, 0) {
    init {
        inflate(context, R.layout.generic_error_view, this)
    }

    /**
     * The child views keep their values between calls, except that the message and button are
     * shown again at the start of each call. A branch that sets no listener leaves whatever an
     * earlier call set.
     */
    fun showError(error: UiEvent) {
        // Example: after a Submit call has hidden the button, a following ActionEvent call shows
        // it again here and makes it clickable again before its own branch runs.
        findViewById<TextView>(R.id.errorMessage).visibility = VISIBLE
        with(findViewById<Button>(R.id.errorActionBtn)) {
            visibility = VISIBLE
            isClickable = true
        }
        // Subtypes are tested in order with is-checks. An event that matches none of them changes
        // no content but still makes the panel visible at the end.
        if (error is UiEvent.Cancel) {
            with(findViewById<ImageView>(R.id.errorImage)) {
                setImageResource(R.drawable.banana_peel)
            }

            with(findViewById<TextView>(R.id.errorTitle)) {
                setText(R.string.generic_err_undefined_error)
            }
            // Cancel shows only an image and a title, with no message and no button.
            with(findViewById<TextView>(R.id.errorMessage)) {
                visibility = GONE
            }

            with(findViewById<Button>(R.id.errorActionBtn)) {
                visibility = GONE
                isClickable = false
            }
        } else if (error is UiEvent.Submit) {
            with(findViewById<ImageView>(R.id.errorImage)) {
                setImageResource(R.drawable.carrot_satellite)
            }

            with(findViewById<TextView>(R.id.errorTitle)) {
                setText(R.string.browse_list_no_internet_title)
            }

            with(findViewById<TextView>(R.id.errorMessage)) {
                setText(R.string.browse_list_no_internet_message)
            }

            // Submit keeps its message but has no action, so the button is hidden and made
            // unclickable.
            with(findViewById<Button>(R.id.errorActionBtn)) {
                visibility = GONE
                isClickable = false
            }
        } else if (error is UiEvent.ActionEvent) {
            with(findViewById<ImageView>(R.id.errorImage)) {
                setImageResource(R.drawable.orange_binoculars)
            }

            with(findViewById<TextView>(R.id.errorTitle)) {
                setText(R.string.browse_list_error_no_results_filter_title)
            }

            with(findViewById<TextView>(R.id.errorMessage)) {
                setText(R.string.browse_list_error_no_results_filter_message)
            }

            with(findViewById<Button>(R.id.errorActionBtn)) {
                setText(R.string.browse_list_error_no_results_filter_action_text)
            }

            with(findViewById<Button>(R.id.errorActionBtn)) {
                // Inside this branch error is smart-cast to ActionEvent, so the lambda can call
                // the event's own action when the filtered click fires.
                this.setFilteredOnClickListener {
                    error.action()
                }
            }
        } else if (error is UiEvent.CallbackEvent) {
            with(findViewById<ImageView>(R.id.errorImage)) {
                setImageResource(R.drawable.orange_binoculars)
            }

            with(findViewById<TextView>(R.id.errorTitle)) {
                setText(R.string.generic_error_view_no_location_title)
            }

            with(findViewById<TextView>(R.id.errorMessage)) {
                setText(R.string.generic_error_view_no_location_description)
            }

            with(findViewById<Button>(R.id.errorActionBtn)) {
                setText(R.string.generic_error_view_no_location_cta)
            }

            with(findViewById<Button>(R.id.errorActionBtn)) {
                // Wired the same way as ActionEvent, with the no-location texts in place of the
                // filter texts.
                this.setFilteredOnClickListener {
                    error.action()
                }
            }
        } else if (error is UiEvent.Close) {
            // When location is enabled and available, neither inner branch runs. The image, texts
            // and listener then stay as an earlier call left them, while the message and button
            // are still shown.
            if (!LocationManager2.get(context).isLocationEnabled()) {
                // shouldShowRequestPermissionRationale returns false both before the first request
                // and after the user has refused for good. AppSettings2.permissionRequested tells
                // these two cases apart, so this branch runs only when a request was already made
                // and no rationale is due. The cast needs an Activity context.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(
                        context as Activity,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) && AppSettings2.permissionRequested
                ) {
                    with(findViewById<ImageView>(R.id.errorImage)) {
                        setImageResource(R.drawable.donut_map_pin)
                    }

                    with(findViewById<TextView>(R.id.errorTitle)) {
                        setText(R.string.generic_error_view_no_gps_title)
                    }

                    with(findViewById<TextView>(R.id.errorMessage)) {
                        setText(R.string.generic_error_view_no_gps_description)
                    }

                    with(findViewById<Button>(R.id.errorActionBtn)) {
                        setText(R.string.generic_error_view_no_gps_cta)
                    }

                    with(findViewById<Button>(R.id.errorActionBtn)) {
                        // The texts match the other no-GPS branches. Only the click differs: it
                        // goes to a handler built with this view instead of asking for permission.
                        this.setFilteredOnClickListener(GoToSettingsClickHandler(this@GenericErrorView))
                    }
                } else {
                    with(findViewById<ImageView>(R.id.errorImage)) {
                        setImageResource(R.drawable.donut_map_pin)
                    }

                    with(findViewById<TextView>(R.id.errorTitle)) {
                        setText(R.string.generic_error_view_no_gps_title)
                    }

                    with(findViewById<TextView>(R.id.errorMessage)) {
                        setText(R.string.generic_error_view_no_gps_description)
                    }

                    with(findViewById<Button>(R.id.errorActionBtn)) {
                        setText(R.string.generic_error_view_no_gps_cta)
                    }

                    with(findViewById<Button>(R.id.errorActionBtn)) {
                        this.setFilteredOnClickListener {
                            // Requests fine location with request code 1. The outcome is delivered
                            // to the host Activity's onRequestPermissionsResult, not to this view.
                            ActivityCompat.requestPermissions(context as Activity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 1)
                        }
                    }
                }
            } else if (!LocationManager2.get(context).isLocationAvailable()) {
                // Location is enabled but not available. The texts are the same, and the button
                // asks for permission again without checking for a rationale.
                with(findViewById<ImageView>(R.id.errorImage)) {
                    setImageResource(R.drawable.donut_map_pin)
                }

                with(findViewById<TextView>(R.id.errorTitle)) {
                    setText(R.string.generic_error_view_no_gps_title)
                }

                with(findViewById<TextView>(R.id.errorMessage)) {
                    setText(R.string.generic_error_view_no_gps_description)
                }

                with(findViewById<Button>(R.id.errorActionBtn)) {
                    setText(R.string.generic_error_view_no_gps_cta)
                }

                with(findViewById<Button>(R.id.errorActionBtn)) {
                    this.setFilteredOnClickListener {
                        ActivityCompat.requestPermissions(
                            context as Activity,
                            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                            1
                        )
                    }
                }
            }
        } else if (error is UiEvent.Reset) {
            with(findViewById<ImageView>(R.id.errorImage)) {
                setImageResource(R.drawable.donut_map_pin)
            }

            with(findViewById<TextView>(R.id.errorTitle)) {
                setText(R.string.discover_not_live_here_title)
            }

            with(findViewById<TextView>(R.id.errorMessage)) {
                setText(R.string.browse_list_error_no_results_location_message)
            }

            with(findViewById<Button>(R.id.errorActionBtn)) {
                setText(R.string.browse_list_error_no_results_location_action_text)
            }

            with(findViewById<Button>(R.id.errorActionBtn)) {
                // Opens the location picker sliding up from the bottom. Request code 1212 comes
                // back through the host Activity's onActivityResult.
                this.setFilteredOnClickListener {
                    val activity = context as Activity
                    val intent = Intent(activity, LocationPickerActivity::class.java)
                    activity.startActivityForResult(intent, 1212)
                    activity.overridePendingTransition(R.anim.slide_in_from_bottom_to_top, R.anim.stay)
                }
            }
        } else if (error is UiEvent.Dismiss) {
            with(findViewById<ImageView>(R.id.errorImage)) {
                setImageResource(R.drawable.donut_map_pin)
            }

            with(findViewById<TextView>(R.id.errorTitle)) {
                setText(R.string.browse_list_error_no_location_selected_title)
            }

            with(findViewById<TextView>(R.id.errorMessage)) {
                setText(R.string.browse_list_error_no_location_selected_message)
            }

            with(findViewById<Button>(R.id.errorActionBtn)) {
                setText(R.string.browse_list_error_no_location_selected_action_text)
            }

            with(findViewById<Button>(R.id.errorActionBtn)) {
                // Dismiss differs from Reset only in its texts. Its button opens the same picker
                // with the same request code and animation.
                this.setFilteredOnClickListener {
                    val activity = context as Activity
                    val intent = Intent(activity, LocationPickerActivity::class.java)
                    activity.startActivityForResult(intent, 1212)
                    activity.overridePendingTransition(R.anim.slide_in_from_bottom_to_top, R.anim.stay)
                }
            }
        }
        // The outer container is shown last, after its content has been set.
        findViewById<ConstraintLayout>(R.id.errorView).visibility = VISIBLE
    }

    companion object {
        const val DEFAULT_STATE = 0
    }
}
