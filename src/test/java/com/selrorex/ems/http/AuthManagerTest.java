package com.selrorex.ems.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.selrorex.ems.StandInServer;
import com.selrorex.ems.http.response.BaseResponse;
import com.selrorex.ems.http.response.OAuthResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The login token calls as LoginActivity chains them, and BaseObserver's routing. */
@RunWith(RobolectricTestRunner.class)
public class AuthManagerTest {

    @BeforeClass
    public static void startBackend() {
        StandInServer.start();
    }

    /** Records what reaches the observer; done once onComplete or onFailure ran. */
    static class Recorder<T> extends BaseObserver<T> {
        final List<Object> got = new ArrayList<>();
        boolean done;

        Recorder(Activity a) {
            super(a);
        }

        @Override
        protected void onSuccess(T t) {
            got.add(t);
        }

        @Override
        protected void onFailure(BaseResponse.Error e) {
            super.onFailure(e);
            got.add(e);
            done = true;
        }

        @Override
        public void onComplete() {
            super.onComplete();
            done = true;
        }

        String msg() {
            return statusMsg;
        }
    }

    private static <T> Recorder<T> run(Activity a, Observable<T> o) throws InterruptedException {
        Recorder<T> r = new Recorder<>(a);
        o.observeOn(AndroidSchedulers.mainThread()).subscribe(r);
        for (long end = System.currentTimeMillis() + 20_000; !r.done && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(r.done);
        return r;
    }

    @Test
    public void ecThenCommonTokenForTheAccount() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder<OAuthResponse> r = run(a, ECAuthManager.getInstance(a).getAccessToken("demo@example.com", "demo1234")
                .flatMap(ec -> {
                    assertEquals("bearer", ec.getTokenType());
                    assertNotNull(ec.getAccessToken());
                    return CommonAuthManager.getInstance(a).getAccessToken("demo@example.com", "demo1234");
                }));
        OAuthResponse common = (OAuthResponse) r.got.get(0);
        assertEquals("bearer", common.getTokenType());
        assertNotNull(common.getAccessToken());
    }

    @Test
    public void failuresReachOnFailureWithTheServersMessage() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // HTTP error with an OAuth body: status code and error_description, shown as a Toast
        Recorder<OAuthResponse> r = run(a, ECAuthManager.getInstance(a).getAccessToken("demo@example.com", "wrong"));
        assertEquals(400, ((BaseResponse.Error) r.got.get(0)).getCode());
        assertEquals("Bad credentials", r.msg());
        assertEquals("Bad credentials", ShadowToast.getTextOfLatestToast());

        // a 2xx answer whose err.code is not 0 goes to onFailure, not onSuccess
        BaseResponse failed = new BaseResponse();
        failed.setError(new BaseResponse.Error(7304, "[dev:2500]"));
        Recorder<BaseResponse> f = run(a, Observable.just(failed));
        assertEquals(7304, ((BaseResponse.Error) f.got.get(0)).getCode());
        assertEquals("[dev:2500]", f.msg());
    }
}
