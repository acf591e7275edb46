package app.util2

/**
 * A holder for a singleton that is created lazily with double-checked locking.
 * Allows for the singleton creation to take a parameter.
 */
open class SingletonHolder<out T : Any, in A>(creator: (A) -> T) {
  private var creator: ((A) -> T)? = creator
  @Volatile private var instance: T? = null

  fun get(arg: A): T = instance ?: synchronized(this) {
    instance ?: creator!!(arg).also {
      instance = it
      // Dropping creator frees what it captured. Later arguments are ignored once the instance
      // exists.
      creator = null
    }
  }
}
