package app.util2

import kotlinx.coroutines.CoroutineScope

/**
 * Runs [block] in this scope and swallows any exception it throws.
 */
suspend fun CoroutineScope.launchAndForgetContinuation(block: suspend CoroutineScope.() -> Unit) {
  // just swallow all exceptions and don't rethrow them
  try {
    // Runs in the caller's coroutine and suspends until block finishes or fails.
    block()
  } catch (e: Throwable) {
  }
}
