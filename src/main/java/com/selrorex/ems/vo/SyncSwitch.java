package com.selrorex.ems.vo;

import lombok.Getter;

/** Answer of API_URL.sync_switch: the switch value the device now has. */
@Getter
public class SyncSwitch extends BaseVo {
    private String dev_id;
    private String value;
}
