/*
 * Static helpers that format, parse and compare dates held as text, using a new SimpleDateFormat
 * on each call and Android's DateFormat for the current time. Most parsers print the error and
 * return 0 or null instead of throwing; DateCompare is the exception and lets ParseException
 * propagate. Day gaps come from dividing millisecond differences by DAY_MILLS and rounding. The
 * hour fields differ by method: EXMPL uses the 12-hour hh, while the HH and kk patterns use a
 * 24-hour clock.
 */
package com.zalmedor.XINSHOW.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.DateFormat;

import com.zalmedor.XINSHOW.R;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * @desc 日期工具类.
 */
@SuppressLint("SimpleDateFormat")
public class DateUtil {
    /**
     * hh is the 12-hour field and the pattern has no am/pm marker, so 13:05 formats as 01:05.
     */
    public static final String EXMPL = "yyyy-MM-dd hh:mm:ss";
    /**
     * DAY = 24*60*60*1000; WEEK = 7 days; MONTH = 30 days (2,592,000,000); YEAR = 360 days
     * (31,104,000,000), not 365.
     */
    public static final long DAY_MILLS = 86400000;
    public static final long WEEK_MILLS = 604800000;
    public static final long MONTH_MILLS = 2592000000l;
    public static final long YEAR_MILLS = 31104000000l;

    /**
     * Returns "" unless both checks pass. A pattern that SimpleDateFormat rejects throws
     * IllegalArgumentException, which is caught here, so "" is returned then too.
     */
    public static String formatDate(Date date, String pattern) {
        String strDate = "";
        if (StringUtil.isNotEmpty(pattern) && CommonUtil.isNotEmpty(date)) {
            try {
                SimpleDateFormat formatter = new SimpleDateFormat(pattern);
                strDate = formatter.format(date);
            } catch (Exception e) {
                e.printStackTrace();// 进入这里则说明格式不对,
            }
        }
        return strDate;
    }

    /**
     * The ParsePosition form returns null on failure instead of throwing. It reads only the
     * "yyyy-MM-dd HH:mm" prefix, so trailing seconds are ignored.
     */
    public static Date stringToDate(String dateString) {
            ParsePosition parsePosition = new ParsePosition(0);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date date = simpleDateFormat.parse(dateString,parsePosition);
        return date;
    }

    /**
     * Returns true only when date1 is strictly earlier than date2, for text shaped "y-M-d h:m:s".
     * It compares year, month, day, hour, minute and then seconds as integers. Null, empty or
     * identical strings give false. Example: if year, month, day and hour match and the minutes
     * are 30 and 31, the result is true.
     */
    public static boolean dateCompare(String date1,String date2) {
        if (date1 != null && !"".equals(date1) && date2 != null && !"".equals(date2)) {
            if (!date1.equals(date2)) {
                // Position of the space between date and time. A string without a space gives -1,
                // and the substring below then throws StringIndexOutOfBoundsException.
                int index_1 = date1.indexOf(" ");
                int index_2 = date2.indexOf(" ");
                //年比较
                int _index_1 = date1.substring(0,index_1).indexOf("-");
                int _index_2 = date2.substring(0,index_2).indexOf("-");
                //月比较
                int __index_1 = date1.substring(_index_1+1,index_1).indexOf("-")+_index_1+1;
                int __index_2 = date2.substring(_index_2+1,index_2).indexOf("-")+_index_2+1;

                //时比较
                int hour_1 = date1.indexOf(":");
                int hour_2 = date2.indexOf(":");

                //分比较
                int minute_1 = date1.substring(hour_1+1).indexOf(":")+hour_1+1;
                int minute_2 = date2.substring(hour_2+1).indexOf(":")+hour_2+1;

                // If the text matches up to the second colon, the method falls through to false,
                // so a difference in seconds alone never yields true.
                if(!date1.substring(0,minute_1).equals(date2.substring(0,minute_2))){
                    // Each level uses the same pattern: "<=" lets equal values go one field
                    // deeper, "<" returns true, and a greater value falls through to false.
                    if (Integer.parseInt(date1.substring(0,_index_1)) <= Integer.parseInt(date2.substring(0,_index_2))) {

                        if (Integer.parseInt(date1.substring(0,_index_1)) < Integer.parseInt(date2.substring(0,_index_2))) {
                            return true;
                        } else {
                            if (Integer.parseInt(date1.substring(_index_1+1,__index_1)) <= Integer.parseInt(date2.substring(_index_2+1,__index_2))) {
                                if (Integer.parseInt(date1.substring(_index_1+1,__index_1)) < Integer.parseInt(date2.substring(_index_2+1,__index_2))) {
                                    return true;
                                }else{
                                    if (Integer.parseInt(date1.substring(__index_1+1,index_1)) <= Integer.parseInt(date2.substring(__index_2+1,index_2))) {
                                        if (Integer.parseInt(date1.substring(__index_1+1,index_1)) < Integer.parseInt(date2.substring(__index_2+1,index_2))) {
                                            return true;
                                        }else{
                                            if (Integer.parseInt(date1.substring(index_1+1,hour_1)) <= Integer.parseInt(date2.substring(index_2+1,hour_2))) {
                                                if (Integer.parseInt(date1.substring(index_1+1,hour_1)) < Integer.parseInt(date2.substring(index_2+1,hour_2))) {
                                                    return true;
                                                }else{
                                                    if (Integer.parseInt(date1.substring(hour_1+1,minute_1)) <= Integer.parseInt(date2.substring(hour_2+1,minute_2))) {
                                                        if (Integer.parseInt(date1.substring(hour_1+1,minute_1)) < Integer.parseInt(date2.substring(hour_2+1,minute_2))) {
                                                            return true;
                                                        }else{
                                                            // Reached only when every field matches as a number
                                                            // but the text differs, e.g. "5" against "05".
                                                            // Seconds then decide, and equal seconds give false.
                                                            if (Integer.parseInt(date1.substring(minute_1+1)) < Integer.parseInt(date2.substring(minute_2+1))) {
                                                                return true;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }


    /**
     * 按指定格式解析日期字符串，返回毫秒数；格式为空时使用 yyyy-MM-dd hh:mm:ss
     *
     * @return
     */
    public static long getTime(String date, String pattern) {
        long time = 0l;
        if (StringUtil.isEmpty(pattern)) {
            pattern = EXMPL;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        try {
            // Only ParseException is caught, so a null date string throws NullPointerException to
            // the caller.
            time = format.parse(date).getTime();
        }catch(ParseException e){
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Today's date from the device clock, as yyyy-MM-dd.
     */
    public static String getDate() {
        return DateFormat.format("yyyy-MM-dd", Calendar.getInstance()).toString();
    }

    public static String getDate(Calendar c) {
        return DateFormat.format("yyyy-MM-dd", c).toString();
    }

    /**
     * kk is a 24-hour field, unlike hh in EXMPL.
     */
    public static String getTime() {
        return DateFormat.format("kk:mm:ss", Calendar.getInstance()).toString();
    }

    /**
     * Uses EXMPL, so the hour is 12-hour without am/pm.
     */
    public static String getTime(Calendar c) {
        return DateFormat.format(EXMPL, c).toString();
    }

    public static String getHSTime() {
        return DateFormat.format("kk:mm", Calendar.getInstance()).toString();
    }

    public static long getMillisecond() {// 毫秒
        return new Date().getTime();
    }

    /**
     * The date and the time come from two separate Calendar reads.
     */
    public static String getDateTime() {
        return getDate() + " " + getTime();
    }

    public static String getTime(String format) {
        return DateFormat.format(format, Calendar.getInstance()).toString();
    }

    /**
     * Pads month and day below 10 with a leading zero and leaves the year as given, so month 3
     * becomes "03" and month 11 stays "11". There is no range check, so month 0 gives "00".
     */
    public static String getFormateDate(int year, int month, int day) {
        String systemTime = year + "-" + (month < 10 ? "0" + month : month) + "-" + (day < 10 ? "0" + day : day);
        return systemTime;
    }

    /**
     * 将 yyyy-MM-dd 字符串拆分为年、月、日
     */
    public static int[] string2Date(String s) {
        // Fewer than three '-' parts throws ArrayIndexOutOfBoundsException, and non-digit parts
        // throw NumberFormatException.
        int[] res = new int[3];
        String[] temp1 = s.split("-");
        res[0] = Integer.parseInt(temp1[0]);
        res[1] = Integer.parseInt(temp1[1]);
        res[2] = Integer.parseInt(temp1[2]);
        return res;
    }

    /**
     * 取得两个日期（yyyy-MM-dd）相差的天数
     */
    public static int compareDate(String date1, String date2) {
        // Positive when date2 is later. The gap is rounded to whole days, and a side that fails
        // to parse counts as 0.
        long time1 = getTime(date1, "yyyy-MM-dd");
        long time2 = getTime(date2, "yyyy-MM-dd");
        long time = time2 - time1;
        // Rounding absorbs a one-hour clock shift: a 23 h gap is 0.958 days, which rounds to 1.
        int day = (int) Math.round((double) time / DAY_MILLS);
        return day;
    }

    /**
     * 取得指定日期（yyyy-MM-dd）距今天的天数
     */
    public static int compareDate(String date) {
        // The sign is reversed from the two-argument form: the result is positive when the date is
        // in the past, so yesterday gives 1. A date that fails to parse counts as 0 ms, which
        // gives a very large count.
        long time1 = getTime(date, "yyyy-MM-dd");
        long time2 = getTime(getDate(), "yyyy-MM-dd");
        long time = time2 - time1;
        int day = (int) Math.round((double) time / DAY_MILLS);

        return day;
    }

    /**
     * TODAY YESTODAY BEFOREYESTODAY
     */
    public static String getTodayYesterdayOrBefore(String date, Context context) {
        // The two add(-1) calls move the same Calendar back one day and then two days. Only exact
        // yyyy-MM-dd matches are replaced with a label; any other string is returned unchanged.
        String today = getDate();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -1);
        String yesterday = getDate(c);
        c.add(Calendar.DATE, -1);
        String beforeYesterday = getDate(c);
        if (date.equals(today)) {
            date = context.getString(R.string.conversation_today);
        } else if (date.equals(yesterday)) {
            date = context.getString(R.string.conversation_yestoday);
        } else if (date.equals(beforeYesterday)) {
            date = context.getString(R.string.conversation_before_yestoday);
        }
        return date;
    }

    /**
     * 获取相对当前时间的简短描述
     *
     * @param dateStr dateStr格式的数据
     * @return 附带字符串的时间
     */
    public static String getShortTime(String dateStr) {
        String shortstring = null;
        // Returns null when the text does not parse as yyyy-MM-dd HH:mm:ss.
        Date date = getDateByString(dateStr);
        if (date != null) {
            long delta = 1000;// 毫秒
            long now = Calendar.getInstance().getTimeInMillis();
            // The age in whole seconds. A time in the future gives a negative value and falls to
            // the final branch.
            long deltime = (now - date.getTime()) / delta;
            long year = 31536000;
            long day = 86400;
            long hour = 3600;
            long minute = 60;

            // The bounds are strict: exactly 3600 s is not above an hour, so it shows 60 minutes.
            // A year here is 365 days, unlike YEAR_MILLS. Example: 7200 s gives 2 hours.
            if (deltime > year) {
                shortstring = (int) (deltime / year) + "年前";
            } else if (deltime > day) {
                shortstring = (int) (deltime / day) + "天前";
            } else if (deltime > hour) {
                shortstring = (int) (deltime / hour) + "小时\ufffd?";
            } else if (deltime > minute) {
                shortstring = (int) (deltime / minute) + "分前";
            } else if (deltime > 1) {
                shortstring = deltime + "秒前";
            } else {
                shortstring = "1秒前";
            }
        }
        return shortstring;
    }

    public static String millSecond2String(String formate, long milliseconds) {
        return DateFormat.format(formate, milliseconds).toString();
    }

    public static String millSecond2String(long milliseconds) {
        // Formats epoch milliseconds in device local time with a 24-hour hour field.
        return DateFormat.format("yyyy-MM-dd kk:mm:ss", milliseconds).toString();
    }

    /**
     * A null input or text that fails to parse gives null; a parse error is printed to the stack
     * trace.
     */
    public static Date getDateByString(String time) {
        Date date = null;
        if (time != null) {
            String date_format = "yyyy-MM-dd HH:mm:ss";
            SimpleDateFormat format = new SimpleDateFormat(date_format);
            try {
                date = format.parse(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return date;
    }

    public static long getTime1970(String date) {
        // Uses the 24-hour HH field; a parse failure gives 0.
        long time = 0l;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            time = format.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * True only when DATE1 is strictly later than DATE2, so equal times give false. Both strings
     * must be yyyy-MM-dd HH:mm:ss, or ParseException reaches the caller.
     */
    public static boolean DateCompare(String DATE1, String DATE2) throws Exception{
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dt1 = df.parse(DATE1);
        Date dt2 = df.parse(DATE2);
        long l = dt1.getTime() - dt2.getTime();
        if (l > 0) {
            return true;
        }
        return false;
    }
}
