/*
 * Accepts a completed Boolean task and does nothing with its outcome, whether success or failure.
 */
package app.config

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

object NoOpCompleteListener : OnCompleteListener<Boolean> {
    override fun onComplete(it: Task<Boolean>) {
    }

}
