package com.selrorex.ems.vo.device;

import com.selrorex.ems.vo.ParcelableVo;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

/**
 * Legacy device answer (same keys as http.response.DeviceInfoResponse), kept for the screens that
 * pass a device by Intent; both parts exist from construction on.
 */
@Getter
public class DeviceInformationResponse extends ParcelableVo {
    public static final Creator<DeviceInformationResponse> CREATOR = creator(DeviceInformationResponse.class);

    private DeviceInfo device_info = new DeviceInfo();
    private List<Attribute> attributes_list = new ArrayList<>();
}
