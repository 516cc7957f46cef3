/*
 * Converts between Date values and the text forms used by the server and shown to the user, with
 * Russian month names. Every method uses SimpleDateFormat instances created once in this object
 * and shared by all callers. Two server formats are fixed to UTC at init, while
 * serverDateTimeFormat has its zone set to GMT just before each use. Null dates give an empty
 * string when formatting and null when parsing. Text month names come from arrays indexed by the
 * zero-based Calendar.MONTH, read in the default time zone.
 */
package ru.velrefen.domoworker.helpers

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DatesHelper {
    /**
     * Nominative names for Calendar.MONTH 0..11; for example, a March date gives MONTH 2 and so
     * "Март".
     */
    private val months = arrayOf("Январь", "Февраль", "Март", "Апрель", "Май", "Июнь", "Июль", "Август", "Сентябрь", "Октябрь", "Ноябрь", "Декабрь")
    /**
     * Abbreviated genitive forms; May has no abbreviation, so it is written in full.
     */
    private val minMonths = arrayOf("янв.", "фев.", "мар.",
            "апр.", "мая", "июн.", "июл.", "авг.", "сен.", "окт.", "ноя.", "дек.")
    private val fullMonths = arrayOf("января", "февраля", "марта",
            "апреля", "мая", "июня", "июля", "августа", "сентября", "октября", "ноября", "декабря")

    private val serverDateTimeSSSLocalFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
    private val serverDate = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    private val clientDateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.US)
    private val clientDateTimeFormat = SimpleDateFormat("dd.MM.yyyy, HH:mm", Locale.US)
    /**
     * The trailing Z is a quoted literal, so no zone is read from the text; the formatter's own
     * timeZone decides it, which is why callers set GMT before each use.
     */
    private val serverDateTimeFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
    private val serverDateTimeLocalFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
    private val clientDateMonthYearFormat = SimpleDateFormat("dd MMMM yyyy", Locale("ru"))
    private val dayFormat = SimpleDateFormat("dd", Locale.US)
    private val dayMonthFormat = SimpleDateFormat("dd MMMM", Locale("ru"))
    private val yearFormat = SimpleDateFormat("yyyy", Locale("ru"))
    private val yearWithTimeFormat = SimpleDateFormat("yyyy HH:mm", Locale.US)
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.US)

    /**
     * Runs once on first access to the object, so these two formatters read "…T10:00:00Z" as 10:00
     * UTC rather than local time.
     */
    init {
        serverDateTimeLocalFormat.timeZone = TimeZone.getTimeZone("UTC")
        serverDateTimeSSSLocalFormat.timeZone = TimeZone.getTimeZone("UTC")
    }

    /**
     * Null input gives null; text that does not match the pattern throws ParseException to the
     * caller.
     */
    @Throws(ParseException::class)
    fun initDates(receivedData: String?): Date? {
        return if (receivedData == null)
            null
        else
            serverDateTimeLocalFormat.parse(receivedData)
    }

    fun getFormattedDate(date: Date?): String {
        return if (date == null)
            ""
        else
            clientDateFormat.format(date)
    }

    fun getFormattedYear(date: Date?): String {
        return if (date == null) {
            ""
        } else {
            // Calendar uses the default time zone, so close to New Year's midnight the year shown
            // can differ from the UTC year of the same instant.
            val cal = Calendar.getInstance()
            cal.time = date
            cal.get(Calendar.YEAR).toString()
        }
    }

    fun getFormattedMonth(date: Date?): String {
        return if (date == null) {
            ""
        } else {
            val cal = Calendar.getInstance()
            cal.time = date
            months[cal.get(Calendar.MONTH)]
        }
    }

    fun getFormattedDateMonthYear(date: Date?): String {
        return if (date == null)
            ""
        else
            clientDateMonthYearFormat.format(date)
    }

    fun getFormattedMonthWithYear(date: Date?): String {
        return if (date == null) {
            ""
        } else {
            val calendar = Calendar.getInstance()
            calendar.time = date
            // Gives the month name followed by the year; Locale.US keeps the year digits ASCII.
            String.format(Locale.US, "%s %s", months[calendar.get(Calendar.MONTH)], calendar.get(Calendar.YEAR))
        }
    }

    fun getFormattedDateTime(date: Date?): String {
        return if (date == null)
            ""
        else
            clientDateTimeFormat.format(date)
    }

    fun getFormattedTime(date: Date?): String {
        return if (date == null)
            ""
        else
            timeFormat.format(date)
    }

    fun getFormattedDateWithTextMonthAndYear(date: Date?): String {
        return if (date == null)
            ""
        else {
            val calendar = Calendar.getInstance()
            calendar.time = date
            // The day comes zero-padded from dayFormat and the month from minMonths, giving for
            // example "05 мар." followed by the year.
            String.format(Locale.US, "%s %s %s", dayFormat.format(date), minMonths[calendar.get(Calendar.MONTH)], yearFormat.format(date))
        }
    }

    fun getFormattedDateTimeWithTextMonth(date: Date?): String {
        return if (date == null)
            ""
        else {
            val calendar = Calendar.getInstance()
            calendar.time = date
            // Same as the previous method, but yearWithTimeFormat adds the 24-hour time after the
            // year.
            String.format(Locale.US, "%s %s %s", dayFormat.format(date), minMonths[calendar.get(Calendar.MONTH)], yearWithTimeFormat.format(date))
        }
    }

    fun getFormattedDateTimeWithFullTextMonth(date: Date?): String {
        return if (date == null)
            ""
        else {
            val calendar = Calendar.getInstance()
            calendar.time = date
            // Produces only the day and the genitive month, such as "05 марта", with no year or
            // time.
            String.format(Locale.US, "%s %s", dayFormat.format(date), fullMonths[calendar.get(Calendar.MONTH)])
        }
    }

    fun getFormattedDateWithTextMonth(date: Date?): String {
        return if (date == null)
            ""
        else
            dayMonthFormat.format(date)
    }

    fun getFormattedServerDateTime(date: Date?): String {
        return if (date == null)
            ""
        else {
            // This changes the shared formatter, which convertToDateWithTimezone also sets to GMT
            // before parsing.
            serverDateTimeFormat.timeZone = TimeZone.getTimeZone("GMT")
            serverDateTimeFormat.format(date)
        }
    }

    /**
     * A null date gives null. Parse failures are logged and turned into null instead of being
     * thrown.
     */
    fun convertToDateWithTimezone(date: String?): Date? {
        if (date == null) return null
        try {
            serverDateTimeFormat.timeZone = TimeZone.getTimeZone("GMT")
            return serverDateTimeFormat.parse(date)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return null
    }

    fun getFormattedServerDateTimeSSSLocal(date: Date?): String {
        return if (date == null)
            ""
        else
            serverDateTimeSSSLocalFormat.format(date)
    }

    /**
     * The pattern requires .SSS, so text without milliseconds throws ParseException.
     */
    @Throws(ParseException::class)
    fun parseServerDateTimeSSSLocal(date: String?): Date? {
        return if (date == null)
            null
        else serverDateTimeSSSLocalFormat.parse(date)
    }

    fun getFormattedServerDate(date: Date?): String {
        return if (date == null)
            ""
        else
            serverDate.format(date)
    }

    /**
     * month is zero-based, as in Calendar, and the time is cleared to local midnight. Calendar is
     * lenient by default, so day 32 of month 0 rolls over to day 1 of month 1.
     */
    fun getDay(year: Int, month: Int, day: Int): Date {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month)
        calendar.set(Calendar.DATE, day)

        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)

        return calendar.time
    }

    /**
     * Seconds and milliseconds are zeroed, so two calls with equal arguments give equal Dates.
     */
    fun getDateTime(year: Int, month: Int, day: Int, hour: Int, minute: Int): Date {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month)
        calendar.set(Calendar.DATE, day)
        calendar.set(Calendar.HOUR_OF_DAY, hour)
        calendar.set(Calendar.MINUTE, minute)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)

        return calendar.time
    }

    @JvmStatic
    fun isOverdue(date: Date?): Boolean {
        if (date == null)
            return false

        val now = Calendar.getInstance()
        val taskDate = Calendar.getInstance()
        taskDate.time = date
        return taskDate.before(now)
    }

    /**
     * Compares day, month and year in the default time zone and ignores the time of day; null
     * gives false.
     */
    @JvmStatic
    fun isNowDay(date: Date?): Boolean {
        if (date == null)
            return false

        val now = Calendar.getInstance()
        val taskDate = Calendar.getInstance()
        taskDate.time = date

        val day = taskDate.get(Calendar.DATE)
        val month = taskDate.get(Calendar.MONTH)
        val year = taskDate.get(Calendar.YEAR)
        val nowDay = now.get(Calendar.DATE)
        val nowMonth = now.get(Calendar.MONTH)
        val nowYear = now.get(Calendar.YEAR)

        return day == nowDay &&
                month == nowMonth &&
                year == nowYear
    }

    fun convertToDate(date: String?): Date? {
        // Blank text is treated like null; any other text not matching yyyy-MM-dd throws
        // ParseException to the caller.
        return if (date == null || date.isBlank()) {
            null
        } else {
            serverDate.parse(date)
        }
    }
}
