package com.selrorex.ems.activity;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.firebase.FirebaseApp;
import com.selrorex.ems.R;
import com.selrorex.ems.StandInServer;
import com.selrorex.ems.data.DataManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.robolectric.Shadows.shadowOf;

/** Steps the tests share: a fresh stand-in state, a device id, waiting, the logged-in main screen. */
public final class AppFlow {
    public static final String ACCOUNT = "demo@example.com";
    public static final String PASSWORD = "demo1234";

    private AppFlow() { }

    /** Fresh stand-in data, no group picked, no Firebase app, request or toast left from an earlier test, and a device id. */
    public static void fresh() {
        StandInServer.start();
        // An earlier test's device requests, still queued on the single scheduler, end on its data, and their answers
        // (which may queue more) here.
        for (int round = 0; round < 20; round++) {
            CountDownLatch drained = new CountDownLatch(1);
            Schedulers.single().scheduleDirect(drained::countDown);
            try { drained.await(60, TimeUnit.SECONDS); Thread.sleep(50); } catch (InterruptedException e) { throw new AssertionError(e); }
            if (shadowOf(Looper.getMainLooper()).isIdle()) break;
            shadowOf(Looper.getMainLooper()).idle();
        }
        ShadowToast.reset();
        call("POST", "__standin/reset");
        DataManager.getInstance().setSelectGroup(null);
        FirebaseApp.clearInstancesForTest();
        // A device has an ANDROID_ID; the app keys its stored login with it.
        Settings.Secure.putString(context().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c1e7b2d4a60");
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Calls the stand-in backend (e.g. "__standin/state") with the login's token, if any, and returns the body. */
    public static String call(String method, String path) {
        Request.Builder request = new Request.Builder().url("https://api-server.example:18443/" + path)
                .header("Authorization", "bearer " + PreferenceManager.getDefaultSharedPreferences(context()).getString("access_token", ""));
        request.method(method, method.equals("GET") ? null : RequestBody.create(new byte[0]));
        try (okhttp3.Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return response.body().string();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper (and its clock) until the condition holds; fails after 20 s. */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    /** Logs in on the launcher screen (account remembered), as the user does. */
    public static void logIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_account_edit)).setText(ACCOUNT);
        ((EditText) login.findViewById(R.id.login_password_edit)).setText(PASSWORD);
        login.findViewById(R.id.login_login_button).performClick();
        until(login::isFinishing);
        shadowOf(login).getNextStartedActivity(); // the MainActivity it opens: tests start their screens themselves
    }

    /** MainActivity after the login, with the drawer's first page shown. */
    public static ActivityController<MainActivity> mainController() {
        logIn();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        row(controller.get(), 0);
        return controller;
    }

    public static MainActivity main() {
        return mainController().get();
    }

    /** Row i of the drawer page shown now (waits for it). */
    public static View row(MainActivity activity, int i) {
        ViewPager2 pager = activity.findViewById(R.id.main_group_vp);
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        View[] row = new View[1];
        until(() -> {
            RecyclerView.ViewHolder page = pager.getScrollState() == ViewPager2.SCROLL_STATE_IDLE
                    ? pages.findViewHolderForAdapterPosition(pager.getCurrentItem()) : null;
            RecyclerView.ViewHolder holder = page == null ? null : ((RecyclerView) page.itemView).findViewHolderForAdapterPosition(i);
            row[0] = holder == null ? null : holder.itemView;
            return row[0] != null;
        });
        return row[0];
    }

    /** Taps these rows one after the other (each on the page the previous tap led to). */
    public static void tap(MainActivity activity, int... rows) {
        for (int i : rows) {
            row(activity, i).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    /** North Region, Head Office, Office 3F: picks the area group 8 and so opens the plan menu. */
    public static MainActivity mainWithOffice() {
        MainActivity activity = main();
        tap(activity, 1, 1, 2);
        until(() -> activity.findViewById(R.string.plan_setting) != null);
        return activity;
    }
}
