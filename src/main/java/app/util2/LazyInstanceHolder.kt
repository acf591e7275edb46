package app.util2

/**
 * Holds at most one instance and swaps in a fresh one on read.
 */
class LazyInstanceHolder {

  var instance: g1.b.n.a? = null

  val getInstance: g1.b.n.a
    get() {
      var instance = instance
      // a new instance replaces a missing or already disposed one
      if (instance == null || instance.o0) {
        instance = g1.b.n.a()
        this.instance = instance
      }
      return instance
    }
}
