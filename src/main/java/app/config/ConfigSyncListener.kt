package app.config

import b.g.a.d.p.e
import b.g.a.d.p.g
import b.g.c.x.l.k

object ConfigSyncListener : e<Void> {
    /**
     * Runs on success only; the Void argument always arrives null, so it is never read.
     */
    override fun onSuccess(throwable: Void?) {
        val config = RemoteConfigManager.config
        val fetchedConfigResult: g<k> = config.d.b()
        val fetchedDefaultResult: g<k> = config.e.b()

        b.g.a.d.b.a.e0(fetchedConfigResult, fetchedDefaultResult)
            .i(
                config.c,
                b.g.c.x.d(
                    config,
                    fetchedConfigResult,
                    fetchedDefaultResult
                )
            ).b(NoOpCompleteListener)
    }

}
