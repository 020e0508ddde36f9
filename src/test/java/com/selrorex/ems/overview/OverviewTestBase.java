package com.selrorex.ems.overview;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selrorex.ems.R;
import com.selrorex.ems.StandInServer;
import com.selrorex.ems.data.DataManager;
import com.selrorex.ems.data.dto.GroupInfoCacheDto;
import com.selrorex.ems.util.Preference;
import com.selrorex.ems.util.Util;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;

import com.selrorex.ems.http.StandInClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/**
 * Shows an overview page the way the plan menu does (in the content area of an activity that has
 * the toolbar buttons and menu BaseFragment looks up), logged in as the demo user in group 8.
 */
public abstract class OverviewTestBase {
    protected Host mHost;

    /** An activity with the toolbar buttons, the "more" menu and the content area. */
    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            getLayoutInflater().inflate(R.layout.include_main_toolbar_actions, root, true);
            FrameLayout content = new FrameLayout(this);
            content.setId(R.id.layoutContent);
            root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            getLayoutInflater().inflate(R.layout.include_main_menu, root, true);
            setContentView(root);
        }
    }

    @BeforeClass
    public static void startBackend() {
        StandInServer.start();
    }

    @Before
    public void login() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Preference.getPreference(app);
        Preference.preferences.edit().putLong("user_id", 1001).apply();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        Preference.account = Util.AESEncrypt(app, "demo@example.com");
        DataManager.getInstance().setSelectGroup(new GroupInfoCacheDto(8, 7, "Office 3F", "1", "https://guide.example/office3f",
                0.5, 3.5, "Asia/Taipei", null, "4", "Asia/Taipei", "Taipei"));
    }

    protected <F extends Fragment> F show(F fragment) {
        mHost = Robolectric.buildActivity(Host.class).setup().get();
        try {
            call("POST", "__standin/reset");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        mHost.getSupportFragmentManager().beginTransaction().replace(R.id.layoutContent, fragment).commitNow();
        idle();
        return fragment;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (network answers come on other threads). */
    protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
            if (condition.getAsBoolean()) return;
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    protected static int count(View root, int recyclerId) {
        RecyclerView rv = root.findViewById(recyclerId);
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    protected static View row(View root, int recyclerId, int position) {
        RecyclerView rv = root.findViewById(recyclerId);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The stand-in's data (GET __standin/state) or another call on it. */
    protected JsonObject call(String method, String path) throws Exception {
        Activity activity = mHost;
        Request.Builder b = new Request.Builder().url("https://backend.example:18443/" + path);
        if (method.equals("POST")) b.post(RequestBody.create(new byte[0]));
        // on another thread, as the app's own calls run (TLS does not start on the test thread)
        return Executors.newSingleThreadExecutor().submit(() -> {
            try (Response r = StandInClient.of(activity).newCall(b.build()).execute()) {
                return JsonParser.parseString(r.body().string()).getAsJsonObject();
            }
        }).get();
    }

    protected static JsonObject find(JsonObject state, String section, String key, long id) {
        for (com.google.gson.JsonElement e : state.getAsJsonObject("overview").getAsJsonArray(section)) {
            if (e.getAsJsonObject().get(key).getAsLong() == id) return e.getAsJsonObject();
        }
        return null;
    }
}
