/*
 * Shows a card for HowItWorksRow data and drives its logo animation. A bind stores the row and
 * records a per-user first-seen time in settings. It then shows or hides the close button from the
 * header flag, sets margins from the footer flag and attaches click listeners. A companion flag
 * shared by all instances chooses the animation. When the flag is set, the bind clears it and
 * LogoAnimationRunnable plays the logo from the start; otherwise LogoCompositionListener leaves
 * the logo on its final frame.
 */
package app.discover.careers

import android.content.Context
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.cache.dao.AppSettings2
import app.cache.dao.UserSession
import app.discover.bucket.DiscoverBucketRow
import app.discover.bucket.HowItWorksRow
import app.util2.ItemViewUtils.dpToPx
import app.util.setFilteredOnClickListener
import com.airbnb.lottie.LottieCompositionFactory
import com.app.tgtg.R
import kotlinx.android.synthetic.main.discover_how_does_it_work.view.*

class IxneLorView(context: Context) : DiscoverRowView(context) {
    private var bucketRow: DiscoverBucketRow? = null
    // Throws if read before any HowItWorksRow has been bound, because the backing field starts
    // null.
    val bucket: DiscoverBucketRow
        get() = bucketRow!!
    private var showCloseButton = true
    private var fullWidth = false
    var selfRemovalRunnable: Runnable? = null
        private set

    init {
        inflate()
    }

    private fun inflate() {
        LinearLayout.inflate(context, R.layout.discover_how_does_it_work, this)
        layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
    }

    fun setSelfRemovalRunnable(removeSelfFromParent: Runnable) {
        selfRemovalRunnable = removeSelfFromParent
    }

    override fun setDiscoverRow(discoverRow: DiscoverBucketRow) {
        if (discoverRow !is HowItWorksRow) return
        bucketRow = discoverRow
        fullWidth = discoverRow.showFooter
        showCloseButton = discoverRow.showHeader
        val componentPrefs = AppSettings2.usersettings
        // Remember when this user first saw the card
        val timeStamp = componentPrefs.getLong(UserSession.instance.userData.userId + "ixneLorCardTimeStamp", 0L)
        // Written only when the value is absent or not positive, so later binds keep the first
        // time.
        if (timeStamp <= 0L) {
            val time = System.currentTimeMillis()
            componentPrefs.edit().putLong(UserSession.instance.userData.userId + "ixneLorCardTimeStamp", time).apply()
        }
        if (showCloseButton) {
            closeBtn.visibility = View.VISIBLE
        } else {
            closeBtn.visibility = View.GONE
        }
        val params = ixneLorCardView.layoutParams as ViewGroup.MarginLayoutParams
        if (!fullWidth) {
            params.setMargins(dpToPx(8), 0, dpToPx(8), 0)
        } else {
            params.setMargins(0, 0, 0, 0)
        }
        ixneLorCardView.layoutParams = params
        setFilteredOnClickListener(ClickActionListener(0, this))
        closeBtn.setFilteredOnClickListener(ClickActionListener(1, this))
        // Only the first bind after the static flag is set takes this branch, because the bind
        // clears it.
        if (logoAnimationPending) {
            logoAnimationPending = false
            // Hidden so the runnable can fade it in; Handler() posts to the current thread's
            // looper after 100 ms.
            this@IxneLorView.animationAppIcon.alpha = 0f
            Handler().postDelayed(LogoAnimationRunnable(this), 100)
        } else {
            LottieCompositionFactory.fromAsset(context, "logo_animation_how_does_it_work.json")
                .addListener(LogoCompositionListener<Any?>(this))
        }
    }

    companion object {
        var logoAnimationPending = false
    }
}
