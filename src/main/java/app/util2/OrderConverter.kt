/*
 * Room type converters that store enums as their names and a sales-tax list as a JSON string. Each
 * parse function maps every input to some value instead of throwing. Unknown order states become
 * ACTIVE, unknown packaging names become UNKNOWN, and null or malformed JSON becomes an empty
 * list. orderStateToString and parseOrderState form a pair, and so do salesTaxListToString and
 * parseSalesTaxList.
 */
package app.util2

import androidx.room.TypeConverter
import com.app.tgtg.model.remote.item.response.ItemsSalesTax
import com.app.tgtg.model.remote.item.response.PackagingOptions
import com.app.tgtg.model.remote.order.OrderState
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class OrderConverter {
    @TypeConverter
    fun orderStateToString(state: OrderState): String {
        return state.name
    }

    @TypeConverter
    fun parseOrderState(state: String) : OrderState {
        // Matching names one by one, unlike valueOf, never throws. Any string not listed here,
        // including an empty one, reads back as ACTIVE.
        return when(state) {
            OrderState.ACTIVE.name -> OrderState.ACTIVE
            OrderState.CREATED.name -> OrderState.CREATED
            OrderState.AUTHORIZATION_INITIATED.name -> OrderState.AUTHORIZATION_INITIATED
            OrderState.AUTHORIZED.name -> OrderState.AUTHORIZED
            OrderState.CAPTURE_INITIATED.name -> OrderState.CAPTURE_INITIATED
            "CANCEL_INITIATED" -> OrderState.CAPTURE_INITIATED
            OrderState.CAPTURED.name -> OrderState.CAPTURED
            OrderState.ADDITIONAL_AUTHORIZATION_REQUIRED.name -> OrderState.ADDITIONAL_AUTHORIZATION_REQUIRED
            OrderState.ADDITIONAL_AUTHORIZATION_INITIATED.name -> OrderState.ADDITIONAL_AUTHORIZATION_INITIATED
            OrderState.AUTHORIZATION_EXTENDED.name -> OrderState.AUTHORIZATION_EXTENDED
            OrderState.REAUTHORIZATION_REQUIRED.name -> OrderState.REAUTHORIZATION_REQUIRED
            OrderState.EXTEND_AUTHORIZATION_INITIATED.name -> OrderState.EXTEND_AUTHORIZATION_INITIATED
            OrderState.UNREDEEMED.name -> OrderState.UNREDEEMED
            OrderState.REDEEMED.name -> OrderState.REDEEMED
            OrderState.CANCELLED.name -> OrderState.CANCELLED
            OrderState.FAILED.name -> OrderState.FAILED
            OrderState.PARTIAL_REFUND_INITIATED.name -> OrderState.PARTIAL_REFUND_INITIATED
            OrderState.PARTIALLY_REFUNDED.name -> OrderState.PARTIALLY_REFUNDED
            OrderState.FULL_REFUND_INITIATED.name -> OrderState.FULL_REFUND_INITIATED
            OrderState.FULLY_REFUNDED.name -> OrderState.FULLY_REFUNDED
            OrderState.REFUNDED_OR_CANCELLED.name -> OrderState.REFUNDED_OR_CANCELLED
            else -> OrderState.ACTIVE
        }
    }

    @TypeConverter
    fun parsePackagingOptions(state: String): PackagingOptions {
        // Only these six names are recognised; every other string, including "UNKNOWN" itself,
        // yields UNKNOWN.
        return when(state) {
            PackagingOptions.CANT_BRING_ANYTHING.name -> PackagingOptions.CANT_BRING_ANYTHING
            PackagingOptions.BAG_ALLOWED.name -> PackagingOptions.BAG_ALLOWED
            PackagingOptions.MUST_BRING_BAG.name -> PackagingOptions.MUST_BRING_BAG
            PackagingOptions.MUST_BRING_PACKAGING.name -> PackagingOptions.MUST_BRING_PACKAGING
            PackagingOptions.ADDITIONAL_CHARGES_MAY_APPLY.name -> PackagingOptions.ADDITIONAL_CHARGES_MAY_APPLY
            PackagingOptions.ADDITIONAL_CHARGES_MANDATED.name -> PackagingOptions.ADDITIONAL_CHARGES_MANDATED
            else -> PackagingOptions.UNKNOWN
        }
    }

    @TypeConverter
    fun parseSalesTaxList(data: String?): ArrayList<ItemsSalesTax> {
        // Any decode error is swallowed without being logged, so a corrupt column reads back as an
        // empty list.
        return try {
            if (data != null) {
                // The decoder returns a List, which is copied into an ArrayList to match the
                // declared column type.
                return ArrayList(Json.Default.decodeFromString<List<ItemsSalesTax>>(data))
            }
            ArrayList()
        } catch(e: Throwable) {
            ArrayList()
        }
    }

    @TypeConverter
    fun salesTaxListToString(list: ArrayList<ItemsSalesTax>?): String {
        // A null list is stored as "[]", so after a round trip null and empty lists both read back
        // as an empty ArrayList.
        if (list == null) {
            return "[]"
        }
        return Json.encodeToString<List<ItemsSalesTax>>(list)
    }
}
