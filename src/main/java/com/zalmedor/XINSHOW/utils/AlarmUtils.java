/*
 * Sets and cancels an alarm that repeats once a day for a given PendingIntent. setTiming turns a
 * wall-clock Calendar time into a trigger on the boot-based clock. It measures the gap from now to
 * the chosen time, moving the time a day ahead if it has passed, adds that gap to elapsedRealtime,
 * and repeats every DAY (86,400,000 ms). cancelAlarm removes the alarm that matches the same
 * PendingIntent.
 */
package com.zalmedor.XINSHOW.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.Calendar;

/**
 * 时间设置工具
 *
 */
public class AlarmUtils {
	private static final String TAG = "AlarmUtils";
	/**一天的毫秒数：1000(ms)*60(s)*60(m)*24(h)*/
	public static final long DAY = 1000 * 60 * 60 * 24;

	/**
	 * 设置开启和重复时间
	 * @param pendingIntent  意图
	 * @param calendar       时间
	 * @param context        上下文
	 */
	public static void setTiming(PendingIntent pendingIntent, Calendar calendar, Context context){

        // ELAPSED_REALTIME_WAKEUP counts from boot, so the trigger must start from elapsedRealtime
        // and not from the wall clock.
        long triggerTime = SystemClock.elapsedRealtime();

        long systemTime = System.currentTimeMillis();
        long selectTime = calendar.getTimeInMillis();
        // Example: now 10:00 and chosen 08:00 moves the Calendar to 08:00 tomorrow, a gap of 22 h
        // = 79,200,000 ms. The caller's Calendar object is changed in place.
        if (systemTime > selectTime) {

            calendar.add(Calendar.DAY_OF_MONTH, 1);

            selectTime = calendar.getTimeInMillis();

            Log.i(TAG, "设置的时间小于当前时\ufffd? time ===== " + calendar.getTime());
        }
        long time = selectTime - systemTime;// 时间差
        triggerTime += time;
        AlarmManager alarmManager= (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Fires first at triggerTime, then every 24 hours of elapsed time, and wakes the device if
        // it is asleep.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime, DAY, pendingIntent);

        Log.i(TAG, "time ==== " + time + ", selectTime ===== " + selectTime + ", systemTime ==== " + systemTime + ", firstTime === " + triggerTime + ", 正在启动时间 ==== "+ DateUtil.getTime(calendar));
    }

	/**
	 * 取消定时
	 * @param recevierPendingIntent 意图
	 * @param context               上下文
	 */
    public static void cancelAlarm(PendingIntent recevierPendingIntent, Context context){
        // Cancelling needs an equal PendingIntent (same intent and request code) to the one that
        // was set.
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(recevierPendingIntent);
    }
}
