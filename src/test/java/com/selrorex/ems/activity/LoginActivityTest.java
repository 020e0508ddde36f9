/*
 * Drives LoginActivity under Robolectric against the backend that StandInServer starts. The tests
 * check the initial screen, a good login, refused input, the remembered account, a session without
 * remembering, and the offline warning. Each test begins with AppFlow.fresh, so backend data, the
 * selected group and toasts from an earlier test do not leak in. Effects on the backend are read
 * from its __standin/state JSON through AppFlow.call. Effects on the app are read from default
 * SharedPreferences, toasts and the next started Intent.
 */
package com.selrorex.ems.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selrorex.ems.R;
import com.selrorex.ems.StandInServer;
import com.selrorex.ems.activity.schedule.ScheduleListActivity;
import com.selrorex.ems.util.Util;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher: start, log in, remember the account, the no-network warning. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void server() {
        // Runs once per class; later start calls from AppFlow.fresh return at once while this JVM
        // owns the backend and it answers.
        StandInServer.start();
    }

    @Before
    public void setUp() {
        AppFlow.fresh();
    }

    /**
     * setup takes the Activity through create, start and resume, so its views exist and are shown.
     */
    private static LoginActivity start() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Fills both fields and taps login. Empty fields are refused within the click itself, but a
     * real login answers later, so callers wait with AppFlow.until.
     */
    private static void logIn(LoginActivity activity, String account, String password) {
        ((EditText) activity.findViewById(R.id.login_account_edit)).setText(account);
        ((EditText) activity.findViewById(R.id.login_password_edit)).setText(password);
        activity.findViewById(R.id.login_login_button).performClick();
    }

    @Test
    public void opensWithTheLoginFields() {
        LoginActivity activity = start();
        assertEquals("", ((EditText) activity.findViewById(R.id.login_account_edit)).getText().toString());
        assertTrue(activity.findViewById(R.id.login_password_edit).isShown());
        assertTrue(((CheckBox) activity.findViewById(R.id.login_remember_account_check)).isChecked());
        assertTrue(activity.findViewById(R.id.login_login_button).isShown());
    }

    @Test
    public void logsInWithBothTokensAndOpensTheMainScreen() {
        LoginActivity activity = start();
        logIn(activity, AppFlow.ACCOUNT, AppFlow.PASSWORD);
        AppFlow.until(activity::isFinishing);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // In the backend state, tokens is an object keyed by token string. A missing preference
        // reads as "-", getAsJsonObject then returns null, and the kind lookup throws.
        JsonObject tokens = JsonParser.parseString(AppFlow.call("GET", "__standin/state")).getAsJsonObject().getAsJsonObject("tokens");
        assertEquals("ec", tokens.getAsJsonObject(prefs.getString("access_token", "-")).get("kind").getAsString());
        assertEquals("common", tokens.getAsJsonObject(prefs.getString("COMMON_ACCESS_TOKEN", "-")).get("kind").getAsString());
    }

    @Test
    public void refusesEmptyFieldsAndAWrongPassword() {
        LoginActivity activity = start();
        logIn(activity, AppFlow.ACCOUNT, "");
        assertEquals(activity.getString(R.string.login_error_account_password), ShadowToast.getTextOfLatestToast());

        logIn(activity, AppFlow.ACCOUNT, "wrong");
        // The wait ends once the latest toast differs from the empty-field one, which means the
        // backend's rejection has arrived; the launcher must stay open.
        AppFlow.until(() -> !activity.getString(R.string.login_error_account_password).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Bad credentials", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void remembersTheAccountEncrypted() {
        LoginActivity first = start();
        logIn(first, AppFlow.ACCOUNT, AppFlow.PASSWORD);
        AppFlow.until(first::isFinishing);

        String stored = PreferenceManager.getDefaultSharedPreferences(first).getString("account", "");
        assertNotEquals(AppFlow.ACCOUNT, stored);
        assertEquals(AppFlow.ACCOUNT, Util.AESDecrypt(first, stored));

        LoginActivity next = start();
        assertEquals(AppFlow.ACCOUNT, ((EditText) next.findViewById(R.id.login_account_edit)).getText().toString());
        assertEquals(AppFlow.PASSWORD, ((EditText) next.findViewById(R.id.login_password_edit)).getText().toString());
    }

    @Test
    public void withoutRememberingSchedulesAndLogOutWorkAndTheNextStartIsEmpty() {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        // The box starts ticked, so one click turns remembering off for this login.
        login.get().findViewById(R.id.login_remember_account_check).performClick();
        logIn(login.get(), AppFlow.ACCOUNT, AppFlow.PASSWORD);
        AppFlow.until(login.get()::isFinishing);
        // MainActivity is built from the Intent the launcher actually started, not from a new one.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(login.get()).getNextStartedActivity()).setup();
        login.pause().stop().destroy();  // the login screen goes once the main screen is up
        MainActivity activity = main.get();
        // Rows 1, 1, 2 lead to North Region, Head Office and Office 3F; picking that area adds the
        // plan menu, whose entries use string resource ids as view ids.
        AppFlow.tap(activity, 1, 1, 2);
        AppFlow.until(() -> activity.findViewById(R.string.plan_setting) != null);

        activity.findViewById(R.string.schedule_list_title).performClick();
        // The schedule list is an Activity of its own, built here from the Intent the menu tap
        // started.
        ScheduleListActivity schedules = Robolectric.buildActivity(ScheduleListActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // Waits for either a filled list or any toast; a null toast text afterwards means the list
        // loaded without an error.
        AppFlow.until(() -> ((ListView) schedules.findViewById(R.id.lv_schedule_list)).getCount() > 0 || ShadowToast.getLatestToast() != null);
        assertNull(ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.string.plan_setting).performClick();
        AppFlow.until(() -> activity.findViewById(R.id.btn_setting_logout) != null);
        activity.findViewById(R.id.btn_setting_logout).performClick();
        // Confirms the logout dialog with its positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppFlow.until(activity::isFinishing);
        // Logout must leave the first backend user's mobile_tokens as an empty JSON array.
        assertEquals("[]", JsonParser.parseString(AppFlow.call("GET", "__standin/state")).getAsJsonObject()
                .getAsJsonArray("users").get(0).getAsJsonObject().get("mobile_tokens").toString());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Tears down the main screen before the next launcher start, as a device would after
        // logout.
        main.pause().stop().destroy();

        // The account was not remembered, so both fields start empty.
        LoginActivity next = start();
        assertEquals("", ((EditText) next.findViewById(R.id.login_account_edit)).getText().toString());
        assertEquals("", ((EditText) next.findViewById(R.id.login_password_edit)).getText().toString());
    }

    @Test
    public void warnsWithoutNetwork() {
        // A null active network, set before the Activity exists, makes the connectivity check at
        // startup see no network.
        shadowOf((ConnectivityManager) AppFlow.context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LoginActivity activity = start();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.login_dialog_network_error_title), shadowOf(dialog).getTitle().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The settings Intent may start on a later looper turn. peekNextStartedActivity waits for
        // it without consuming it, so getNextStartedActivity can still read it.
        AppFlow.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
