package com.app.tgtg.model.remote.discover.response

import kotlinx.serialization.Serializable

/**
 * What the discover answer says about the offers around the user: some are available, all are
 * sold out, none are within the chosen distance, or the app is not live in the area.
 */
@Serializable
enum class DiscoverState {
    AVAILABLE,
    SOLD_OUT,
    NOTHING_WITHIN_DISTANCE,
    NOT_LIVE_HERE
}
