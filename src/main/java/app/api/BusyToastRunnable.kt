package app.api

import android.widget.Toast

import com.app.tgtg.R

/**
 * Shows the "servers are busy" toast in the context of the owning [TokenRefreshMapper].
 */
class BusyToastRunnable(private val owner: TokenRefreshMapper<*>) : Runnable {

    /**
     * Posted through runOnUiThread, since a toast is shown from the main thread.
     */
    override fun run() = Toast.makeText(owner.parent.context, R.string.generic_error_servers_are_busy, Toast.LENGTH_SHORT).show()
}
