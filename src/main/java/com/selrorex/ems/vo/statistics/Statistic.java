package com.selrorex.ems.vo.statistics;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

/** One attribute's statistics ("attribute" is the newer API's name for attr_id). */
@Getter
public class Statistic {
    @SerializedName(value = "attr_id", alternate = {"attribute"})
    private int attr_id;
    private List<Value> value_list = new ArrayList<>();
}
