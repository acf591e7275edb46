package app.net.serialization

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.json.Json
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody

/**
 * Turns bodies into JSON text and back with [json], for the converters of
 * [SerializationConverterFactory].
 */
class BodySerializer(val json: Json) {
    fun <T> decode(loader: DeserializationStrategy<T>, body: ResponseBody): T =
        json.decodeFromString(loader, body.string())

    fun <T> encode(contentType: MediaType, saver: SerializationStrategy<T>, value: T): RequestBody =
        json.encodeToString(saver, value).toRequestBody(contentType)
}
