package app.util2

import io.reactivex.disposables.CompositeDisposable

/**
 * Holds at most one instance and swaps in a fresh one on read.
 */
class LazyInstanceHolder {

  var instance: CompositeDisposable? = null

  val getInstance: CompositeDisposable
    get() {
      var instance = instance
      // a new instance replaces a missing or already disposed one
      if (instance == null || instance.isDisposed) {
        instance = CompositeDisposable()
        this.instance = instance
      }
      return instance
    }
}
