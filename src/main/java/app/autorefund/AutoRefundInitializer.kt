/*
 * Requests the LocalDatabase instance for its context when constructed.
 */
package app.autorefund

import android.content.Context
import com.app.tgtg.gateway.local.LocalDatabase

class AutoRefundInitializer(
    val context: Context
) {
    init {
        LocalDatabase.getInstance(context)
    }
}
