/*
 * Parcels an object as one JSON string written by Util.gson and rebuilds it by parsing that string
 * into the given class. Only fields that Gson serializes survive the trip.
 */
package com.selrorex.ems.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.selrorex.ems.util.Util;

/**
 * Parcelable by its Gson form: subclasses add only a CREATOR made by {@link #creator(Class)}.
 */
public abstract class ParcelableVo implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Util.gson.toJson(this));
    }

    protected static <T> Creator<T> creator(Class<T> type) {
        return new Creator<T>() {
            @Override
            public T createFromParcel(Parcel source) {
                return Util.gson.fromJson(source.readString(), type);
            }

            @Override
            @SuppressWarnings("unchecked")
            public T[] newArray(int size) {
                // Generic arrays cannot be created directly, so the element class passed to
                // creator is used through reflection.
                return (T[]) java.lang.reflect.Array.newInstance(type, size);
            }
        };
    }
}
