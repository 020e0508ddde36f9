/*
 * Keeps the app's saved settings, account fields and token values in public static fields, each
 * paired with a string constant that names its storage key. getPreference fills the fields from
 * the default SharedPreferences and also stores that SharedPreferences instance in a static field.
 * Until it runs, the fields hold Java defaults (null, 0 or false), except notificationVibrate,
 * which starts at true. key_name_reg_id and app_version are not set by getPreference.
 */
package com.selrorex.ems.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Preference {

    //local save
    public static final String PREF_NAME = "smart EMS";
    /**
     * Set by getPreference to the Context's default SharedPreferences, so it stays null until that
     * method has run at least once.
     */
    public static SharedPreferences preferences;
    public static String key_name_reg_id ;



    public static final String RESET_STATUS = "reset_status";
    public static boolean reset_status;

    public static final String GROUP_ID = "group_id";
    public static final String USER_INFO = "user_info";
    public static final String ACCOUNT = "account";
    public static final String PASSWORD = "password";
    public static final String KEY_REMEMBER_ACCOUNT = "remember_account";
    public static final String KEY_USER_ID = "user_id";
    public static String userInfo ;
    public static String account ;
    public static String password;
    public static int group_id ;

    public static String app_version ;

    public static final String GCM_TOKEN = "gcm_tokem";
    public static String gcm_tokem;

    public static final String COMMON_TOKEN_TYPE = "COMMON_TOKEN_TYPE";
    public static final String COMMON_ACCESS_TOKEN = "COMMON_ACCESS_TOKEN";
    public static String common_token_type;
    public static String common_access_token;


    public static final String GET_TOKEN_STATUS="getTokenStutas";
    public static boolean get_token_stutas;

    public static final String OAUTH_HEADER_VALUE="header_value";
    public static String headervalue;


    public static final String ACCESS_TOKEN = "access_token";
    public static final String TOKEN_TYPE = "token_type";
    public static final String REFRESH_TOKEN = "";
    public static final String SCOPE = "";
    public static final int EXPIRES_IN = 0;
    public static final String ERROR = "";
    public static final String ERROR_DESCRIPTION = "";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static String access_token ;
    public static String token_type;
    public static String refresh_token ;
    public static String scope ;
    public static int expires_in ;
    public static String error ;
    public static String error_description ;



    public static final String SETTING_TARIFF = "setting_tariff";
    public static String settingTariff;
    public static final String SETTING_EMISSIONS = "setting_emissions";
    public static String settingEmissions;
    public static final String SETTING_LENGUAGE = "setting_lenguage";
    public static String settingLenguage;


    /**
     * Starts true so it reads as enabled even before getPreference runs; getPreference also uses
     * true as its default when nothing is stored.
     */
    public static boolean notificationVibrate = true;
    public final static String NOTIFICATION_VIBRATE = "notification_vibrate";
    public static String notificationSound;
    public final static String NOTIFICATION_SOUND = "notification_sound";



    /**
     * Rereads every loaded field on each call, so calling it again picks up values written since.
     * When a key is missing, each field takes the default given here: empty string for most text
     * values, 0 for the numbers and false for the two status flags.
     */
    public static void getPreference(Context con) {
        preferences = PreferenceManager.getDefaultSharedPreferences(con);
        reset_status = preferences.getBoolean(RESET_STATUS, false);
        group_id = preferences.getInt(GROUP_ID, 0);

        account = preferences.getString(ACCOUNT,"");
        userInfo = preferences.getString(USER_INFO,"");
        password = preferences.getString(PASSWORD,"");
        get_token_stutas = preferences.getBoolean(GET_TOKEN_STATUS,false);

        gcm_tokem = preferences.getString(GCM_TOKEN,"");
        access_token = preferences.getString(ACCESS_TOKEN, "");
        token_type = preferences.getString(TOKEN_TYPE, "");
        // refresh_token, scope, expires_in, error and error_description are read with literal key
        // strings; the same-named constants above hold "" or 0, not these keys.
        refresh_token = preferences.getString("refresh_token", "");
        scope = preferences.getString("scope", "");
        expires_in = preferences.getInt("expires_in", 0);
        error  = preferences.getString("error", "");
        error_description = preferences.getString("error_description", "");

        headervalue = preferences.getString(OAUTH_HEADER_VALUE,"");

        // Tariff and emission settings are stored as strings, defaulting to the text "3.5" and
        // "0.68", so any numeric use needs parsing.
        settingTariff = preferences.getString(SETTING_TARIFF,"3.5");

        settingEmissions = preferences.getString(SETTING_EMISSIONS,"0.68");


        // Language and notification sound default to the literal labels "English" and "Default".
        settingLenguage = preferences.getString(SETTING_LENGUAGE,"English");

        notificationSound = preferences.getString(NOTIFICATION_SOUND,"Default");

        notificationVibrate = preferences.getBoolean(NOTIFICATION_VIBRATE,true);

        common_token_type = preferences.getString(COMMON_TOKEN_TYPE,"");

        common_access_token = preferences.getString(COMMON_ACCESS_TOKEN,"");

    }
}
