/*
 * Handles error values from an RxJava stream by showing a toast or leaving the screen, depending
 * on connectivity and the HTTP status. Only errors raised while the network is available are sent
 * to Crashlytics.
 */
package app.util2

import android.content.Context
import android.widget.Toast
import com.app.tgtg.R
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.functions.Consumer
import retrofit2.HttpException

class ErrorConsumer<T>(val context: Context) : Consumer<T> {
    override fun accept(t: T) {
        // Any value that is not a Throwable throws ClassCastException here.
        val error = t as Throwable
        if (ItemViewUtils.isNetworkAvailable(context)) {
                if (error is HttpException) {
                    when (error.code()) {
                        401 -> {
                            // A 401 only redirects: it shows no toast and records nothing.
                            ItemViewUtils.redirectToLanding(context)
                        }
                        else -> {
                            Toast.makeText(context, R.string.generic_error_servers_are_busy, Toast.LENGTH_SHORT).show()
                            FirebaseCrashlytics.getInstance().recordException((error as Throwable?)!!)
                        }
                    }
                } else {
                    Toast.makeText(context,R.string.generic_error_servers_are_busy, Toast.LENGTH_SHORT).show()
                    FirebaseCrashlytics.getInstance().recordException((error as Throwable?)!!)
                }
        } else {
            // With no network, only this toast is shown and the error is not recorded.
            Toast.makeText(context, R.string.generic_error_unable_to_connect_to_internet_please_try_again_later, Toast.LENGTH_SHORT).show()
        }

    }
}
