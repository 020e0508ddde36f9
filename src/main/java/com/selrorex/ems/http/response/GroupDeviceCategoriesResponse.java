package com.selrorex.ems.http.response;

import com.google.gson.annotations.SerializedName;
import com.selrorex.ems.util.DeviceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Answer of device/category: "categories" = DeviceCategory names, e.g. ["POWER_METER","SENSOR"].
 * Names the app does not know come out of Gson as null and are left out.
 */
public class GroupDeviceCategoriesResponse extends BaseResponse {

    @SerializedName("categories")
    private List<DeviceUtils.DeviceCategory> categories = new ArrayList<>();

    public List<DeviceUtils.DeviceCategory> getCategories() {
        categories.removeAll(Collections.singleton(null));
        return categories;
    }
}
