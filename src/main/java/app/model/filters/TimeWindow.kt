/*
 * Holds a daily time range as minutes since midnight, defaulting to the whole day from 0 to 1440,
 * and formats it as a 24-hour or 12-hour clock string.
 */
package app.model.filters

class TimeWindow(
    var startMinute: Int = 0,
    var endMinute: Int = 24 * 60,
    var is24Hour: Boolean = false) {

    /**
     * Two worked examples. 810 gives "13:30" in 24-hour form and "1:30 PM" in 12-hour form. The
     * end default 1440 gives "24:00" in 24-hour form, or "12:00 AM" in 12-hour form, because 24 %
     * 12 and 24 % 24 are both 0.
     */
    fun formatMinutes(minutes: Int): String {
        val hour = minutes / 60
        val minute = minutes % 60

        return if (is24Hour) {
            "${if (hour < 10) "0" else ""}$hour:${if (minute < 10) "0" else ""}$minute"
        } else {
            val hour12h = if (hour % 12 != 0) "${hour % 12}" else "12"
            "$hour12h:${if (minute < 10) "0" else ""}$minute ${if (hour % 24 >= 12) "PM" else "AM"}"
        }
    }

    fun formatRange(): String {
        return "${formatMinutes(startMinute)} - ${formatMinutes(endMinute)}"
    }

    override fun toString(): String {
        return formatRange()
    }
}
