/*
 * Plays a camera's MJPEG stream in a one-page ViewPager: setCameraInfo builds an authenticated
 * request, an io-thread loop reads frames, and the main thread updates the page's image and status
 * text. The first item of each connection is the opened stream, handed to the caller; later items
 * are bitmaps. setCameraInfo calls stopLoadStream first, so one adapter runs one stream at a time.
 */
package com.selrorex.ems.activity.device.detail;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.selrorex.ems.R;
import com.selrorex.ems.view.mjpeg.MjpegInputStream;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Credentials;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The camera page: plays the MJPEG stream at link address:port + CameraInfo.VIDEO_2 with the
 * camera's user and password (HTTP Basic), frame by frame, reconnecting when a stream ends.
 */
public class CameraPageAdapter extends PagerAdapter {
    /**
     * Shared by every adapter; a read that stalls for 20 seconds throws and ends the stream with
     * an error.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder().readTimeout(20, TimeUnit.SECONDS).build();
    private final View mPage;
    private final ImageView mImage;
    private final TextView mStatus;
    private Disposable mStream;

    public CameraPageAdapter(int width, View page) {
        mPage = page;
        mImage = page.findViewById(R.id.camera_review_image);
        mStatus = page.findViewById(R.id.camera_review_status);
        // Height becomes three quarters of the width, a 4:3 frame: width 1080 gives 810. A zero or
        // negative width keeps the layout's height.
        if (width > 0) mImage.getLayoutParams().height = width * 3 / 4;
    }

    /** Starts the stream; connected gets the opened stream, fail any error (both on the main thread). */
    public void setCameraInfo(CameraInfo info, Consumer<MjpegInputStream> connected, Consumer<Throwable> fail) {
        stopLoadStream();
        String link = info.getIpCamLinkAddress();
        String url = (link.contains("://") ? link : "http://" + link) + ":" + info.getPort() + CameraInfo.VIDEO_2;
        Request request = new Request.Builder().url(url)
                .header("Authorization", Credentials.basic(info.getIpCamUsername(), info.getIpCamPassword())).build();
        mStatus.setText(R.string.devices_camera_connecting);
        mStream = Observable.create(emitter -> {
            try (Response response = CLIENT.newCall(request).execute()) {
                if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " " + url);
                MjpegInputStream in = new MjpegInputStream(response.body().byteStream());
                // Emitted before any frame so the subscriber can tell the caller the connection
                // opened; the subscriber below sorts items by type.
                emitter.onNext(in);
                Bitmap frame;
                // Stops when disposed or when readMjpegFrame returns null at the end of the
                // stream; the 100 ms sleep keeps playback to at most about ten frames a second.
                while (!emitter.isDisposed() && (frame = in.readMjpegFrame()) != null) {
                    emitter.onNext(frame);
                    Thread.sleep(100);
                }
                // Completion makes repeat() subscribe again, opening a new connection; an error is
                // not repeated and ends the whole chain.
                emitter.onComplete();
            } catch (Exception e) {
                emitter.tryOnError(e); // after stopLoadStream (an interrupted read) nobody listens
            }
        }).subscribeOn(Schedulers.io()).repeat().observeOn(AndroidSchedulers.mainThread()).subscribe(item -> {
            if (item instanceof MjpegInputStream) {
                connected.accept((MjpegInputStream) item);
            } else {
                mImage.setImageBitmap((Bitmap) item);
                mStatus.setText(R.string.devices_camera_playing);
            }
        }, error -> {
            mStatus.setText(R.string.devices_camera_failed);
            fail.accept(error);
        });
    }

    public void stopLoadStream() {
        if (mStream != null) mStream.dispose();
        mStream = null;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The page given to the constructor is added and also serves as the key object that
        // isViewFromObject compares by identity.
        container.addView(mPage);
        return mPage;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
