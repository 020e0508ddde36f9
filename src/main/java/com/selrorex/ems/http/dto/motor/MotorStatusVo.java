package com.selrorex.ems.http.dto.motor;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/** A motor with its status (0 = disabled) and its devices by category; kept in a Bundle, so Serializable. */
@Data
public class MotorStatusVo implements Serializable {
    private int status;
    private Motor motor;

    @Data
    public static class Motor implements Serializable {
        private String name;
        private long comdId;
        private List<DeviceResultVo> devices;
    }
}
