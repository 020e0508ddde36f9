package com.selrorex.ems.vo.ir;

import com.selrorex.ems.vo.ParcelableVo;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

/** Answer of API_URL.ir_list / ir_list_all: the learned IR codes of one transceiver. */
@Getter
public class IRListResponse extends ParcelableVo {
    public static final Creator<IRListResponse> CREATOR = creator(IRListResponse.class);

    private String status;
    private String dev_id;
    private List<IR> ir_list = new ArrayList<>();

    @Getter
    public static class IR {
        private int ir_id;
        private String ir_name;
    }
}
