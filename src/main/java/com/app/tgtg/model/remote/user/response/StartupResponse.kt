/*
 * Holds the startup payload decoded by kotlinx.serialization. Every part is nullable and defaults
 * to null, so a key missing from the JSON leaves its field unset instead of failing.
 */
package com.app.tgtg.model.remote.user.response

import com.app.tgtg.model.remote.AppSettings
import com.app.tgtg.model.remote.UserData
import com.app.tgtg.model.remote.UserSettings
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class StartupResponse(
    @SerialName("app_settings")
    var appSettings: AppSettings? = null,
    var orders: ListOrders? = null,
    var user: UserData? = null,
    @SerialName("user_settings")
    var userSettings: UserSettings? = null,
    var vouchers: ListUserVoucher? = null
)
