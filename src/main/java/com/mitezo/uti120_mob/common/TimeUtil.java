/*
 * Converts between Date, epoch milliseconds and formatted strings, building a new SimpleDateFormat
 * on each call in the default time zone and locale. The long and string helpers chain through
 * longToDate, date2String, string2Date and date2Long, so a format passed to them behaves as it
 * does in date2String and string2Date. long2HH_mm_ss treats its input as a duration and uses plain
 * arithmetic. timeToData and timeToHHmmss parse a millisecond string as an instant and return the
 * input unchanged when it is not a number.
 */
package com.mitezo.uti120_mob.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {


    public static String FM_yyyyMMddHHmmss = "yyyyMMddHHmmss";   //20170121152505
    public static String FM_yyyy_MM_dd = "yyyy-MM-dd";
    public static String FM_yyyy_MM_dd_HH_mm_ss = "yyyy-MM-dd HH:mm:ss";

    /**
     * 根据format格式 截取到对应时间格式, 不带毫秒
     *
     * @param date
     * @param format  FM_yyyyMMddHHmmss
     * @return
     */
    public static String date2String(Date date, String format) {
        String str;

        // For the compact pattern, the date is first formatted with dashes and colons, then split
        // and rejoined. For example, 2017-01-21 15:25:05 splits into 2017, 01, 21 and 15, 25, 05,
        // which join to 20170121152505.
        if (FM_yyyyMMddHHmmss.equals(format)) {
            String s1 = new SimpleDateFormat(FM_yyyy_MM_dd_HH_mm_ss).format(date);
            String[] s2 = s1.split(" ");
            String[] a1 = s2[0].split("-"); //20161201 ==> a1[0]=2016
            String[] a2 = s2[1].split(":"); //122300 ==> a2[0]=12
            //拼接结果
            str = a1[0] +
                    a1[1] +
                    a1[2] +
                    a2[0] +
                    a2[1] +
                    a2[2];
        } else {
            // Any other format string goes straight to SimpleDateFormat, which throws
            // IllegalArgumentException for an invalid pattern.
            str = new SimpleDateFormat(format).format(date);
        }

        return str;
    }

    /**
     * 按format格式将字符串转换为时间，解析失败返回null
     *
     * @param strDate
     * @return
     */
    public static Date string2Date(String strDate, String format) {
        SimpleDateFormat f = new SimpleDateFormat(format);
        Date d = null;
        try {
            // A ParseException is printed and swallowed, so callers get null for text that cannot
            // be parsed.
            d = f.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * 将时间戳转换为时间
     *
     * @param longTime //可精确到毫秒
     * @return
     */
    public static Date longToDate(long longTime) {
        return new Date(longTime);
    }


    //时间转时间戳
    public static long date2Long(Date date) {
        return date.getTime();
    }

    //时间字符串转时间戳
    public static long string2Long(String strDate, String format) {
        Date date = string2Date(strDate, format);
        return date2Long(date);
    }

    public static String long2String(long longDate, String format) {
        Date date = longToDate(longDate);
        return date2String(date, format);
    }

    /**
     * 时间戳long，转化为字符串hh:mm:ss
     *
     * @param longTime
     * @return
     */
    public static String long2HH_mm_ss(long longTime) {
        // Splits a millisecond count by integer division. For example, 3725000 ms gives 1 hour,
        // the remainder 125000 gives 2 minutes and the remainder 5000 gives 5 seconds, so the
        // result is "01:02:05". Leftover milliseconds are dropped, and hours do not wrap at 24, so
        // 90000000 ms gives "25:00:00".
        long temp = longTime;
        int hh = (int) (temp / (3600 * 1000));
        temp = temp % (3600 * 1000);
        int mm = (int) (temp / (60 * 1000));
        temp = temp % (60 * 1000);
        int ss = (int) (temp / 1000);
        // Values below 10 get one leading zero. Hours of 100 or more print with three digits.
        String str = (hh < 10 ? "0" + hh : hh + "") + ":" +
                (mm < 10 ? "0" + mm : mm + "") + ":" +
                (ss < 10 ? "0" + ss : ss + "");
        return str;
    }

    /**
     * 转换成只有日期的格式
     *
     * @param MillisecondTime
     * @return
     */
    public static String timeToData(String MillisecondTime) {
        String strDate = null;
        try {
            SimpleDateFormat strDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // Long.valueOf throws NumberFormatException for null or non-numeric text. The catch
            // then returns the input unchanged, so "2017-01-21" comes back as it was.
            Date date = new Date(Long.valueOf(MillisecondTime));
            strDate = strDateFormat.format(date);//日期格式字符串
        } catch (Exception e) {
            strDate = MillisecondTime;
            e.printStackTrace();
        }
        return strDate;
    }


    /**
     * 转换成HH:mm:ss
     *
     * @param MillisecondTime
     * @return
     */
    public static String timeToHHmmss(String MillisecondTime) {
        String strDate = null;
        String strTime = null;
        try {
            SimpleDateFormat strDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date(Long.valueOf(MillisecondTime));
            strDate = strDateFormat.format(date);//日期格式字符串
            // The pattern holds exactly one space, so the split yields the date half and the time
            // half, and strTime takes the HH:mm:ss part. For example, 0 ms in UTC gives
            // "00:00:00".
            String[] strArray = strDate.split(" ");
            if (strArray != null && strArray.length == 2) {
                strTime = strArray[1];
            }
        } catch (Exception e) {
            strTime = MillisecondTime;
            e.printStackTrace();
        }
        return strTime;
    }

}
