/*
 * Returns the current time as whole seconds since the epoch. It reads a Calendar and falls back to
 * System.currentTimeMillis if that throws.
 */
package org.dallator.mtlab.hmacsha;

import java.util.Calendar;
import java.util.TimeZone;

public class TimeUtils {
    /**
     * @description： 得到当前时间的时间戳
     * <p>
     * 先使用北京时间来获取时间戳
     * 若存在问题则使用系统时间来获取时间戳
     * </p>
     **/
    public static long getTime() {
        long seconds;
        try {
            Calendar ca = Calendar.getInstance(TimeZone.getTimeZone("Asia/Beijing"));
            // Integer division drops the milliseconds, e.g. 1700000000999 becomes 1700000000.
            seconds = ca.getTimeInMillis() / 1000;
        } catch (Exception ex) {
            ex.printStackTrace();
            seconds = System.currentTimeMillis() / 1000;
        }
        return seconds;
    }
}
