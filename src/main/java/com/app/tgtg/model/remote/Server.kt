/*
 * Describes a backend server and converts it to and from a JSON string with the default Json
 * instance, so a chosen server can be stored as text and restored.
 */
package com.app.tgtg.model.remote

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class Server(
    val name: String = "Prod (nearest)",
    val domain: String = "server.example",
    val production: Boolean = true,
) {

    fun toJson(): String {
        return Json.encodeToString(serializer(), this)
    }

    companion object {
        /**
         * Null input gives null; malformed JSON makes decodeFromString throw.
         */
        fun fromJson(jsonString: String?): Server? {
            return jsonString?.let { Json.decodeFromString(serializer(), it) }
        }
    }

    /**
     * Computed from domain with no backing field, so it is not serialized.
     */
    val url: String
        get() = "https://$domain"
}
