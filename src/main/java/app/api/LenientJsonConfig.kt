package app.api

import kotlinx.serialization.json.JsonBuilder

/**
 * Configuration block applied to the JSON builder; switches ignoreUnknownKeys on.
 */
object LenientJsonConfig : (JsonBuilder) -> Unit {

    /**
     * Applies the configuration to the given builder.
     *
     * @param adapter - the JSON builder
     */
    override operator fun invoke(adapter: JsonBuilder) {
        // Only this flag is changed; other builder settings stay.
        adapter.ignoreUnknownKeys = true
    }
}
