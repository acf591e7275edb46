/*
 * Runs the OrderRepository redeem pass as WorkManager work and turns its boolean result into
 * success, retry or, after repeated attempts, failure.
 */
package com.app.tgtg.tasks

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import app.order.repository.OrderRepository

class RedeemWorker(appContext: Context, workerParams: WorkerParameters)
    : Worker(appContext, workerParams)
{
    override fun doWork(): Result
    {
        var shouldIndicateSuccess = true
        // runBlocking waits for the launched child, so the flag is set before the result is
        // chosen.
        runBlocking {
            launch {
                shouldIndicateSuccess = OrderRepository(applicationContext).redeemIfNeeded()
            }
        }

        return when {
            shouldIndicateSuccess -> Result.success()
            // runAttemptCount starts at 0, so runs with counts 0 to 10 retry and the twelfth run,
            // with count 11, gives up.
            runAttemptCount > 10 -> Result.failure()
            else -> Result.retry()
        }
    }
}
