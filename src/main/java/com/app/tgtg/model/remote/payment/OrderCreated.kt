/*
 * Wraps one withRecurring flag so it can travel between Android components as a Parcelable.
 */
package com.app.tgtg.model.remote.payment

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the parcel writing and reading code from the constructor property.
 */
@Parcelize
data class OrderCreated(val withRecurring: Boolean) : Parcelable
