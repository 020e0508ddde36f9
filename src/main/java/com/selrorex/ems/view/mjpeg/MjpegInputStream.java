package com.selrorex.ems.view.mjpeg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the JPEG frames of an MJPEG (multipart/x-mixed-replace) stream one by one. A frame starts
 * at the JPEG start marker; its length comes from the part's Content-Length header, or else it
 * ends at the JPEG end marker.
 */
public class MjpegInputStream extends DataInputStream {
    private static final Pattern CONTENT_LENGTH = Pattern.compile("(?i)Content-Length:\\s*(\\d+)");

    public MjpegInputStream(InputStream in) {
        super(new BufferedInputStream(in));
    }

    /** The next frame, or null at the end of the stream. */
    public Bitmap readMjpegFrame() throws IOException {
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        int prev = -1, cur;
        while ((cur = read()) >= 0 && !(prev == 0xFF && cur == 0xD8)) {
            header.write(cur);
            prev = cur;
        }
        if (cur < 0) return null;
        Matcher m = CONTENT_LENGTH.matcher(header.toString("ISO-8859-1"));
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(0xFF);
        frame.write(0xD8);
        if (m.find()) {
            byte[] rest = new byte[Integer.parseInt(m.group(1)) - 2];
            readFully(rest);
            frame.write(rest);
        } else {
            for (prev = -1; (cur = read()) >= 0; prev = cur) {
                frame.write(cur);
                if (prev == 0xFF && cur == 0xD9) break;
            }
        }
        byte[] jpeg = frame.toByteArray();
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }
}
