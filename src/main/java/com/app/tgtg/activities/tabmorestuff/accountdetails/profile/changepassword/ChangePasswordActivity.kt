/*
 * Lets the user enter the current password and a new password twice, checks them, and shows error
 * text under the new-password field. onCreate gives the view model an Observable built from
 * PasswordChangeEmitter and subscribes PasswordValidationConsumer to it. That subscription goes
 * through addDisposable, tying it to this activity. The save button starts hidden and, when
 * tapped, runs SavePasswordClickListener.
 */
package com.app.tgtg.activities.tabmorestuff.accountdetails.profile.changepassword

import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.activity.viewModels
import app.base.BaseActivity
import app.changepassword.ui.ChangePasswordBackListener
import app.changepassword.ui.ChangePasswordViewModel
import app.changepassword.ui.PasswordChangeEmitter
import app.changepassword.ui.PasswordValidationConsumer
import app.changepassword.ui.SavePasswordClickListener
import app.util.setFilteredOnClickListener
import app.util2.ItemViewUtils.applyStatusBarColor
import app.util2.ItemViewUtils.hideKeyboard
import app.ui.feedback.LoadingPopup
import com.app.tgtg.R
import io.reactivex.Observable

class ChangePasswordActivity : BaseActivity() {

  /**
   * The JvmName keeps the generated getter from clashing with the explicit getViewModel() below,
   * which would otherwise have the same JVM signature.
   */
  @get:JvmName("viewModelByDelegate")
  private val viewModel: ChangePasswordViewModel by viewModels()

  fun getViewModel(): ChangePasswordViewModel = viewModel

  fun hideActionButton() {
    findViewById<ImageButton>(R.id.ibAction).visibility = View.GONE
  }

  /**
   * Each call reads the field's current text, so callers always get the latest input.
   */
  fun getCurrentPassword(): String = findViewById<EditText>(R.id.etCurrentPassword).getText().toString()

  fun getNewPassword(): String = findViewById<EditText>(R.id.etNewPassword).getText().toString()

  fun getNewPasswordRepeat(): String = findViewById<EditText>(R.id.etNewPasswordRepeat).getText().toString()

  // Returns true while the entered passwords can't be submitted
  fun validatePasswords(
    currentPassword: String,
    newPassword: String,
    newPasswordRepeat: String
  ): Boolean {
    // Checks run in order and the first match wins. Empty fields return true with no message, and
    // a mismatch is reported before length. For example, "abc"/"abc" match but are under 4
    // characters, giving the length error, while "abcd"/"abce" give the mismatch error.
    return when {
      (currentPassword).isEmpty() -> {
        true
      }
      ((newPassword).isNullOrEmpty() || (newPasswordRepeat).isNullOrEmpty())                                                -> {
        true
      }
      ((newPassword) != (newPasswordRepeat))                                                                                  -> {
        (showPasswordError(R.string.profile_change_password_error_passwords_dont_match))
        true
      }
      ((newPassword).isNotEmpty() && (newPassword).length < 4) || ((newPasswordRepeat).isNotEmpty() && (newPasswordRepeat).length < 4) -> {
        (showPasswordError(R.string.profile_change_password_error_less_than_4))
        true
      }
      else                                                                                                                                -> false
    }
  }

  /**
   * errorText is a string resource id; setting it also makes the label visible.
   */
  fun showPasswordError(errorText: Int) {
    findViewById<TextView>(R.id.tvNewPasswordError).setText(errorText)
    findViewById<TextView>(R.id.tvNewPasswordError).visibility = View.VISIBLE
  }

  override fun onBackPressed() {
    super.onBackPressed()
    (hideKeyboard(this))
    overridePendingTransition(
      R.anim.slide_in_from_left_to_right,
      R.anim.slide_out_from_left_to_right
    )
    finish()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    requestWindowFeature(Window.FEATURE_NO_TITLE)
    setContentView(R.layout.change_password_view)
    (applyStatusBarColor(
      (window),
      this,
      android.R.color.white
    ))
    findViewById<TextView>(R.id.tvToolbarTitle).setText(R.string.profile_change_password_title)
    // passwordsStream must be set before the subscription below, which dereferences it with !!.
    viewModel.passwordsStream = Observable.create((PasswordChangeEmitter(this)))
    viewModel.progressIndicator = (LoadingPopup(this))
    // Both error labels start INVISIBLE rather than GONE, so they keep their space and the layout
    // doesn't shift when an error appears.
    findViewById<TextView>(R.id.tvNewPasswordError).visibility = View.INVISIBLE
    findViewById<TextView>(R.id.tvCurrentPasswordError).visibility = View.INVISIBLE
    // The save button starts hidden.
    hideActionButton()
    (addDisposable((viewModel).passwordsStream!!.subscribe(
      (PasswordValidationConsumer(this))
    )))
    findViewById<ImageButton>(R.id.ivToolbarBack).setOnClickListener(
      ChangePasswordBackListener(
        this
      )
    )
    findViewById<ImageButton>(R.id.ibAction).setFilteredOnClickListener(
      SavePasswordClickListener(
        this
      )
    )
    // Pads the toolbar; this runs last, after the content view and listeners are in place.
    applyToolbarPadding()
  }

  companion object {
    const val DEFAULT_INDEX = 0
  }
}
