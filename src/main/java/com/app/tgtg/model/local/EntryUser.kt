package com.app.tgtg.model.local

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * What the user has entered so far in the post-purchase e-mail and phone prompts; kept across a
 * re-created activity.
 */
@Parcelize
data class EntryUser(
    var email: String? = null,
    var phoneCountryCode: String? = null,
    var phoneNumber: String? = null,
) : Parcelable
