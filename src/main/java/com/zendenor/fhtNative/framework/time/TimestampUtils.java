/*
 * Converts between epoch-millisecond timestamps, their string forms and display labels.
 * compareFriendTime accepts malformed strings and hands a long to compareTimeForGroup, which picks
 * a full, date-and-time or time-only pattern by comparing the value with now. getTimeState chains
 * getTime and formatTimestamp to turn a yyyy-MM-dd HH:mm:ss string into a relative label.
 * compareTimestamp checks whether a gap exceeds the day count held in the static field. All
 * formatting uses SimpleDateFormat in the default locale and time zone.
 */
package com.zendenor.fhtNative.framework.time;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimestampUtils {
    /**
     * Day count for compareTimestamp's threshold: 7 gives 7 * 86,400,000 = 604,800,000 ms.
     */
    private static long day = 7;

    /**
     * 获取当前时间戳（字符串）
     * @return
     */
    public static String getTimestamp(){
        String unixTimeGMT = "";
        try {
            long unixTime = System.currentTimeMillis();
            unixTimeGMT = unixTime+"";
        }
        catch (Exception ex) {
        }

        return unixTimeGMT;
    }

    /**
     * 获取当前时间戳
     * @return
     */
    public static long getIntTimestamp() {
        long unixTimeGMT = 0;
        try {
            unixTimeGMT = System.currentTimeMillis();
        }
        catch (Exception ex) {

        }
        return unixTimeGMT;
    }


    /**
     * Tries a plain parse first. If that fails, an empty string gives 0, a string longer than 13
     * characters is parsed from its first 13 (for example 1700000000000abc gives 1700000000000),
     * and anything else keeps 0. A null input also ends at 0, because the length call throws into
     * the inner catch.
     */
    public static String compareFriendTime(Context context, String timestamp){
    	long time = 0;
    	try {
			time = Long.parseLong(timestamp);
		} catch (Exception e) {
			try {
				if(timestamp.length() == 0){
					time = 0;
				}else if(timestamp.length() > 13){
					System.out.println("timestamp.substring(0, 13)="+timestamp.substring(0, 13));
					time = Long.parseLong(timestamp.substring(0, 13));
				}else{
					e.printStackTrace();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
    	return compareTimeForGroup(context, time);
    }
    /**
     *
     * 对聊天时间标签进行分群显示
     *
     * @param context
     * @param timestamp
     * @return string
     *
     */
    public static String  compareTimeForGroup(Context context, long timestamp){
        // The deprecated Date getters read fields in the default time zone. A different year is
        // checked first, then a different month or day.
        Date d = new java.util.Date();
        Date newD = new java.util.Date(timestamp);

        String info ;
        if (newD.getYear() != d.getYear()) {
            //不同年
            SimpleDateFormat sdf2  = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // format receives the long itself; SimpleDateFormat accepts a Number and treats it as
            // milliseconds.
            info = sdf2.format(timestamp);
        }else if(newD.getDate() != d.getDate() || newD.getMonth() != d.getMonth()){
            //日期不一样
        	SimpleDateFormat sdf2  = new SimpleDateFormat("MM-dd HH:mm");
            info = sdf2.format(timestamp);
        }else{
            //同一年,同月,同日;
        	 SimpleDateFormat sdf2  = new SimpleDateFormat("HH:mm");
             info = "\u4eca\u5929"+sdf2.format(timestamp);
        }
        return info;
    }
    
    /**
    *
    * 对当前系统时间与指定时间的比较，是否超出指定时间
    *
    * @param currentTimestap 提供当前系统时间
    * @param oldTimestap 提供比较的时间
    * @return boolean
    *
    */
   public static boolean compareTimestamp(long currentTimestap, long oldTimestap){
       Boolean isExceed = false;
       // Gap is in milliseconds and compared with 86400 * 1000 * 7 milliseconds, that is seven
       // days.
       if(gapTimestamp(currentTimestap, oldTimestap) > (86400L * 1000 * day)){
           isExceed = true;
       }
       return isExceed;
   }


   /**
    *
    * 计算系统时间与指定时间间的差值
    *
    * @param currentTimestap 提供当前系统时间
    * @param oldTimestap 提供比较的时间
    * @return long
    *
    */
   public static long gapTimestamp(long currentTimestap, long oldTimestap){
       // The result is negative when oldTimestap is later than currentTimestap, and
       // compareTimestamp then treats it as not exceeded.
       return currentTimestap - oldTimestap;
   }


/**
    *
    * 时间戳字符串转换为13位时间戳
    *
    * @param timestamp
    * @return string
    *
    */
   public static String formatTimestamp(String timestamp){
       String str = "";
       if (timestamp != null && !"".equals(timestamp)) {
           // Pads with 14 zeros and then keeps the first 13 characters. A 10-digit seconds value
           // such as 1400000000 becomes 1400000000000, and longer input is cut to 13 characters.
           String tempTimeStamp = timestamp + "00000000000000";
           str = new StringBuffer(tempTimeStamp).substring(0, 13);
       }
       return str;
   }

   /**
    *
     * 对聊天时间标签进行平常（即时聊天）显示
     *
     * @param timeStamp "yyyy-MM-dd HH:mm:ss" 格式的时间
     * @param str 较早日期使用的格式，为空时使用默认格式
     * @return
     */
    public static String getTimeState(String timeStamp, String str) {
        // This is null when the input does not match yyyy-MM-dd HH:mm:ss, which leaves the result
        // empty.
        String time = getTime(timeStamp);

        String timesamp = "";
        if (time != null && !"".equals(time)) {
            try {
                // getTime already returns exactly 13 characters, so formatTimestamp leaves the
                // value unchanged here.
                long _timestamp = Long.parseLong(formatTimestamp(time));
                // A timestamp in the future gives a negative difference and so lands in this first
                // bucket.
                if (System.currentTimeMillis() - _timestamp < 1000 * 60) {
                    timesamp = "\u521a\u521a";
                } else if (System.currentTimeMillis() - _timestamp < 1000 * 60 * 30) {
                    // Whole minutes, truncated: a 330,000 ms difference gives 330000 / 1000 / 60 =
                    // 5.
                    timesamp = ((System.currentTimeMillis() - _timestamp) / 1000 / 60) + "\u5206\u949f\u524d";
                }
                else {
                    Calendar now = Calendar.getInstance();
                    Calendar c = Calendar.getInstance();
                    c.setTimeInMillis(_timestamp);
                    if (c.get(Calendar.YEAR) == now.get(Calendar.YEAR) && c.get(Calendar.MONTH) == now.get(Calendar.MONTH) && c.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH)) {

                        SimpleDateFormat sdf = new SimpleDateFormat("\u4eca\u5929 HH:mm");
                        timesamp = sdf.format(c.getTime());
                    } else if ((c.get(Calendar.YEAR) == now.get(Calendar.YEAR) && c.get(Calendar.MONTH) == now.get(Calendar.MONTH) && c.get(Calendar.DAY_OF_MONTH) == (now
                            .get(Calendar.DAY_OF_MONTH) - 1))) {

                        SimpleDateFormat sdf = new SimpleDateFormat("\u6628\u5929 HH:mm");
                        timesamp = sdf.format(c.getTime());
                    } else if (c.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {

                        SimpleDateFormat sdf = null;
                        // A non-empty str overrides the default pattern for both same-year and
                        // earlier-year dates.
                        if (str != null && !str.equalsIgnoreCase("")) {
                            // An invalid pattern in str throws IllegalArgumentException here,
                            // which the catch below absorbs, leaving an empty result.
                            sdf = new SimpleDateFormat(str);
                        } else {
                            sdf = new SimpleDateFormat("M\u6708d\u65e5 ");
                        }
                        timesamp = sdf.format(c.getTime());
                    } else {
                        SimpleDateFormat sdf = null;
                        if (str != null && !str.equalsIgnoreCase("")) {
                            sdf = new SimpleDateFormat(str);
                        } else {

                            sdf = new SimpleDateFormat("yyyy\u5e74M\u6708d\u65e5 ");
                        }
                        timesamp = sdf.format(c.getTime());
                    }
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
        return timesamp;

    }
    
    /**
	 * 
	 * 将时间戳格式化为 yyyy-MM-dd HH:mm
	 * 
	 * @param timestamp
	 * @return
	 */
	public static String compareTime(long timestamp){
		Date newD = new java.util.Date(timestamp);
		
		SimpleDateFormat sdf2  = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return sdf2.format(timestamp);
	}


    
    /**
     * Parses in the default time zone and keeps the first 13 characters of the millisecond value;
     * it returns null on a ParseException.
     */
    public static String getTime(String user_time) {  
        String re_time = null;  
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d;  
        try {  
            d = sdf.parse(user_time);  
            long l = d.getTime();  
            String str = String.valueOf(l);  
            re_time = str.substring(0, 13);  
        } catch (ParseException e) {  
             e.printStackTrace();
        }  
        return re_time;  
    }
}
