/*
 * Static helpers for an Android app: date arithmetic on the device clock and default time zone,
 * number and date formatting, Gson JSON conversion, list and array conversion, hex and AES string
 * encoding, and lookups from codes or view ids to labels. Most date methods replace the shared
 * static calendar with a fresh Calendar.getInstance() and then truncate it, and
 * getThisMonthCalendar depends on getDayOfMonth leaving that calendar in the current month.
 * formatDate and formDecimal likewise reconfigure the shared format objects on every call, so a
 * pattern set by one call stays until the next. The AES pair derive both key and IV from
 * getAndroidId, so decrypting needs the same ID that encrypted.
 */
package com.selrorex.ems.util;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.selrorex.ems.R;

import java.lang.reflect.Type;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Util {
    private final String LOG_TAG = getClass().getSimpleName();

    /**
     * One Gson instance shared by toJson and fromJson.
     */
    public static Gson gson = new Gson();
    /**
     * Replaced by each formatDate call, so it holds whichever pattern and locale was used last;
     * the initial default-pattern instance is only there until the first formatDate call.
     */
    public static SimpleDateFormat format = new SimpleDateFormat();
    /**
     * Shared scratch calendar: most date methods overwrite it with Calendar.getInstance(), so its
     * value reflects the last method called, and getThisMonthCalendar reads it right after
     * getDayOfMonth sets it.
     */
    public static Calendar calendar;
    /**
     * formDecimal applies a new pattern to this one instance on every call, so the pattern
     * persists between calls.
     */
    public static DecimalFormat decimalFormat = new DecimalFormat();

    public Util(){

    }

    /**
     * Formats num with the given DecimalFormat pattern, using its default HALF_EVEN rounding; for
     * example pattern "0.00" and 3.14159 give "3.14".
     */
    public static String formDecimal(String pattern, Number num){
        decimalFormat.applyPattern(pattern);
        return decimalFormat.format(num);
    }

    /**
     * Formats epoch milliseconds with an explicit locale, so month names and digits don't follow
     * the device language; the calendar-label builders call it with Locale.US and "MM-dd".
     */
    public static String formatDate(Locale local,String pattern,Long time){
        format = new SimpleDateFormat(pattern, local);
        return format.format(time);
    }

    /**
     * Same as the other overload but with the device's default locale.
     */
    public static String formatDate(String pattern, long m_date){
        format = new SimpleDateFormat(pattern);
        return format.format(m_date);
    }

    /**
     * Midnight at the start of today in the default time zone, as epoch ms; all four lower fields
     * must be cleared or the current time of day leaks into the result.
     */
    public static long getTimeOfDay(){
        calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Midnight today minus one second, i.e. 23:59:59 yesterday, which works as an inclusive end
     * bound.
     */
    public static long getEndTimeOfYesterDay(){
        calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis()- 1000L;
    }

    /**
     * Start of the day seven days before today: end of yesterday minus 7 × 86,400,000 ms, plus the
     * second that getEndTimeOfYesterDay took off. Days are counted here as fixed 24-hour blocks.
     */
    public static long getTimeOfLastWeek(){
        return getEndTimeOfYesterDay()-86400000L*7+ 1000L;
    }

    /**
     * Midnight of the most recent Sunday, or today if it is Sunday. DAY_OF_WEEK runs 1 = Sunday to
     * 7 = Saturday, so on a Wednesday (4) the add moves back 3 days. Seconds and milliseconds are
     * zeroed after the add, which does not touch them.
     */
    public static long getDayOfWeek(){
        calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        calendar.add(Calendar.DAY_OF_MONTH, (dayOfWeek - 1) * -1);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Builds "MM-dd" labels for Sunday through Saturday of the current week, then appends an empty
     * string, so the array always has 8 entries.
     */
    public static String[] getThisWeekCalendar(){
        calendar = Calendar.getInstance();
        List<String> listDay = Lists.newArrayList();
        long day = getDayOfWeek();
        for(int i=0;i<7;i++){
            listDay.add(formatDate(Locale.US, "MM-dd", day));
            // Steps one fixed day of 86,400,000 ms per label, starting from getDayOfWeek's Sunday
            // midnight.
            day += 86400000L;
        }
        listDay.add("");
        return listDay.toArray(new String[listDay.size()]);
    }

    /**
     * Builds an "MM-dd" label for each day of the current month from the 1st, plus a trailing
     * empty string: a 30-day month yields 31 entries.
     */
    public static String[] getThisMonthCalendar(){
        calendar = Calendar.getInstance();
        List<String> listDay = Lists.newArrayList();
        // getDayOfMonth replaces the shared calendar with one set to the 1st of this month; the
        // loop bound below reads that calendar's getActualMaximum, so this call must come before
        // the loop.
        long day = getDayOfMonth();

        for(int i=0;i<calendar.getActualMaximum(Calendar.DAY_OF_MONTH);i++){
            listDay.add(formatDate(Locale.US, "MM-dd", day));
            day += 86400000L;
        }
        listDay.add("");
        return listDay.toArray(new String[listDay.size()]);
    }

    /**
     * Midnight on the first of the current month.
     */
    public static long getDayOfMonth(){
        calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Midnight on the first of the previous month. The month moves back before the day is set; day
     * 1 exists in every month, so any day clamped by the add is overwritten.
     */
    public static long getFirstDayOfListMonth(){
        calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH,-1);
        calendar.set(Calendar.DAY_OF_MONTH,1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Midnight at the start of the last day of the previous month: setting DAY_OF_MONTH to 0 makes
     * the lenient calendar roll back one day from the 1st, e.g. to the 31st when the previous
     * month has 31 days.
     */
    public static long getLastDayOfListMonth(){
        calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH,0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static int getYear(){
        calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR);
    }

    /**
     * Calendar.MONTH is zero-based, so +1 gives 1 for January through 12 for December.
     */
    public static int getMonth(){
        calendar = Calendar.getInstance();
        return (calendar.get(Calendar.MONTH))+1;
    }

    /**
     * Upper-case three-letter US month name such as "JAN", taken from the time one minute from
     * now; in the last minute of a month this gives the next month.
     */
    public static String getMonthToSimpleMonthToUpperCase(){
        Locale local = Locale.US;
        calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, 1);
        return new SimpleDateFormat("MMM", local).format(calendar.getTimeInMillis())
                .toUpperCase();
    }

    /**
     * Day of the month, 1 to 31.
     */
    public static int getDay(){
        return Calendar.getInstance().get(Calendar.DATE);
    }

    /**
     * Day of the month of tomorrow; the add rolls over month ends, so on the last day of a month
     * this returns 1.
     */
    public static int getTomorrowDay(){
        calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.get(Calendar.DATE);
    }

    public static int getHourOfDay(){
        calendar = Calendar.getInstance();
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinutefHour(){
        calendar = Calendar.getInstance();
        return calendar.get(Calendar.MINUTE);
    }

    /**
     * Returns true only when checkTime parses with the pattern below and lies strictly after now;
     * a time equal to or before now yields false, as does a string that doesn't parse, after its
     * stack trace is printed.
     */
    public static boolean checkDateGTNow(String checkTime) {
        // The month part is a US month name such as "Jan", and the time is 24-hour with minute
        // precision.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyy.MMM.dd HH:mm", Locale.US);
        try {
            Long startTime = formatter.parse(checkTime).getTime();
            Long stopTime = new Date().getTime();
            if(startTime > stopTime) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    //Convert Object to Json
    public static final String toJson(Object obj) {
        return gson.toJson(obj);
    }
    //Convert Json to Object
    public static final <T> T fromJson(String json, Class<T> clazz) {
        // The cast to Type selects Gson's Type overload; the result is returned as T through the
        // generic signature.
        return gson.fromJson(json, (Type) clazz);
    }

    /**
     * Copies the list into a new array of the same length and order.
     */
    public static String[] stringCollectionToStringArray(List<String> datas){
        return datas.toArray(new String[0]);
    }

    /**
     * Copies the array element by element into a new mutable ArrayList; a null array throws
     * NullPointerException.
     */
    public static ArrayList<String> stringArrayToStringCollection(String[] datas){
        ArrayList<String> result = new ArrayList<>();

        for (int i=0;i< datas.length;i++){
            result.add(datas[i]);
        }

        return result;
    }

    /**
     * Unboxes each element; a null element throws NullPointerException.
     */
    public static int[] integerCollectionToIntArray(List<Integer> datas) {
        int[] ret = new int[datas.size()];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = datas.get(i);
        }
        return ret;
    }

    /**
     * Each Integer becomes its decimal text, e.g. 42 gives "42" and -7 gives "-7"; a null element
     * throws.
     */
    public static String[] integerCollectionToStringArray(List<Integer> datas) {
        String[] ret = new String[datas.size()];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = datas.get(i).intValue() + "";
        }
        return ret;
    }

    /**
     * Parses each string as a decimal int; a non-numeric entry such as "1a" throws
     * NumberFormatException, which is not caught here.
     */
    public static int[] stringCollectionToIntArray(String[] datas) {
        int[] ret = new int[datas.length];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = Integer.valueOf(datas[i]);
        }
        return ret;
    }

    /**
     * Maps a group type code to a comma-separated list of codes; every non-empty result starts
     * with a comma, and an unmatched code gives the empty string. Switching on a null String
     * throws NullPointerException.
     */
    public static final String getAttribute(String group_type_code){
        String result;

        // Labels are exact string matches, so "2" and "02" are different codes.
        switch (group_type_code){
            case "02":
            case "07":
            case "08":
            case "09":
            case "092":
            case "093":
            case "095":
            case "096":
            case "097":
            case "10":
            case "102":
            case "107":
            case "108":
            case "109":
            case "1097":
            case "1098":
            case "1099":
            case "03":
            case "04":
            case "098":
            case "099":
            case "103":
            case "104":
            case "11":
                result = ",100700,500900";
                break;

            case "12":
            case "06":
            case "094":
            case "121":
            case "126":
                result = ",500900";
                break;

            case "21":
            case "217":
                result = ",400100,400200,400300,400400,400500,400600,400700";
                break;

            case "212":
            case "216":
            case "218":
                result = ",400100,400200";
                break;

            case "S1":
                result = ",400100";
                break;

            case "214":
                result = ",110600";
                break;

            case "215":
                result = ",110300";
                break;

            case "S2":
                result = ",400200";
                break;
            case "SC":
                result = ",401300";
                break;

            case "S3":
                result = ",400300";
                break;

            case "S4":
                result = ",400400";
                break;

            case "SD":
                result = ",401400";
                break;

            case "S5":
                result = ",401500";
                break;


            case "S6":
                result = ",400600";
                break;

            case "S7":
                result = ",400700";
                break;

            case "213":
                result = ",400100";
                break;

            case "35":
                result = ",100300";
                break;

            default:
                result = "";
        }

        return result;
    }

    /**
     * Holds the same table as getAttribute, case for case; editing one does not change the other,
     * so both need updating where they should agree.
     */
    public static String getStatisticsAttribute(String group_type_code){
        String result;

        switch (group_type_code){
            case "02":
            case "07":
            case "08":
            case "09":
            case "092":
            case "093":
            case "095":
            case "096":
            case "097":
            case "10":
            case "102":
            case "107":
            case "108":
            case "109":
            case "1097":
            case "1098":
            case "1099":
            case "03":
            case "04":
            case "098":
            case "099":
            case "103":
            case "104":
            case "11":
                result = ",100700,500900";
                break;

            case "12":
            case "06":
            case "094":
            case "121":
            case "126":
                result = ",500900";
                break;

            case "21":
            case "217":
                result = ",400100,400200,400300,400400,400500,400600,400700";
                break;

            case "212":
            case "216":
            case "218":
                result = ",400100,400200";
                break;

            case "S1":
                result = ",400100";
                break;

            case "214":
                result = ",110600";
                break;

            case "215":
                result = ",110300";
                break;

            case "S2":
                result = ",400200";
                break;
            case "SC":
                result = ",401300";
                break;

            case "S3":
                result = ",400300";
                break;

            case "S4":
                result = ",400400";
                break;

            case "SD":
                result = ",401400";
                break;

            case "S5":
                result = ",401500";
                break;


            case "S6":
                result = ",400600";
                break;

            case "S7":
                result = ",400700";
                break;

            case "213":
                result = ",400100";
                break;

            case "35":
                result = ",100300";
                break;

            default:
                result = "";
        }

        return result;
    }

    /**
     * Turns the UTF-8 bytes of the string into upper-case hex, two digits per byte: "A" (0x41)
     * gives "41", and the two bytes of "é" give "C3A9". A null input is caught and yields the
     * empty string.
     */
    public static String getStringToHex(String mString){
        String result = "";
        String temp = "";
        byte[] byteArray;
        try {
            byteArray = mString.getBytes("UTF-8");
            for(int i = 0; i < byteArray.length; i++){
                int value = byteArray[i];
                // Java bytes are signed; adding 256 maps -61 back to 195 (0xC3).
                if(value < 0){
                    value = value + 256;
                }

                // Pads single-digit values so every byte takes two characters, e.g. 10 becomes
                // "0A".
                if(value < 16){
                    temp += "0" + Integer.toHexString(value).toUpperCase();
                }else {
                    temp += Integer.toHexString(value).toUpperCase();
                }
            }
            result = temp;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Reverses getStringToHex by reading two hex digits at a time and decoding the bytes as UTF-8.
     * An odd-length input drops its final character because the array is length/2, and a non-hex
     * pair is caught, leaving the empty string.
     */
    public static String getHexToString(String mString){
        String result = "";
        byte[] byte_array = new byte[mString.length()/2];
        try {
            int hex_value;
            for(int i = 0; i < byte_array.length; i++){
                // Always reads the first two characters and then cuts them off, so the string
                // shrinks by two per byte.
                hex_value = Integer.parseInt(mString.substring(0, 2), 16);
                mString = mString.substring(2);
                // Moves large values into the signed byte range, e.g. "C3" = 195 becomes -61.
                if(hex_value > 128){
                    hex_value -= 256;
                }
                byte_array[i] = (byte) hex_value;
            }
            result = new String(byte_array, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /* Maps a schedule mode value or its icon id to the mode label */
    public static String mpScheduleMode(Context context,int mode){
        // Accepts either an icon view id or a stored mode number; ids and 1 to 5 cannot coincide,
        // because duplicate case labels would not compile. The numeric order differs from the icon
        // order: 3 is fan and 4 is heat. Anything else gives "N/A".
        switch (mode){
            case R.id.iv_air_schedule_auto_icon:
                return context.getResources().getString(R.string.air_schedule_mode_auto);
            case R.id.iv_air_schedule_cool_icon:
                return context.getResources().getString(R.string.air_schedule_mode_cool);
            case R.id.iv_air_schedule_heat_icon:
                return context.getResources().getString(R.string.air_schedule_mode_heat);
            case R.id.iv_air_schedule_dry_icon:
                return context.getResources().getString(R.string.air_schedule_mode_dry);
            case R.id.iv_air_schedule_fan_icon:
                return context.getResources().getString(R.string.air_schedule_mode_fan);
            case 1:
                return context.getResources().getString(R.string.air_schedule_mode_auto);
            case 2:
                return context.getResources().getString(R.string.air_schedule_mode_cool);
            case 3:
                return context.getResources().getString(R.string.air_schedule_mode_fan);
            case 4:
                return context.getResources().getString(R.string.air_schedule_mode_heat);
            case 5:
                return context.getResources().getString(R.string.air_schedule_mode_dry);
        }
        return "N/A";
    }

    /**
     * Like mpScheduleMode, but for fan speed: the fan4 icon and value 1 both mean auto, and values
     * 2 to 4 map in reverse to fan3, fan2 and fan1. Unmatched input gives "N/A".
     */
    public static String mpScheduleFan(Context context,int fan){
        switch (fan){
            case R.id.iv_air_schedule_fan1:
                return context.getResources().getString(R.string.air_schedule_fan1);
            case R.id.iv_air_schedule_fan2:
                return context.getResources().getString(R.string.air_schedule_fan2);
            case R.id.iv_air_schedule_fan3:
                return context.getResources().getString(R.string.air_schedule_fan3);
            case R.id.iv_air_schedule_fan4:
                return context.getResources().getString(R.string.air_schedule_fan_auto);
            case 1:
                return context.getResources().getString(R.string.air_schedule_fan_auto);
            case 2:
                return context.getResources().getString(R.string.air_schedule_fan3);
            case 3:
                return context.getResources().getString(R.string.air_schedule_fan2);
            case 4:
                return context.getResources().getString(R.string.air_schedule_fan1);
        }
        return "N/A";
    }

    /* Returns true when the string is neither null nor empty */
    public static boolean checkString(String str){
        // A string of only spaces counts as non-empty.
        if ((str != null) && (str.equals("") != true)){
            return true;
        }
        return false;
    }

    /**
     * Converts pixels to density-independent pixels by dividing by the display density: 300 px at
     * density 2.0 gives 150 dp.
     */
    public static float pxToDp(Context context,float px) {

        float density = context.getResources().getDisplayMetrics().density;

        return px / density;

    }


    /**
     * Reads the Settings.Secure ANDROID_ID string; both AES methods use its bytes as key and IV.
     */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Encrypts text with AES/CBC/PKCS5Padding and returns it Base64-encoded without line breaks.
     * Key and IV are the same ID bytes, so init accepts them only when that length is 16: the IV
     * must be 16 bytes and the key 16, 24 or 32. Otherwise init throws, the listed exception is
     * caught, and the method returns the empty string.
     */
    public static String AESEncrypt(Context context,String text){

        byte[] aesKey = getAndroidId(context).getBytes();
        byte[] iv = getAndroidId(context).getBytes();

        SecretKeySpec keySpec = new SecretKeySpec(aesKey, "AES");
        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv));
            // getBytes() uses the platform default charset, which AESDecrypt mirrors with new
            // String(...); the NO_WRAP flag must match the one used for decoding.
            return Base64.encodeToString(cipher.doFinal(text.getBytes()), Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Reverses AESEncrypt: Base64-decodes with NO_WRAP, decrypts with the same ID-derived key and
     * IV, and builds a string in the default charset. Data encrypted under another key usually
     * fails the padding check, which is caught and gives the empty string.
     */
    public static String AESDecrypt(Context context,String text){
        String decode_AES = text;

        byte[] aesKey = getAndroidId(context).getBytes();
        byte[] iv = getAndroidId(context).getBytes();

        SecretKeySpec keySpec = new SecretKeySpec(aesKey, "AES");
        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(iv));

            byte[] decryptData = cipher.doFinal(Base64.decode(decode_AES, Base64.NO_WRAP));

            decode_AES  = new String(decryptData);
            return  decode_AES;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return "";
    }


    /* Maps a power value to its label resource */
    public static int mpSchedulePower(int power){

        // Maps 1 and 0 to string resource ids; any other value returns 0, which is not a valid
        // resource id, so callers must check for it before passing it to getString.
        switch (power){
            case 1:
                return R.string.air_schedule_power_on;
            case 0:
                return R.string.air_schedule_power_off;
        }

        return 0;
    }
}
