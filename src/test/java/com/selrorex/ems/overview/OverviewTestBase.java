package com.selrorex.ems.overview;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selrorex.ems.R;
import com.selrorex.ems.StandInServer;
import com.selrorex.ems.activity.AppFlow;
import com.selrorex.ems.activity.MainActivity;
import com.selrorex.ems.http.StandInClient;

import org.junit.Before;
import org.junit.BeforeClass;

import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import okhttp3.Request;
import okhttp3.Response;

/** Opens an overview page from the plan menu of Office 3F (group 8), as the user does. */
public abstract class OverviewTestBase {
    protected MainActivity mMain;

    @BeforeClass
    public static void startBackend() {
        StandInServer.start();
    }

    @Before
    public void fresh() {
        AppFlow.fresh();
    }

    /** Taps the plan entry (of the main screen a test has set up, else a new one) and waits for its page; returns the page. */
    protected <F extends Fragment> F open(int entry, Class<F> type) {
        if (mMain == null) mMain = AppFlow.mainWithOffice();
        mMain.findViewById(entry).performClick();
        AppFlow.until(() -> type.isInstance(page()) && page().getView() != null);
        return type.cast(page());
    }

    /** Taps the plan entry and, before the page's first load has come in, pauses and resumes it. */
    protected <F extends Fragment> F openResumedAgain(int entry, Class<F> type) {
        mMain = AppFlow.mainWithOffice();
        mMain.findViewById(entry).performClick();
        mMain.getSupportFragmentManager().executePendingTransactions(); // the page is resumed: its load runs
        resumeAgain();
        return type.cast(page());
    }

    /** Pauses and resumes the page, as when the user leaves the app and comes back. */
    protected void resumeAgain() {
        FragmentManager manager = mMain.getSupportFragmentManager();
        manager.beginTransaction().setMaxLifecycle(page(), Lifecycle.State.STARTED).commitNow();
        manager.beginTransaction().setMaxLifecycle(page(), Lifecycle.State.RESUMED).commitNow();
    }

    /** Runs the main looper for two seconds, so that a load still under way comes in. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    protected Fragment page() {
        return mMain.getSupportFragmentManager().findFragmentById(R.id.layoutContent);
    }

    protected static void waitFor(BooleanSupplier condition) {
        AppFlow.until(condition);
    }

    protected static int count(View root, int recyclerId) {
        RecyclerView rv = root.findViewById(recyclerId);
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** Row view at a position of a list (laid out first, so the row exists). */
    protected static View row(View root, int recyclerId, int position) {
        RecyclerView rv = root.findViewById(recyclerId);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The stand-in's data now, read with the app's own client. */
    protected JsonObject state() throws Exception {
        Request request = new Request.Builder().url("https://backend.example:18443/__standin/state").build();
        return Executors.newSingleThreadExecutor().submit(() -> {
            try (Response r = StandInClient.of(mMain).newCall(request).execute()) {
                return JsonParser.parseString(r.body().string()).getAsJsonObject();
            }
        }).get();
    }

    protected JsonObject find(String section, String key, long id) throws Exception {
        for (JsonElement e : state().getAsJsonObject("overview").getAsJsonArray(section)) {
            if (e.getAsJsonObject().get(key).getAsLong() == id) return e.getAsJsonObject();
        }
        return null;
    }
}
