/*
 * Extends BaseResponse directly and declares its own code and dataList, because this answer puts
 * the list beside code instead of under data.
 */
package com.selrorex.ems.http.response;

import com.selrorex.ems.http.dto.motor.MotorStatusVo;

import java.util.List;

/** {"code":"0","dataList":[MotorStatusVo...]} */
public class MotorStatusResponse extends BaseResponse {
    private String code;
    private List<MotorStatusVo> dataList;

    public String getCode() {
        return code;
    }

    public List<MotorStatusVo> getDataList() {
        return dataList;
    }
}
