/*
 * Adapts Retrofit request bodies: each value of T goes to BodySerializer.encode with its
 * serialization strategy and the fixed media type, which yields the RequestBody.
 */
package app.net.serialization

import kotlinx.serialization.SerializationStrategy
import okhttp3.MediaType
import okhttp3.RequestBody
import retrofit2.Converter

class RequestBodyConverter<T>(
    private val contentType: MediaType,
    private val saver: SerializationStrategy<T>,
    private val serializer: BodySerializer
) : Converter<T, RequestBody> {
    override fun convert(value: T): RequestBody {
        return serializer.encode(contentType, saver, value)
    }
}
