/*
 * Builds the "more" menu screen, showing or hiding items by whether the session user is a business
 * and by a stored business-mode flag. onCreateView caches the business flag and inflates the
 * layout. onViewCreated pads the menu to margins published by MainActivity and gives each item a
 * throttled click action selected by a numeric code. onResume then sets up the store sign-up and
 * blog items and logs a screen event on every resume. The margin subscription lives until the
 * view's lifecycle reaches ON_DESTROY.
 */
package app.browse.store

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import app.analytics.AnalyticsEvent
import app.analytics.EventTrackingManager
import app.cache.dao.AppSettings2
import app.cache.dao.UserSession
import app.navigation.Navigator
import app.ui.events.ThrottledClickListener
import app.ui.feedback.LoadingPopup
import app.util2.ItemViewUtils
import app.util2.MainTab
import com.app.tgtg.R
import com.app.tgtg.activities.main.MainActivity
import com.app.tgtg.customview.MenuItemView
import unnamed.MoreClickAction

class MoreFragment : MyStoreBaseFragment() {
    /**
     * Read from the session only in onCreateView, so a later change is seen only after the view is
     * recreated.
     */
    private var isBusiness = false
    @JvmField
    var binding: LoadingPopup? = null

    override fun getScreenState() = MainTab.MORE

    /**
     * Passing true gives the switch item the customer-mode title and hides receipts and help desk.
     * Passing false gives it the business-mode title and shows both. requireView throws if the
     * view does not exist yet.
     */
    fun setBusinessMode(isBusinessMode: Boolean) {
        (requireView().findViewById(R.id.miSwitchMode) as MenuItemView).setTitle(
            if (isBusinessMode)
                R.string.more_stuff_menu_item_customer_mode
            else
                R.string.more_stuff_menu_item_business_mode
        )
        (requireView().findViewById(R.id.miReceipts) as MenuItemView).setVisibility(
            if (isBusinessMode)
                View.GONE
            else
                View.VISIBLE
        )
        (requireView().findViewById(R.id.helpDesk) as MenuItemView).setVisibility(
            if (isBusinessMode)
                View.GONE
            else
                View.VISIBLE
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        isBusiness = UserSession.instance.userSettings.isBusiness
        // With a null parent, layout params on the layout's root element are not applied.
        return inflater.inflate(R.layout.fragment_more_stuff, null)
    }

    override fun onResume() {
        super.onResume()
        // INVISIBLE hides the sign-up block but keeps its space in the layout, unlike GONE.
        if (isBusiness) {
            (requireView().findViewById(R.id.storeSignUp) as LinearLayout).setVisibility(View.INVISIBLE)
        } else {
            (requireView().findViewById(R.id.storeSignUp) as LinearLayout).setVisibility(View.VISIBLE)
            with((requireView().findViewById(R.id.storeSignUp) as LinearLayout)) {
                val observer: ViewTreeObserver
                observer = (viewTreeObserver)
                // Adding a listener to a ViewTreeObserver that is no longer alive throws
                // IllegalStateException, so registration is skipped in that case.
                if (observer.isAlive()) {
                    (observer).addOnGlobalLayoutListener(StoreSignUpLayoutListener(this@MoreFragment))
                }
            }
        }
        val blog = UserSession.instance.userSettings.blogUrl
        // A null or empty blog URL hides the blog item. Otherwise the listener set here replaces
        // the one onViewCreated attached with code 2, because onResume runs after onViewCreated.
        if (ItemViewUtils.isNullOrEmpty(blog)) {
            (requireView().findViewById(R.id.miBlog) as MenuItemView).setVisibility(View.GONE)
        } else {
            (requireView().findViewById(R.id.miBlog) as MenuItemView).setOnClickListener(
                ThrottledClickListener(object : androidx.core.util.Consumer<View> {
                    override fun accept(v: View) {
                        // Connectivity is checked on each click, so going offline after the screen
                        // opened still leads to the toast.
                        if (ItemViewUtils.isNetworkAvailable(requireContext())) {
                            EventTrackingManager.track(AnalyticsEvent.SCREEN_BLOG)
                            Navigator
                                .openInWebView(
                                    activity as Activity, "blog",
                                    blog, R.string.webview_blog_title
                                )
                        } else {
                            showToast(
                                this@MoreFragment,
                                R.string.generic_error_unable_to_connect_to_internet_please_try_again_later
                            )
                        }
                    }
                })
            )
        }
        // Logged on every resume, including returns from screens opened from this menu.
        EventTrackingManager.instance.track(AnalyticsEvent.SCREEN_MENU)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Margins are applied only when the context is MainActivity; in any other host the padding
        // stays as inflated.
        if (context is MainActivity) {
            val activity = context as MainActivity
            val disposable =
                activity.getMargins().subscribe { margins ->
                    with(requireView().findViewById(R.id.svMenuItems) as ConstraintLayout) {
                        // Top padding follows the top margin, and bottom padding adds the bottom
                        // margin to the nav bar height. For example, a nav height of 56 and a
                        // bottom margin of 24 give a bottom padding of 80.
                        setPadding(
                            getPaddingLeft(),
                            margins.top,
                            getPaddingRight(),
                            activity.view.bottomNavViewHeight + margins.bottom
                        )
                    }
                }
            // The subscription is also held by the activity, and is disposed when this fragment's
            // view is destroyed.
            activity.addDisposable(disposable)
            // ON_DESTROY here belongs to the view lifecycle, so the subscription ends with the
            // view, not with the fragment.
            viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) {
                    disposable.dispose()
                }
            })
        }
        if (isBusiness) {
            // The stored flag falls back to the session's business flag when it is absent, so a
            // business user with no saved choice starts in business mode.
            setBusinessMode(
                AppSettings2.settings
                    .getBoolean(
                        "isBusinessMode",
                        UserSession.instance.userSettings.isBusiness
                    )
            )
            (requireView().findViewById(R.id.miSwitchMode) as MenuItemView).setVisibility(
                View.VISIBLE
            )
            (requireView().findViewById(R.id.miTerms) as MenuItemView).setVisibility(View.GONE)
        } else {
            (requireView().findViewById(R.id.miSwitchMode) as MenuItemView).setVisibility(
                View.GONE
            )
            (requireView().findViewById(R.id.helpDesk) as MenuItemView).setVisibility(
                View.VISIBLE
            )
        }
        (requireView().findViewById(R.id.miReceipts) as MenuItemView).setOnClickListener(
            ThrottledClickListener(
                MoreClickAction(0, this)
            )
        )
        (requireView().findViewById(R.id.miProfile) as MenuItemView).setOnClickListener(
            ThrottledClickListener(
                MoreClickAction(1, this)
            )
        )
        (requireView().findViewById(R.id.miBlog) as MenuItemView).setOnClickListener(
            ThrottledClickListener(
                MoreClickAction(2, this)
            )
        )
        (requireView().findViewById(R.id.miSwitchMode) as MenuItemView).setOnClickListener(
            ThrottledClickListener(
                MoreClickAction(3, this)
            )
        )
        (requireView().findViewById(R.id.helpDesk) as MenuItemView).setOnClickListener(
            ThrottledClickListener(
                MoreClickAction(4, this)
            )
        )
        // Only non-business users get the terms item, wired with code 5; business users have it
        // hidden above.
        if (!isBusiness) {
            (requireView().findViewById(R.id.miTerms) as MenuItemView).setVisibility(View.VISIBLE)
            (requireView().findViewById(R.id.miTerms) as MenuItemView).setOnClickListener(
                ThrottledClickListener(
                    MoreClickAction(5, this)
                )
            )
        }
        // Unlike the branches above, this reads the session directly rather than the cached flag.
        // It sets the button text and click action 6 for the sign-up block.
        if (!UserSession.instance.userSettings.isBusiness) {
            (requireView().findViewById(R.id.tvStoreSignUpButton) as TextView).setText(R.string.more_stuff_contact_us_button)
            (requireView().findViewById(R.id.storeSignUp) as LinearLayout).setOnClickListener(
                ThrottledClickListener(MoreClickAction(6, this))
            )
        }
    }

    companion object {
        const val DEFAULT_CODE = 0

        fun showToast(instance: MoreFragment, res: Int) {
            // requireContext throws if the fragment is detached; the toast itself uses the
            // nullable context.
            Toast.makeText(
                instance.context, instance.requireContext()
                    .getString(res), Toast.LENGTH_SHORT
            ).show()
        }
    }
}
