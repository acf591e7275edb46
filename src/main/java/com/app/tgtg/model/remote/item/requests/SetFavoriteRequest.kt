/*
 * Serializable request body sending one favorite flag under is_favorite, with a hand-written
 * toString.
 */
package com.app.tgtg.model.remote.item.requests

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SetFavoriteRequest(
    @SerialName("is_favorite") val isFavorite: Boolean
){
    override fun toString(): String {
        return "SetFavoriteRequest(isFavorite=$isFavorite)"
    }
}
