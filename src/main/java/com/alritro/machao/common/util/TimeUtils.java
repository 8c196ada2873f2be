/*
 * Converts between ISO-8601 UTC strings, Date objects, epoch seconds and display text. ISO strings
 * are parsed in GMT by convertISO8601ToDate and then rendered by format in the default locale and
 * time zone, so the ISO-based getters show local time. The relative-time getters compare a moment
 * with the current clock and fall back to a full date once it is a day or more old. Long arguments
 * are epoch seconds, except in getTimeDifIntArray and getTimeDifStringArray, which take
 * milliseconds. No state is kept between calls, because formatters and Calendars are created per
 * call.
 */
package com.alritro.machao.common.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {
    private static final String TIME_TRANSFER_ERROR = "时间传输有误";
    private static final String ZERO_FORMAT_STR = "yyyy-MM-dd'T'HH:mm:ss'Z'";// 0时区格式字符串
    private static final String LOCAL_FORMAT_MINUTE = "yyyy-MM-dd HH:mm";
    private static final String LOCAL_FORMAT_DAY = "yyyy-MM-dd";
    private static final String FORMAT_ERROR = "";
    /**
     * These are second counts; the millisecond comparisons in getUpdateTime(Date) multiply them by
     * 1000, and the largest result, 86,400,000, still fits in an int.
     */
    public static final int SECOND_PER_MINUTE = 60;
    public static final int SECOND_PER_HOUR = SECOND_PER_MINUTE * 60;
    public static final int SECOND_PER_DAY = SECOND_PER_HOUR * 24;

    private static final String JUST_NOW = "刚刚";
    private static final String MINUTE_AGO = "分钟前";
    private static final String HOUR_AGO = "小时前";

    /**
     * 转换ISO时间格式为Date
     *
     * @param timeStr
     * @return
     */
    public static Date convertISO8601ToDate(String timeStr) {
        // Null or empty input yields null, and every ISO-based caller turns that into an empty
        // string.
        if (!TextUtils.isEmpty(timeStr)) {
            try {
                // The quoted 'Z' is only a literal, so the GMT zone set next is what makes the
                // digits read as UTC; text that does not match is printed and gives null.
                SimpleDateFormat df = new SimpleDateFormat(ZERO_FORMAT_STR);
                // 设置时区
                df.setTimeZone(TimeZone.getTimeZone("GMT"));
                return df.parse(timeStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public static String getUpdateTimeFromISO8601(String iso8601Time) {
        return getUpdateTime(convertISO8601ToDate(iso8601Time));
    }

    public static String getSimpleTimeFromISO8601(String iso8601Time) {
        return getSimpleTime(convertISO8601ToDate(iso8601Time));
    }

    public static String getSimpleTime(Date date) {
        if (date == null) {
            return "";
        }

        return format(date, LOCAL_FORMAT_DAY);
    }

    public static String format(Date date) {
        return format(date, LOCAL_FORMAT_MINUTE);
    }

    public static String format(Date date, String format) {
        if (date == null) {
            return "";
        }
        // Uses the default time zone, so a Date parsed from a GMT string is shown shifted to local
        // time.
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }

    /**
     * 转换ISO时间格式为当地时间
     *
     * @param timeStr
     * @return
     */
    public static String getTime(String timeStr) {
        return getTime(convertISO8601ToDate(timeStr));
    }

    public static String getTime(Date date) {
        if (date == null) {
            return "";
        }

        return format(date);
    }

    public static String getTime(Date date, boolean hideYear) {
        String result = format(date);
        if (hideYear) {
            int currYear = Calendar.getInstance().get(Calendar.YEAR);
            if (currYear > 0 && result.startsWith(String.valueOf(currYear))) {
                // This drops the whole year and its separator, so yyyy-MM-dd HH:mm
                // becomes MM-dd HH:mm.
                result = result.substring(String.valueOf(currYear).length() + 1);
            }
        }
        return result;
    }

    /**
     * Hours, minutes and seconds are padded to two digits and days are left blank when zero, so
     * 3661000 ms gives {"", "01", "01", "01"}.
     */
    public static String[] getTimeDifStringArray(long timeDif) {
        String[] passTimeStr = new String[4];
        int[] time = getTimeDifIntArray(timeDif);
        passTimeStr[0] = time[0] > 0 ? String.valueOf(time[0]) : "";
        passTimeStr[1] = time[1] < 10 ? "0" + time[1] : time[1] + "";
        passTimeStr[2] = time[2] < 10 ? "0" + time[2] : time[2] + "";
        passTimeStr[3] = time[3] < 10 ? "0" + time[3] : time[3] + "";
        return passTimeStr;
    }

    /**
     * Splits a millisecond span into {days, hours, minutes, seconds} and drops leftover
     * milliseconds. Taking the remainder modulo unit times count leaves the same value as modulo
     * the unit alone, and the zero guards avoid a modulo by zero. Example: 90061000 ms is 90061 s,
     * which gives 1 day with remainder 3661, then 1 hour, 1 minute and 1 second.
     */
    public static int[] getTimeDifIntArray(long timeDif) {
        int[] time = new int[4];
        timeDif /= 1000;
        time[0] = (int) (timeDif / SECOND_PER_DAY);
        if (time[0] != 0) {
            timeDif = timeDif % (SECOND_PER_DAY * time[0]);
        }
        time[1] = (int) (timeDif / SECOND_PER_HOUR);
        if (time[1] != 0) {
            timeDif = timeDif % (SECOND_PER_HOUR * time[1]);
        }
        time[2] = (int) (timeDif / SECOND_PER_MINUTE);
        if (time[2] != 0) {
            timeDif = timeDif % (SECOND_PER_MINUTE * time[2]);
        }
        time[3] = (int) timeDif;
        return time;
    }

    /**
     * Chooses by elapsed milliseconds. Under a minute gives JUST_NOW, under an hour gives whole
     * minutes plus MINUTE_AGO, and under a day gives whole hours plus HOUR_AGO. Anything older
     * gets a date with the current year hidden. Example: 150000 ms ago gives 2 followed by
     * MINUTE_AGO. A future date has a negative difference, so it also reads as JUST_NOW.
     */
    public static String getUpdateTime(Date date) {
        if (date == null) {
            return "";
        }

        String result = "";
        try {
            long currentTime = System.currentTimeMillis();
            long sub = currentTime - date.getTime();
            result = sub < SECOND_PER_MINUTE * 1000 ? JUST_NOW : sub < SECOND_PER_HOUR * 1000 ? (sub / (SECOND_PER_MINUTE * 1000) + MINUTE_AGO) :
                    sub < SECOND_PER_DAY * 1000 ? (sub / (SECOND_PER_HOUR * 1000) + HOUR_AGO) : getTime(date, true);
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Uses the same ladder as the Date overload, but in epoch seconds, with getTime(long, boolean)
     * for spans of a day or more; 7300 s ago gives 2 followed by HOUR_AGO.
     */
    public static String getUpdateTime(long second) {
        String result = "";
        try {
            long currentTime = System.currentTimeMillis() / 1000;
            long sub = currentTime - second;
            result = sub < SECOND_PER_MINUTE ? JUST_NOW : sub < SECOND_PER_HOUR ? (sub / SECOND_PER_MINUTE + MINUTE_AGO) :
                    sub < SECOND_PER_DAY ? (sub / SECOND_PER_HOUR + HOUR_AGO) : getTime(second, true);
        } catch (Exception e) {

        }
        return result;

    }

    public static String getTimeDif(long min, long max) {
        StringBuilder sb = new StringBuilder();
        // Adds a fixed 8 * SECOND_PER_HOUR = 28800 seconds before splitting. Example: min - max =
        // 3661 gives 32461 s, printed as "0天 09:01:01".
        long second = (min - max) + 8 * SECOND_PER_HOUR;
        // Days are printed unpadded, and each later step strips the whole units just printed
        // before the next unit is padded to two digits.
        sb.append(second / SECOND_PER_DAY).append("天 ");
        second = second - second / SECOND_PER_DAY * SECOND_PER_DAY;
        sb.append(second / SECOND_PER_HOUR < 10 ? ("0" + second / SECOND_PER_HOUR) : second / SECOND_PER_HOUR).append(":");
        second = second - second / SECOND_PER_HOUR * SECOND_PER_HOUR;
        sb.append(second / SECOND_PER_MINUTE < 10 ? ("0" + second / SECOND_PER_MINUTE) : second / SECOND_PER_MINUTE).append(":");
        second = second - second / SECOND_PER_MINUTE * SECOND_PER_MINUTE;
        sb.append(second < 10 ? ("0" + second) : second);
        return sb.toString();
    }

    /**
     * 把秒转换成时间
     *
     * @param second
     * @return
     */
    public static String getTimeDif(long second) {
        // The current epoch second is passed as max, so the span is the given time minus now.
        long max = System.currentTimeMillis() / 1000;
        return getTimeDif(second, max);
    }

    /**
     * @param seconds
     * @return 2014-09-11 16:35格式的时间
     */
    public static String getTime(long seconds) {
        return getTime(seconds, false);
    }

    /**
     * Builds the text from Calendar fields in the default time zone and pads month, day, hour and
     * minute to two digits. With hideYear, the year and its dash appear only when the time falls
     * in a different calendar year from now, so 2014-09-11 16:35 in the current year reads as
     * 09-11 16:35.
     */
    public static String getTime(long seconds, boolean hideYear) {
        StringBuilder sb = new StringBuilder();
        Calendar c = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        c.setTimeInMillis(seconds * 1000);
        now.setTime(new Date());
        int startYear = c.get(Calendar.YEAR);
        int endYear = now.get(Calendar.YEAR);
        if (hideYear) {
            if (startYear != endYear) {
                sb.append(c.get(Calendar.YEAR)).append("-");
            }
        } else {
            sb.append(c.get(Calendar.YEAR)).append("-");
        }
        int month = c.get(Calendar.MONTH) + 1;

        sb.append(month < 10 ? "0" + month : month).append("-");
        int date = c.get(Calendar.DAY_OF_MONTH);
        sb.append(date < 10 ? "0" + date : date).append(" ");
        int h = c.get(Calendar.HOUR_OF_DAY);
        sb.append(h < 10 ? "0" + h : h).append(":");
        int m = c.get(Calendar.MINUTE);
        sb.append(m < 10 ? "0" + m : m);
        return sb.toString();
    }

    /**
     * 把秒转换成时间,加八小时
     *
     * @param seconds
     * @return 2014-9-11 16:35格式的时间
     */
    public static String getSimpleTimeFrom7jia2(long seconds) {
        // The 28800 seconds are added before the fields are read in the default zone, and no field
        // is zero-padded, so nine hours and five minutes print as 9:5.
        long s = seconds + 8 * SECOND_PER_HOUR;
        try {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(s * 1000);
            return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH) + " "
                    + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE);
        } catch (Exception e) {
            return TIME_TRANSFER_ERROR;
        }
    }

    /**
     * 把秒转换成时间的日期部分
     *
     * @param seconds
     * @return 2014-9-11格式的时间
     */
    public static String getSimpleTime(long seconds) {
        try {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(seconds * 1000);
            // Date fields are unpadded and the result ends with a trailing space.
            return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH) + " ";
        } catch (Exception e) {
            return TIME_TRANSFER_ERROR;
        }
    }

    /**
     * 
     * @param seconds
     * @return 2014-9-11 16:35:04格式的详细版时间
     */
    public static String getDetailTime(long seconds) {
        // Date parts stay unpadded while hour, minute and second are always two digits, as in
        // 2014-9-11 06:05:04.
        long s = seconds * 1000;
        try {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(s);
            StringBuilder sb = new StringBuilder();
            sb.append(c.get(Calendar.YEAR)).append("-");
            sb.append((c.get(Calendar.MONTH) + 1)).append("-");
            sb.append(c.get(Calendar.DAY_OF_MONTH)).append(" ");
            int h = c.get(Calendar.HOUR_OF_DAY);
            if (h == 0) {
                sb.append("00");
                sb.append(":");
            } else if (h < 10) {
                sb.append("0" + h);
                sb.append(":");
            } else {
                sb.append(h);
                sb.append(":");
            }
            int m = c.get(Calendar.MINUTE);
            if (m == 0) {
                sb.append("00");
                sb.append(":");
            } else if (m < 10) {
                sb.append("0" + m);
                sb.append(":");
            } else {
                sb.append(m);
                sb.append(":");
            }
            int second = c.get(Calendar.SECOND);
            if (second == 0) {
                sb.append("00");
            } else if (second < 10) {
                sb.append("0" + second);
            } else {
                sb.append(second);
            }
            return sb.toString();
        } catch (Exception e) {
            return TIME_TRANSFER_ERROR;
        }
    }

}
