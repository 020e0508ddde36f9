/*
 * Holds a single process-wide instance, created when the class loads. Its two plain fields let
 * screens hand the selected group and the current device to each other. Nothing here is
 * synchronized or stored, so the values are lost when the process ends, and each getter returns
 * null until its setter runs.
 */
package com.selrorex.ems.data;

import com.selrorex.ems.data.dto.GroupInfoCacheDto;
import com.selrorex.ems.http.response.DeviceInfoResponse;

/**
 * App-wide in-memory state: the group picked in the drawer and the device a detail screen shows.
 */
public class DataManager {
    private static final DataManager INSTANCE = new DataManager();

    private GroupInfoCacheDto mSelectGroup;
    private DeviceInfoResponse mDeviceInformation;

    private DataManager() {
    }

    public static DataManager getInstance() {
        return INSTANCE;
    }

    public GroupInfoCacheDto getSelectGroup() {
        return mSelectGroup;
    }

    public void setSelectGroup(GroupInfoCacheDto group) {
        mSelectGroup = group;
    }

    public DeviceInfoResponse getDeviceInformation() {
        return mDeviceInformation;
    }

    public void setDeviceInformation(DeviceInfoResponse deviceInformation) {
        mDeviceInformation = deviceInformation;
    }
}
