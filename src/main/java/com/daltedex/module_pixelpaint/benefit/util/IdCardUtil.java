/*
 * Checks mainland resident ID numbers of 15 or 18 characters and reads the gender digit and
 * birthday out of them. isIdCard checks the digits, the two-digit zone prefix, the birth date and,
 * for 18 characters, the check character. getBirthdayByIdCard yields a yyyyMMdd string that
 * isAdult can take. checkName and isLimitTime are standalone checks on a name and on the current
 * hour.
 */
package com.daltedex.module_pixelpaint.benefit.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class IdCardUtil {
    public static final String TAG = "IdCardUtil";

    /**
     * The table holds character codes stored as ints, so the entry picked by the weighted sum
     * modulo 11 compares directly with the last char of the number.
     */
    static final int[] PARITY_BIT = new int[]{'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};// 十一位数字
    /**
     * There are 17 weights, one for each leading character of an 18-character number; the last
     * character is never weighted.
     */
    static final int[] POWER_LIST = new int[]{7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};// 十七位数字本体码权重
    /**
     * The keys are the two-digit prefixes that isIdCard accepts; only key membership is used, and
     * the values are never read.
     */
    static final Map<Integer, String> zoneNum= new HashMap<Integer,String>();

    static {
        zoneNum.put(11, "北京");
        zoneNum.put(12, "天津");
        zoneNum.put(13, "河北");
        zoneNum.put(14, "山西");
        zoneNum.put(15, "内蒙古");
        zoneNum.put(21, "辽宁");
        zoneNum.put(22, "吉林");
        zoneNum.put(23, "黑龙江");
        zoneNum.put(31, "上海");
        zoneNum.put(32, "江苏");
        zoneNum.put(33, "浙江");
        zoneNum.put(34, "安徽");
        zoneNum.put(35, "福建");
        zoneNum.put(36, "江西");
        zoneNum.put(37, "山东");
        zoneNum.put(41, "河南");
        zoneNum.put(42, "湖北");
        zoneNum.put(43, "湖南");
        zoneNum.put(44, "广东");
        zoneNum.put(45, "广西");
        zoneNum.put(46, "海南");
        zoneNum.put(50, "重庆");
        zoneNum.put(51, "四川");
        zoneNum.put(52, "贵州");
        zoneNum.put(53, "云南");
        zoneNum.put(54, "西藏");
        zoneNum.put(61, "陕西");
        zoneNum.put(62, "甘肃");
        zoneNum.put(63, "青海");
        zoneNum.put(64, "宁夏");
        zoneNum.put(65, "新疆");
        zoneNum.put(71, "台湾");
        zoneNum.put(81, "香港");
        zoneNum.put(82, "澳门");
        zoneNum.put(91, "国外");
    }

    public static boolean isIdCard(String idCard) {
        if (idCard == null || (idCard.length() != 15 && idCard.length() != 18)) {
            return false;
        }
        // Upper-casing the number lets a lowercase trailing x pass as 'X'.
        char[] chars = idCard.toUpperCase().toCharArray();
        int sum = 0;
        for (int i = 0; i < chars.length; i++) {
            // A final 'X' skips the digit check, and it adds nothing to the sum, because the last
            // character is never weighted.
            if (i == (chars.length - 1) && chars[i] == 'X') {
                continue;
            }
            if (chars[i] < '0' || chars[i] > '9') {
                return false;
            }
            // The weighted sum covers every character except the last. For 15 characters it is
            // built but never used.
            if( i < (chars.length - 1)) {
                sum = sum + (chars[i] - '0') * POWER_LIST[i];
            }
        }
        // This parse cannot fail, because the loop has already proved the first two characters are
        // digits.
        if (!zoneNum.containsKey(Integer.valueOf(idCard.substring(0, 2)))) {
            return false;
        }
        int year;
        if (idCard.length() == 15) {
            // A 15-character number stores a two-digit year, which is read as 19xx; for example,
            // "85" becomes 1985.
            year = Integer.parseInt("19" + idCard.substring(6, 8));
        } else {
            year = Integer.parseInt(idCard.substring(6, 10));
        }
        // Years before 1930 or after the current year are rejected.
        if (year < 1930 ||  year > Calendar.getInstance().get(Calendar.YEAR)) {
            return false;
        }
        int month;
        if (idCard.length() == 15) {
            month = Integer.parseInt(idCard.substring(8, 10));
        } else {
            month = Integer.parseInt(idCard.substring(10, 12));
        }
        if (month < 1 || month > 12) {
            return false;
        }
        int day;
        if (idCard.length() == 15) {
            day = Integer.parseInt(idCard.substring(10, 12));
        } else {
            day = Integer.parseInt(idCard.substring(12, 14));
        }
        if (day < 1 || day > 31) {
            return false;
        }
        // The range checks above allow day 31 in any month, and validate removes the days that are
        // too long for short months and February.
        if (!validate(year, month, day)) {
            return false;
        } else {
            if (idCard.length() == 15) {
                return true;
            }
            // For example, a sum of 189 gives 189 % 11 = 2, so PARITY_BIT[2] requires the last
            // character to be 'X'.
            return chars[chars.length - 1] ==  PARITY_BIT[sum % 11];
        }
    }

    /**
     * 校验日期是否合理
     */
    private static boolean validate(int year, int month, int day) {
        // isLeapYear follows Gregorian rules, so 2000 counts as leap and 1900 does not. Months
        // other than February and the four 30-day months are already capped at 31 by the caller.
        GregorianCalendar calendar = (GregorianCalendar) GregorianCalendar.getInstance();
        if (month == 2 && calendar.isLeapYear(year) && day > 29) {
            return false;
        }
        if (month == 2 && !calendar.isLeapYear(year) && day > 28) {
            return false;
        }
        if ((month == 4 || month == 6 || month == 9 || month == 11) && day > 30) {
            return false;
        }
        return true;
    }

    /**
     * @return 性别； 1 -> 男，0 -> 女，2 -> 身份证号不合法
     */
    public static int getGenderByIdCard(String idCard) {
        // The input is not validated. It takes the character at index 14 (15-character) or 16
        // (18-character), where odd means 1 and even means 0, and a non-digit there makes
        // Integer.parseInt throw NumberFormatException.
        int sex;
        if (idCard != null && (idCard.length() == 15 || idCard.length() == 18)) {
            int start = idCard.length() == 15 ? 14 : 16;
            int end = idCard.length() == 15 ? 15 : 17;
            if (Integer.parseInt(idCard.substring(start, end)) % 2 == 0) {
                sex = 0;
            } else {
                sex = 1;
            }
        } else {
            sex = 2;
        }
        return sex;
    }

    /**
     * 根据身份证号获取生日
     *
     * @return yyyyMMdd
     */
    public static String getBirthdayByIdCard(String idCard) {
        if(idCard != null && (idCard.length() == 15 || idCard.length() == 18)) {
            // A 15-character number gets "19" put before its yyMMdd digits; for example, "850312"
            // becomes "19850312". Any other length returns an empty string.
            return idCard.length() == 15 ? "19" + idCard.substring(6, 12) : idCard.substring(6, 14);
        }
        return "";

    }

    /**
     * 根据生日获取用户是否成年
     */
    public static boolean isAdult(String birthday) {
        Calendar now = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(str2Date(birthday));

        // The check compares year, then month, then day, so a person whose 18th birthday is today
        // counts as adult. Differences above 18 years return true without looking at the month.
        int year = now.get(Calendar.YEAR) - calendar.get(Calendar.YEAR);
        if (year > 18) {
            return true;
        } else if (year < 18) {
            return false;
        }
        int month = now.get(Calendar.MONTH) - calendar.get(Calendar.MONTH);
        if (month > 0) {
            return true;
        } else if (month < 0) {
            return false;
        }
        int date = now.get(Calendar.DATE) - calendar.get(Calendar.DATE);
        if (date < 0) {
            return false;
        }
        return true;
    }

    /**
     * Parsing uses the fixed yyyyMMdd pattern. If parsing fails, the method falls back to the
     * current time, so isAdult then sees a year difference of 0 and returns false.
     */
    private static Date str2Date(String birthday) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        Date date = new Date();
        try {
            date = sdf.parse(birthday);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static boolean isLimitTime(){
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // The window runs across midnight: it is true from 22:00 until just before 08:00 in the
        // device's local time.
        if(hour >= 22 || hour < 8){
            return true;
        }
        return false;
    }

    /**
     * 校验姓名，长度最少两个字符，且都是汉字
     */
    public static boolean checkName(String name) {
        if(name == null || name.length() < 2) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            char ch = name.charAt(i);
            // Each char must lie from U+4E00 up to, but not including, U+9FA5. A single char
            // outside that range, including a space, fails the whole name.
            if (!('\u4E00' <= ch && ch < '\u9FA5')) {
                return false;
            }
        }
        return true;
    }
}
