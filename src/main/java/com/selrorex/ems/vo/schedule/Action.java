package com.selrorex.ems.vo.schedule;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

/** What a schedule does, per device category (numbers as strings, as they were sent). */
@Getter
public class Action {
    private String power_switch;
    private String mode;
    private String fan_speed;
    private String temp;
    private String di_do_status;
    @SerializedName("ir_ids")
    private List<String> ir_id_List = new ArrayList<>();
}
