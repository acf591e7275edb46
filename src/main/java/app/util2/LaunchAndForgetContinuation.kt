package app.util2

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

/**
 * Runs [block] in this scope and swallows any exception it throws, except cancellation.
 */
suspend fun CoroutineScope.launchAndForgetContinuation(block: suspend CoroutineScope.() -> Unit) {
  // just swallow all exceptions except cancellation and don't rethrow them
  try {
    // Runs in the caller's coroutine and suspends until block finishes or fails.
    block()
  } catch (e: CancellationException) {
    throw e
  } catch (e: Throwable) {
  }
}
