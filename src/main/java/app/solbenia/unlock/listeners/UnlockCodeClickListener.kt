/*
 * Click handler for the unlock button. It reads the trimmed code and shows the error string when
 * the code is empty; otherwise it sends an UnlockHiddenStoreRequest with the code and the user id.
 * The reply passes through UnlockResponseConsumer or UnlockErrorConsumer and reaches
 * UnlockResultConsumer as a single Boolean.
 */
package app.solbenia.unlock.listeners

import android.view.View
import android.widget.EditText
import androidx.core.util.Consumer
import app.api.ApiClient
import app.api.UnauthorizedRetryHandler
import app.cache.dao.UserSession
import app.util2.ItemViewUtils
import com.app.tgtg.R
import com.app.tgtg.activities.tabmorestuff.accountdetails.profile.solbenia.unlock.UnlockHiddenStoreActivity
import com.app.tgtg.model.remote.solbenia.request.UnlockHiddenStoreRequest
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class UnlockCodeClickListener(private val activity: UnlockHiddenStoreActivity) : (View) -> Unit {

    override fun invoke(v: View) {

        val etEnterCode = activity.findViewById<EditText>(R.id.textField)!!
        // Trimming makes an all-space entry such as "   " count as empty.
        val code = etEnterCode.text.toString().trim()

        if (ItemViewUtils.isNullOrEmpty(code)) {
            activity.showError(R.string.unlock_hidden_store_error)
        } else if (code.isNotEmpty()) {
            val viewModel = activity.viewModel
            val callback: Consumer<Boolean> = UnlockResultConsumer(activity)
            val body = UnlockHiddenStoreRequest(
                code,
                UserSession.instance.userData.userId
            )
            val response = (ApiClient.debugInstance ?: ApiClient(true, true, null).also { ApiClient.debugInstance = it }).apiService.unlockHiddenStore(body)
            // On error the stream resumes with UnauthorizedRetryHandler. The request is subscribed
            // on the io scheduler, and results arrive on the main thread, where the consumers
            // touch views.
            response.onErrorResumeNext(UnauthorizedRetryHandler(response, activity))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(UnlockResponseConsumer(callback), UnlockErrorConsumer(callback))
        }
    }
}
