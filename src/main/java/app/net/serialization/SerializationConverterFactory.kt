/*
 * Retrofit converter factory that looks up a kotlinx.serialization serializer for each requested
 * Java Type in the BodySerializer's json module. It then wraps that serializer in a request or
 * response converter that shares the same BodySerializer. Neither method returns null, so Retrofit
 * uses this factory for every body type it asks about.
 */
package app.net.serialization

import java.lang.reflect.Type
import kotlinx.serialization.serializer
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

class SerializationConverterFactory(
    private val contentType: MediaType,
    private val serializer: BodySerializer
) : Converter.Factory() {
    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<Annotation>,
        methodAnnotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody> {
        // The lookup throws when the module has no serializer for the type, so an unsupported type
        // fails as soon as Retrofit asks for its converter.
        val saver = serializer.json.serializersModule.serializer(type)
        return RequestBodyConverter(contentType, saver, serializer)
    }

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *> {
        val loader = serializer.json.serializersModule.serializer(type)
        return ResponseBodyConverter(loader, serializer)
    }
}
