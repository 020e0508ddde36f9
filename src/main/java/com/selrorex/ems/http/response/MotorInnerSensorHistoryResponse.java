package com.selrorex.ems.http.response;

import com.selrorex.ems.http.dto.MotorInnerSensorData;

/** Answer of inner/historical/sensor: {"code": "0", "data": MotorInnerSensorData}. */
public class MotorInnerSensorHistoryResponse extends BaseResponse {

    public MotorInnerSensorData data;
}
