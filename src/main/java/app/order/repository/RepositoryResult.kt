/*
 * Repository outcome as a status plus optional data and error; failure builds an ERROR result that
 * may still carry data.
 */
package app.order.repository

data class RepositoryResult<T : Any?>(
    val status: Status,
    val data: T?,
    val error: Throwable?
) {
    enum class Status {
        SUCCESS,
        ERROR
    }

    companion object {
        fun <T> failure(error: Throwable, data: T?): RepositoryResult<T> = RepositoryResult(Status.ERROR, data, error)
    }
}
