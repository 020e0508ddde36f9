package com.selrorex.ems.http.dto.motor;

import java.io.Serializable;

import lombok.Data;

/** One reported attribute of a cascade device. */
@Data
public class AttributeVo implements Serializable {
    private String value;
    private Long reportTime;
}
