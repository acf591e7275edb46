package app.checkout.adyen.payment

import android.animation.Animator
import androidx.core.util.Consumer
import com.app.tgtg.activities.checkout.fragments.EmbeddedCheckoutFragment

/**
 * Animator callback that stores the captured step on the fragment and passes it to the fragment's view model.
 */
class SelectionUpdater(private val owner: EmbeddedCheckoutFragment.SelectionCallback) : Consumer<Animator> {
    /**
     * Updates the fragment's stored step and passes that same value on to its view model.
     */
    override fun accept(t: Animator?) {
        val fragment = owner.fragment
        fragment.currentStep = owner.donation
        // Reads the value back from the fragment so the fragment and the view model hold the same
        // step.
        fragment.viewModel.updateCurrentStep(fragment.currentStep)
    }
}
