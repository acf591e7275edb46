/*
 * Inflates the auto-refund layout and forwards the positive and negative button clicks, and the
 * confirmation popup's positive action, to an AutoRefundPresenter. setPresenter must be called
 * before any click arrives, because each listener reads the lateinit presenter and would throw if
 * it were still unset. showRefundState configures and shows the confirmation popup for the given
 * post-send state.
 */
package app.autorefund

import android.app.Activity
import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
import app.contactus.ContactUsView
import app.contactus.popup.ContactUsConfirmPopup
import app.lifecycle.PresenterAware
import app.ui.feedback.LoadingPopup
import app.util.setFilteredOnClickListener
import com.app.tgtg.R
import com.app.tgtg.customview.LargeIconButton

class AutoRefundView(context: Context) : ConstraintLayout(context),
    PresenterAware<AutoRefundPresenter> {
    private lateinit var presenter: AutoRefundPresenter
    internal var binding: LoadingPopup? = null
    /**
     * Lazy, so the cast to Activity happens only on the first showRefundState call; a context that
     * is not an Activity fails with a ClassCastException there, not at construction.
     */
    private val postSendPopup by lazy {
        ContactUsConfirmPopup(context as Activity)
    }

    init {
        inflate(context, R.layout.auto_refund_view, this)
        findViewById<LargeIconButton>(R.id.btnPositive)
            .setFilteredOnClickListener {
                presenter.onPositiveClicked()
            }
        findViewById<LargeIconButton>(R.id.btnNegative)
            .setFilteredOnClickListener {
                presenter.onNegativeClicked()
            }
    }

    fun showRefundState(state: ContactUsView.PostSendState) {
        if (state == ContactUsView.PostSendState.REFUNDED) {
            postSendPopup.setPositiveAction {
                presenter.onPostSendDismissed()
            }
        } else {
            postSendPopup.setPositiveAction {
                presenter.onPostSendDismissed()
            }
        }
        postSendPopup.show(state = state, rightToLeft = true)
    }

    override fun setPresenter(presenter: AutoRefundPresenter) {
        this.presenter = presenter
    }
}
