/*
 * Marks the order named by the "ORDER_ID" extra as unredeemed through OrderRepository in a
 * background coroutine, recording any failure to Crashlytics. A missing or empty id does nothing.
 */
package com.app.tgtg.tasks

import android.app.job.JobParameters
import android.app.job.JobService
import android.util.Log
import app.order.repository.OrderRepository
import app.util2.ItemViewUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CheckIfUnredeemedJob : JobService() {

    override fun onStartJob(param: JobParameters?): Boolean {
        val orderId = param?.extras?.getString("ORDER_ID")
        if (!ItemViewUtils.isNullOrEmpty(orderId)) {
            GlobalScope.launch {
                try {
                    OrderRepository(this@CheckIfUnredeemedJob).setOrderUnredeemed(orderId!!)
                } catch (e: Throwable) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                    Log.d("Util", e.cause.toString() + ": ")
                }
            }
        }
        // False tells the scheduler the work is already finished while the coroutine keeps
        // running, so onStopJob is not called for this run.
        return false
    }

    override fun onStopJob(param: JobParameters?): Boolean {
        return true
    }
}
