package com.selrorex.ems.http;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selrorex.ems.http.response.BackendDataResponse;
import com.selrorex.ems.http.response.BaseResponse;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;
import retrofit2.HttpException;

/**
 * Observer of the API calls. onNext hands a response whose err.code is not 0 to onFailure, any
 * other to onSuccess; onError turns the throwable into an Error (HTTP status, or err.code of an
 * ISAS error body) with the server's message. statusMsg holds the last message. With showError
 * (default true) the default onFailure shows statusMsg as a Toast.
 */
public abstract class BaseObserver<T> implements Observer<T> {

    private final Activity mObserverActivity;
    private final boolean mShowError;
    protected String statusMsg = "";

    public BaseObserver(Activity activity) {
        this(activity, true);
    }

    public BaseObserver(Activity activity, boolean showError) {
        mObserverActivity = activity;
        mShowError = showError;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        BaseResponse.Error error = t instanceof BaseResponse ? ((BaseResponse) t).getError() : null;
        if (error != null && error.getCode() != 0) {
            statusMsg = error.getMessage();
            onFailure(error);
        } else {
            // a backend answer's message (e.g. of a light command) is shown by some pages on success
            if (t instanceof BackendDataResponse && ((BackendDataResponse<?>) t).getMsg() != null) {
                statusMsg = ((BackendDataResponse<?>) t).getMsg();
            }
            onSuccess(t);
        }
    }

    @Override
    public void onError(Throwable e) {
        int code = -1;
        String msg = e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
        if (e instanceof HttpException) {
            HttpException http = (HttpException) e;
            code = http.code();
            msg = http.code() + " " + http.message();
            try {
                ResponseBody body = http.response().errorBody();
                JsonObject json = JsonParser.parseString(body.string()).getAsJsonObject();
                JsonObject err = json.has("err") && json.get("err").isJsonObject() ? json.getAsJsonObject("err") : null;
                if (json.has("error_description")) msg = json.get("error_description").getAsString();
                else if (err != null && err.has("msg")) msg = err.get("msg").getAsString();
                else if (json.has("message")) msg = json.get("message").getAsString();
                else if (json.has("msg")) msg = json.get("msg").getAsString();
                if (err != null && err.has("code") && err.get("code").getAsInt() != 0) code = err.get("code").getAsInt();
            } catch (Exception ignored) {
                // not a JSON body: keep the status line
            }
        }
        statusMsg = msg;
        onFailure(new BaseResponse.Error(code, msg));
    }

    @Override
    public void onComplete() {
    }

    protected abstract void onSuccess(T t);

    protected void onFailure(BaseResponse.Error error) {
        final String msg = statusMsg;
        if (mShowError && mObserverActivity != null && !TextUtils.isEmpty(msg)) {
            mObserverActivity.runOnUiThread(() -> Toast.makeText(mObserverActivity, msg, Toast.LENGTH_SHORT).show());
        }
    }
}
