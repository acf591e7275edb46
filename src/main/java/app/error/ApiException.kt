/*
 * Turns a Retrofit HTTP error into an ApiException built from the first element of the errors
 * array in its JSON error body.
 */
package app.error

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import retrofit2.HttpException

data class ApiException(
    val code: String?,
    override val message: String?,
    val stackTrace: String?
) :
    Throwable(message) {
    companion object {
        private val json = Json

        fun fromThrowable(exception: Throwable): ApiException? {
            if (exception is HttpException) {
                // Reading the body consumes it, so it cannot be read again afterwards.
                val errorBodyString = exception.response()?.errorBody()?.string()?.trim()
                errorBodyString?.let {
                    try {
                        val jsonObject = (json.parseToJsonElement(it) as JsonObject)
                        val error =
                            jsonObject["errors"]?.jsonArray?.get(0)?.jsonObject
                        // Requires a code; a parse failure, non-object body, empty errors array or
                        // missing code gives null instead of throwing.
                        error?.get("code")?.jsonPrimitive?.content?.let {
                            return ApiException(
                                error["code"]?.jsonPrimitive?.content,
                                error["message"]?.jsonPrimitive?.content,
                                error["stack_trace"]?.jsonPrimitive?.content
                            )
                        }
                    } catch (e: Throwable) {

                    }
                }
            }

            // Also reached for non-HTTP throwables and absent bodies.
            return null
        }
    }

}
