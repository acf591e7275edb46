package app.config

import b.g.a.d.p.c
import b.g.a.d.p.g

/**
 * Completion callback that ignores the result, for calls whose outcome needs no handling.
 */
object NoOpCompleteListener : c<Boolean> {
    override fun onComplete(it: g<Boolean>) {
    }

}
