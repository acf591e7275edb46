/*
 * Turns a distance, treated as kilometres by its conversion factors, and a Price into display
 * strings. Both distance formatters call isUsCountry on each call, which reads the current
 * UserSession and switches the output to feet or miles for a US country code. formatPrice scales
 * integer minor units down by the price's decimals, then formats the result as currency in the
 * locale taken from the app language setting.
 */
package app.util2

import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.cache.dao.AppSettingsManager
import app.cache.dao.UserSession
import com.app.tgtg.model.remote.payment.Price
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale
import kotlin.math.ceil
import kotlin.math.roundToInt

object DisplayFormatter {
    /**
     * In the US, results under 1000 ft show whole feet and larger ones show miles to one decimal.
     * Elsewhere, results under 1 km show metres rounded up, under 10 km one decimal, and from 10
     * km whole km rounded up. For example, 0.25 gives 820 ft (820.21 rounded) or 250 m.
     */
    fun formatDistance(distance: Double): String {
        return if (isUsCountry()) {
            //convert to ft
            var distInFt = 3280.84*distance
            if (distInFt < 1000) {
                "${distInFt.roundToInt().toString()} ft"
            } else {
                distInFt = 0.621371*distance
                "${DecimalFormat("0.0").format(distInFt)} mi"
            }
        } else {
            if (distance < 1)  {
                "${ceil((distance)*1000).toInt()} m"
            } else if (distance < 10)  {
                "${DecimalFormat("#.0").format(distance)} km"
            } else {
                "${ceil(distance).toInt().toString()} km"
            }
        }
    }

    fun formatDistanceRounded(distance: Double): String {
        return if (isUsCountry()) {
            // Both branches round to the nearest whole unit, so 1.4 km gives "1 km" but "1 mi"
            // (0.87 rounded).
            val distInFt = 0.621371*distance
            "${distInFt.roundToInt()} mi"
        } else {
            "${distance.roundToInt()} km"
        }
    }

    /**
     * Returns an empty string for a null price, a null currency, zero minor units, or any failure
     * while formatting. For example, 1299 minor units with 2 decimals and 2 units gives 2598, then
     * 25.98.
     */
    fun formatPrice(price: Price?, units: Int = 1): String {
        var result = ""
        if (price?.currency != null && price.minorUnits != 0) {
            try {
                var total = (price.minorUnits * units).toDouble()
                for (i in 0 until price.decimals) {
                    total /= 10.0
                }
                // appLanguage must contain a '-'; with no dash, reading the second part throws,
                // and the catch turns this into an empty result.
                val (language, country) = AppSettingsManager.instance.appLanguage.split("-")
                val format = NumberFormat.getCurrencyInstance(Locale(language, country))
                format.currency = Currency.getInstance(price.currency!!)
                result = format.format(total)
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
        return result
    }

    fun isUsCountry() : Boolean {
        // The comparison ignores case, so "us" also counts.
        return UserSession.instance.userData.countryIso != null &&
                UserSession.instance.userData.countryIso.equals("US", true)
    }
}
