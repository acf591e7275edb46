/*
 * Shows a newsletter switch and a push-notification switch, and wires each switch and the toolbar
 * back button to its own NotificationClickListener built from an integer and this activity.
 * onCreate sets up the layout and font once. It hides the push row unless the
 * `_googlePlayAvailable` app setting is true. onResume re-reads both switch states on every
 * return: push from the system notification permission, newsletter from the cached user session.
 * It then reports the push opt-in to Leanplum. Back navigation plays a left-to-right slide.
 */
package com.app.tgtg.activities.tabmorestuff.accountdetails.profile.notificationsettings

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.Switch
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.res.ResourcesCompat
import app.cache.dao.AppSettings2
import app.cache.dao.UserSession
import app.base.BaseActivity
import app.notificationsettings.NotificationSettingsViewModel
import app.util2.ItemViewUtils
import com.app.tgtg.R
import com.leanplum.Leanplum
import unnamed.NotificationClickListener

class NotificationSettingsActivity : BaseActivity() {
    /**
     * viewModels creates the view model lazily on first access and keeps it across configuration
     * changes, scoped to this activity.
     */
    val viewModel by viewModels<NotificationSettingsViewModel>()

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.notification_settings_view)
        val window = window
        ItemViewUtils.applyStatusBarColor(window, this, android.R.color.white)
        val ralewagFont = ResourcesCompat.getFont(this, R.font.gilroy);
        (findViewById<Switch>(R.id.newsletterSwitch)).typeface = ralewagFont;
        (findViewById<Switch>(R.id.notificationsSwitch)).typeface = ralewagFont;

        // The integer is the only argument that differs among the three listeners, so each control
        // must keep its own value.
        findViewById<Switch>(R.id.newsletterSwitch).setOnClickListener(
            NotificationClickListener(
                0,
                this
            )
        )
        findViewById<Switch>(R.id.notificationsSwitch).setOnClickListener(
            NotificationClickListener(
                1,
                this
            )
        )
        findViewById<ImageButton>(R.id.ivToolbarBack).setOnClickListener(
            NotificationClickListener(
                2,
                this
            )
        )
        applyToolbarPadding()

        // Push notification settings are only shown when Google Play is available
        if (!AppSettings2.appsettings.getBoolean("_googlePlayAvailable", false)) {
            // The label and switch are toggled together so the title never shows without its
            // switch; a setting that was never written reads as false and hides both.
            findViewById<TextView>(R.id.tvPushNotifications).setVisibility(View.GONE)
            findViewById<Switch>(R.id.notificationsSwitch).setVisibility(View.GONE)
        } else {
            findViewById<TextView>(R.id.tvPushNotifications).setVisibility(View.VISIBLE)
            findViewById<Switch>(R.id.notificationsSwitch).setVisibility(View.VISIBLE)
        }
    }

    public override fun onResume() {
        super.onResume()
        findViewById<TextView>(R.id.tvToolbarTitle).setText(R.string.notification_settings_toolbar_title)
        // Read in onResume rather than onCreate so the switch reflects permission changes made in
        // system settings while this screen was in the background.
        findViewById<Switch>(R.id.notificationsSwitch).isChecked = NotificationManagerCompat.from(this).areNotificationsEnabled()
        findViewById<Switch>(R.id.newsletterSwitch).isChecked = UserSession.instance.userData.wantsNewsletter()

        // The permission is queried again rather than read back from the switch. setUserAttributes
        // takes a key-value map, so the Boolean is wrapped in one and sent on every resume.
        val pushOptIn = NotificationManagerCompat.from(this).areNotificationsEnabled()
        val attributes = HashMap<String, Any>()
        attributes["push_opt_in"] = pushOptIn
        Leanplum.setUserAttributes(attributes)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Called after super.onBackPressed so the slide replaces the default exit animation of the
        // finishing activity.
        overridePendingTransition(
            R.anim.slide_in_from_left_to_right,
            R.anim.slide_out_from_left_to_right
        )
    }
}
