/*
 * Parses and formats the backend's UTC timestamp strings for display. parseUtcDate and
 * parseUtcMillis are the shared entry point: the date, time, today and tomorrow helpers all build
 * on them, and they map null or unparseable input to null or 0. Each formatter lives in a
 * ThreadLocal, so every thread gets its own SimpleDateFormat instance. Day counting uses the
 * device clock shifted by a stored offset, while the today and tomorrow checks use the raw device
 * clock.
 */
package app.util2

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.format.DateFormat
import android.text.format.DateUtils
import android.text.style.StyleSpan
import android.util.Log
import app.cache.dao.AppSettings2
import com.app.tgtg.R
import com.app.tgtg.model.remote.item.PickupInterval
import com.app.tgtg.model.remote.item.response.ItemState
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone

object TimeUtil {
  /**
   * SimpleDateFormat keeps mutable state and is not thread-safe, which is why each formatter is
   * held per thread. Setting the calendar also sets the formatter's time zone, here the default
   * zone at the time the thread first uses it.
   */
  val timestampLocalFormat: ThreadLocal<SimpleDateFormat> =
      object : ThreadLocal<SimpleDateFormat>() {
        override fun initialValue(): SimpleDateFormat {
          val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT)
          sdf.calendar = GregorianCalendar()
          return sdf
        }
      }
  val timestampUtcFormat: ThreadLocal<SimpleDateFormat> =
      object : ThreadLocal<SimpleDateFormat>() {
        override fun initialValue(): SimpleDateFormat {
          val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT)
          sdf.calendar = GregorianCalendar(TimeZone.getTimeZone("UTC"))
          return sdf
        }
      }
  /**
   * This formatter is created without a zone; parseUtcDate sets it to UTC before every parse.
   */
  val utcDateTimeFormat: ThreadLocal<SimpleDateFormat> =
      object : ThreadLocal<SimpleDateFormat>() {
        override fun initialValue(): SimpleDateFormat {
          return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT)
        }
      }
  private val utcMinutesDateTimeFormat: ThreadLocal<SimpleDateFormat> =
      object : ThreadLocal<SimpleDateFormat>() {
        override fun initialValue(): SimpleDateFormat {
          val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT)
          sdf.timeZone = TimeZone.getTimeZone("UTC")
          return sdf
        }
      }
  val timeFormat24: ThreadLocal<SimpleDateFormat> =
      object : ThreadLocal<SimpleDateFormat>() {
        override fun initialValue(): SimpleDateFormat {
          val sdf = SimpleDateFormat("HH:mm", Locale.ROOT)
          sdf.timeZone = TimeZone.getDefault()
          return sdf
        }
      }
  /**
   * Locale.ROOT keeps the digits and the AM/PM markers independent of the device language.
   */
  val timeFormat12: ThreadLocal<SimpleDateFormat> =
      object : ThreadLocal<SimpleDateFormat>() {
        override fun initialValue(): SimpleDateFormat {
          val sdf = SimpleDateFormat("hh:mm a", Locale.ROOT)
          sdf.timeZone = TimeZone.getDefault()
          return sdf
        }
      }

  /**
   * Truncates both the timestamp and the corrected current time to local midnight, then rounds
   * their difference in days. Rounding absorbs 23- or 25-hour days at daylight-saving changes. For
   * example, tomorrow at 15:00 seen from today at 09:00 gives "1", and a past day gives a negative
   * count.
   */
  fun daysBetween(timeStamp: Long): String {
    // A timestamp of 0, which parseUtcMillis returns for null or bad input, counts as "0" days.
    if (timeStamp == 0L) return "0"
    val cal1 = Calendar.getInstance()
    cal1.timeInMillis = timeStamp
    cal1[Calendar.HOUR_OF_DAY] = 0
    cal1[Calendar.MINUTE] = 0
    cal1[Calendar.SECOND] = 0
    cal1[Calendar.MILLISECOND] = 0
    val cal2 = Calendar.getInstance()
    cal2.timeInMillis = getCorrectedTimeMillis()
    cal2[Calendar.HOUR_OF_DAY] = 0
    cal2[Calendar.MINUTE] = 0
    cal2[Calendar.SECOND] = 0
    cal2[Calendar.MILLISECOND] = 0
    return java.lang.Long.valueOf(
            Math.round(
                (cal1.timeInMillis - cal2.timeInMillis).toDouble() /
                    DateUtils.DAY_IN_MILLIS
            )
        )
        .toString()
  }

  fun formatDateWithYear(context: Context, timestamp: String?): String {
    val millis = parseUtcMillis(timestamp)
    // A parse result of 0 is shown as "-", so a genuine epoch-zero time is also shown as "-".
    return if (millis != 0L) {
      DateUtils.formatDateTime(
          context,
          millis,
          DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR
      )
    } else "-"
  }

  fun formatDate(context: Context, timestamp: String?): String {
    val millis = parseUtcMillis(timestamp)
    return if (millis != 0L) {
      DateUtils.formatDateTime(context, millis, DateUtils.FORMAT_SHOW_DATE)
    } else "-"
  }

  /**
   * The 12-hour format is used only when a context is given and the device is not set to 24-hour
   * time; a null context falls back to 24-hour.
   */
  fun formatTime(context: Context?, date: Date?): String {
    return if (date == null) {
      "-"
    } else if (context != null && !DateFormat.is24HourFormat(context)) {
      timeFormat12.get()!!.format(date)
    } else {
      timeFormat24.get()!!.format(date)
    }
  }

  fun parseUtcMillis(timestamp: String?): Long {
    val date = parseUtcDate(timestamp)
    return if (date != null) date.time else 0
  }

  fun pickupIntervalText(
    context: Context,
    pickupInterval: PickupInterval?,
    itemState: ItemState,
    multiLine: Boolean
  ): SpannableStringBuilder {
    // The closed label covers inactive items as well as intervals that lack either bound.
    if (itemState == ItemState.ITEM_INACTIVE || pickupInterval?.intervalStart == null ||
        pickupInterval.intervalEnd == null
    ) {
      return SpannableStringBuilder(context.getString(R.string.store_item_label_closed))
    }
    val start = formatTime(context, parseUtcDate(pickupInterval.intervalStart!!))
    val end = formatTime(context, parseUtcDate(pickupInterval.intervalEnd!!))
    // Today and tomorrow get a text prefix. Any other day gets the formatted date, separated by a
    // bullet in multi-line mode and a space otherwise.
    return if (isToday(pickupInterval.intervalStart!!)) {
      SpannableStringBuilder(
          context.getString(R.string.generic_collection_time_label_today) + " " + start + " - " +
              end
      )
    } else if (isTomorrow(pickupInterval.intervalStart!!)) {
      SpannableStringBuilder(
          context.getString(R.string.generic_collection_time_label_tomorrow) + " " + start + " - " +
              end
      )
    } else {
      val date = formatDate(context, pickupInterval.intervalStart)
      val builder =
          SpannableStringBuilder(
              date + (if (multiLine) " • " else " ") + start + " - " +
                  end
          )
      // Only the date prefix, the range from 0 to date.length, is bold.
      builder.setSpan(StyleSpan(Typeface.BOLD), 0, date.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
      builder
    }
  }

  // current time corrected by the clock offset stored in the settings
  fun getCorrectedTimeMillis(): Long {
    // The stored "timeScrew" value is subtracted from device time; when it is absent the offset is
    // 0 and plain device time is used.
    return System.currentTimeMillis() - AppSettings2.settings.getLong("timeScrew", 0L)
  }

  val weekOfYear: Int
    get() = Calendar.getInstance(Locale.UK)[Calendar.WEEK_OF_YEAR]

  fun formatLocalTimestamp(): String {
    return timestampLocalFormat.get()!!.format(Date())
  }

  fun millisUntil(timestamp: String?): Long {
    // Returns -1 for null. Unparseable text parses to 0, giving a large negative value, and a
    // future time gives a positive one. It uses uncorrected device time.
    return if (timestamp == null) -1 else parseUtcMillis(timestamp) - System.currentTimeMillis()
  }

  fun formatUtcTimestamp(): String {
    return timestampUtcFormat.get()!!.format(Date())
  }

  fun isToday(timestamp: String?): Boolean {
    return DateUtils.isToday(parseUtcMillis(timestamp))
  }

  fun isPastPickup(timestamp: String?): Boolean {
    // A null timestamp parses to 0, daysBetween returns "0", and the result is therefore true.
    return isTomorrow(timestamp) || isToday(timestamp) ||
        daysBetween(parseUtcMillis(timestamp)).toInt() <= 0
  }

  fun isTomorrow(timestamp: String?): Boolean {
    // Shifting the time back one day and asking whether that is today detects tomorrow. For
    // example, tomorrow at 10:00 minus 24 hours is today at 10:00, which gives true.
    return DateUtils.isToday(parseUtcMillis(timestamp) - DateUtils.DAY_IN_MILLIS)
  }

  fun parseUtcDate(timestamp: String?): Date? {
    return if (timestamp == null) null else try {
      // The zone is set again on each call because the formatter is shared per thread and starts
      // out with no zone of its own.
      utcDateTimeFormat.get()!!.timeZone = TimeZone.getTimeZone("UTC")
      // Replacing 'T' with a space lets both "yyyy-MM-ddTHH:mm:ss" and space-separated strings
      // parse. DateFormat.parse(String) ignores text after the seconds, such as fractions or a
      // zone suffix.
      utcDateTimeFormat.get()!!.parse(timestamp.replace('T', ' '))
    } catch (e: Exception) {
      Log.e("TimeUtil", "parseUtcDate: ", e)
      null
    }
  }

  fun formatUtcTime(context: Context?, timestamp: String?): String {
    return formatTime(context, parseUtcDate(timestamp))
  }

  fun formatLocalTime(utcTimestamp: String?): String {
    val utcDate = parseUtcDate(utcTimestamp)
    if (utcDate != null) {
      val format = timeFormat24.get()!!
      // The current default zone is applied again here, so a zone change after the thread first
      // used the formatter is reflected; formatTime does not do this.
      format.timeZone = TimeZone.getDefault()
      return format.format(utcDate)
    }
    return "-"
  }
}
