/*
 * Adapts Retrofit response bodies by passing each ResponseBody to BodySerializer.decode with the
 * deserialization strategy for T and returning the decoded value.
 */
package app.net.serialization

import kotlinx.serialization.DeserializationStrategy
import okhttp3.ResponseBody
import retrofit2.Converter

class ResponseBodyConverter<T>(
    private val loader: DeserializationStrategy<T>,
    private val serializer: BodySerializer
) : Converter<ResponseBody, T> {
    override fun convert(value: ResponseBody): T {
        return serializer.decode(loader, value)
    }
}
