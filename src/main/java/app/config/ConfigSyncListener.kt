package app.config

import com.google.android.gms.tasks.OnSuccessListener

object ConfigSyncListener : OnSuccessListener<Void> {
    /**
     * Runs on success only; the Void argument always arrives null, so it is never read.
     * Makes the fetched values the active ones.
     */
    override fun onSuccess(result: Void?) {
        RemoteConfigManager.config.activate().addOnCompleteListener(NoOpCompleteListener)
    }

}
