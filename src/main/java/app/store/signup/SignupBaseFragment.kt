package app.store.signup

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.NavHostFragment
import app.ui.feedback.LoadingPopup
import app.util.observeEvent
import app.util2.ItemViewUtils
import com.app.tgtg.R

/**
 * Base of the store signup steps. The steps share the activity's StoreSignupViewModel; this base
 * turns its events into navigation (progressEvent carries the navigation action), a loading
 * overlay (successEvent true while a request runs) and error toasts (errorEvent).
 */
abstract class SignupBaseFragment : Fragment() {

    val viewModel: StoreSignupViewModel by activityViewModels()

    private var loadingPopup: LoadingPopup? = null

    fun getSignupViewModel(): StoreSignupViewModel = viewModel

    /** The toolbar of StoreSignupActivity, above every step. */
    val toolBar: View
        get() = requireActivity().findViewById(R.id.toolbar)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.progressEvent.observeEvent(viewLifecycleOwner) { action ->
            NavHostFragment.findNavController(this).navigate(action)
        }
        viewModel.successEvent.observeEvent(viewLifecycleOwner) { loading ->
            if (loading) {
                val popup = loadingPopup ?: LoadingPopup(requireContext()).also { loadingPopup = it }
                popup.show(view)
            } else {
                loadingPopup?.hide()
                onSignupFinished()
            }
        }
        viewModel.errorEvent.observeEvent(viewLifecycleOwner) { error ->
            loadingPopup?.hide()
            ItemViewUtils.showErrorToast(requireContext(), error)
        }
    }

    /** Hides the soft keyboard before the flow moves on to the next step. */
    fun hideKeyboard(activity: Activity?) {
        val window = activity?.window ?: return
        val imm = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(window.decorView.windowToken, 0)
    }

    /** Called when a request of the step has finished (successEvent false). */
    open fun onSignupFinished() {
        hideKeyboard(activity)
    }

    /** Called when the step's view goes away, to drop what the step holds of it. */
    open fun clearViewCache() {
        loadingPopup = null
    }

    override fun onDestroyView() {
        loadingPopup?.dismiss()
        clearViewCache()
        super.onDestroyView()
    }
}
