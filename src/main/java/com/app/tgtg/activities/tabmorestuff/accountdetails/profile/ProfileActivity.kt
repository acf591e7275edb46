/*
 * Shows the signed-in user's profile as a list of menu items whose subtitles come from the view
 * model's userData LiveData. Each time the screen starts, onStart copies the session's user data
 * into that LiveData. The observer in onCreate then writes the name, email, formatted phone number
 * and country into the subtitles. Every item gets a filtered click listener. startEditActivity
 * opens the edit screen with request code 1, and onActivityResult shows a snackbar when that
 * request comes back with result code 1.
 */
package com.app.tgtg.activities.tabmorestuff.accountdetails.profile

import android.content.Intent
import android.os.Bundle
import android.telephony.PhoneNumberUtils
import android.view.View
import android.view.Window
import android.widget.ImageButton
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import app.cache.dao.UserSession
import app.base.BaseActivity
import app.accountdetails.profile.OpenPrivacyLambda
import app.accountdetails.profile.ProfileBackClickListener
import app.accountdetails.profile.ProfileViewModel
import app.util.setFilteredOnClickListener
import app.util2.ItemViewUtils.applyStatusBarColor
import app.ui.feedback.DebugMenuTrigger
import app.ui.feedback.SnackbarHelper
import com.app.tgtg.R
import com.app.tgtg.activities.tabmorestuff.accountdetails.profile.edit.EditDataActivity
import com.app.tgtg.customview.MenuItemView
import com.app.tgtg.model.remote.UserData
import java.util.Locale
import unnamed.ProfileClickHandler

class ProfileActivity : BaseActivity() {

  /**
   * Scoped to this activity, so the userData observed in onCreate survives configuration changes
   * and is refilled in onStart.
   */
  private val viewModel: ProfileViewModel by viewModels()

  override fun onActivityResult(
    requestCode: Int,
    resultCode: Int,
    data: Intent?
  ) {
    super.onActivityResult(
      requestCode,
      resultCode,
      data
    )
    // Only the pair request 1 and result 1 shows the success snackbar; every other result is
    // ignored. Request code 1 is the one startEditActivity uses.
    when {
      requestCode == 1
          && resultCode == 1 -> {
        (SnackbarHelper(this)).apply {
          setMessage(R.string.profile_snackbar_password_changed_success)
          activity = this@ProfileActivity
        }.scheduleShow()
      }
    }
  }

  override fun onBackPressed() {
    super.onBackPressed()
    // Slides the screen out to the right, the reverse of the animation startEditActivity uses.
    overridePendingTransition(
      R.anim.slide_in_from_left_to_right,
      R.anim.slide_out_from_left_to_right
    )
    finish()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Must run before setContentView, because a window feature can't be requested once content has
    // been set.
    requestWindowFeature(Window.FEATURE_NO_TITLE)
    setContentView(R.layout.profile_view)
    (viewModel.userData).observe(
      this,
      (object : Observer<Any?> {
        override fun onChanged(t: Any?) {
          // Null values are skipped, so the subtitles keep their earlier text until user data is
          // present.
          if (t as UserData? != null) {
            findViewById<TextView>(R.id.tvVersion).text = "21.9.3"
            // A null or blank name shows the "optional" label instead, lowercased with the default
            // locale and wrapped in parentheses.
            findViewById<MenuItemView>(R.id.miName).subTitle!!.text =
              if (((viewModel).userData.value?.name).isNullOrBlank()) ("(${resources.getString(R.string.profile_edit_name_optional).lowercase(Locale.getDefault())})") else ((viewModel).userData.value?.name)
            findViewById<MenuItemView>(R.id.miEmail).subTitle!!.text = (viewModel).userData.value?.email
            findViewById<MenuItemView>(R.id.miPhoneNumber).subTitle!!.text = if ((viewModel).userData.value?.phoneNumber != null) {
              // Without a stored country code the suggested one is used
              val phoneCountryCode = if (((viewModel).userData.value?.phoneCountryCode) != null) ((viewModel).userData.value?.phoneCountryCode) else (UserSession.instance).userSettings.phoneCountryCodeSuggestion
              // Leading plus signs are stripped from both parts and a single "+" is prepended. For
              // example, code "+46" and number "+701234" give "+46701234", which is then formatted
              // for the user's country code. If neither a stored nor a suggested code exists, the
              // result is just "+" and the number.
              PhoneNumberUtils.formatNumber(
                "+" + (phoneCountryCode?.replace(
                  "+",
                  ""
                ) ?: "") + ((viewModel).userData.value?.phoneNumber)!!.replace(
                  "+",
                  ""
                ),
                (viewModel).userData.value?.getCountryCode()
              )
            } else {
              ""
            }
            // The country is read from the session, not the view model, and is shown in the
            // default locale. Any exception falls back to the "unknown country" text.
            findViewById<MenuItemView>(R.id.miCountry).subTitle!!.text = try {
              Locale("", (UserSession.instance).userData.countryIso).displayCountry
            } catch (e: Exception) {
              getString(R.string.country_unknown)
            }
          }
        }
      })
    )
    findViewById<TextView>(R.id.tvToolbarTitle).setText(R.string.profile_toolbar_title)
    // Attaches the debug menu trigger to the version text view filled in by the observer.
    DebugMenuTrigger(
      this,
      findViewById<TextView>(R.id.tvVersion)
    )
    // Each item passes its own index, 0 to 7, to ProfileClickHandler; the privacy item uses its
    // own lambda instead.
    findViewById<MenuItemView>(R.id.miName).setFilteredOnClickListener(
      ProfileClickHandler(
        0,
        this
      )
    )
    findViewById<MenuItemView>(R.id.miEmail).setFilteredOnClickListener(
      ProfileClickHandler(
        1,
        this
      )
    )
    findViewById<MenuItemView>(R.id.miPhoneNumber).setFilteredOnClickListener(
      ProfileClickHandler(
        2,
        this
      )
    )
    findViewById<MenuItemView>(R.id.miCountry).setFilteredOnClickListener(
      ProfileClickHandler(
        3,
        this
      )
    )
    findViewById<MenuItemView>(R.id.miNotificationSettings).setFilteredOnClickListener(
      ProfileClickHandler(
        4,
        this
      )
    )
    findViewById<MenuItemView>(R.id.miUnlockedStores).setFilteredOnClickListener(
      ProfileClickHandler(
        5,
        this
      )
    )
    findViewById<MenuItemView>(R.id.miChangePassword).setFilteredOnClickListener(
      ProfileClickHandler(
        6,
        this
      )
    )
    findViewById<MenuItemView>(R.id.miPrivacy).setFilteredOnClickListener(OpenPrivacyLambda(this))
    findViewById<MenuItemView>(R.id.miLogout).setFilteredOnClickListener(
      ProfileClickHandler(
        7,
        this
      )
    )
    findViewById<ImageButton>(R.id.ivToolbarBack).setOnClickListener(
      ProfileBackClickListener(
        this
      )
    )
    (applyStatusBarColor(
      (window),
      this,
      android.R.color.white
    ))
    applyMarginsToViews(
      findViewById<View>(R.id.toolbar),
      findViewById<ScrollView>(R.id.svMenuItems)
    )
  }

  override fun onStart() {
    // Runs on every start, including a return from the edit screen, so the observer refreshes the
    // subtitles with the latest session data.
    super.onStart()
    (viewModel).userData.value = ((UserSession.instance).userData)
  }

  companion object {
    const val DEFAULT_INDEX = 0

    @JvmStatic
    fun ProfileActivity.startEditActivity(selectedEditData: String) {
      startActivityForResult((Intent(
        this,
        EditDataActivity::class.java
      )).putExtra(
        "DATA",
        selectedEditData
      ), 1)
      (overridePendingTransition(
        R.anim.slide_in_from_right_to_left,
        R.anim.slide_out_from_right_to_left
      ))
    }
  }
}
