/*
 * Serializable Lombok holder that groups a list of CascadeDeviceVo entries under one category and
 * sub-category pair, with builder and constructors.
 */
package com.selrorex.ems.http.dto.motor;

import com.selrorex.ems.common.Constants;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@Builder
@NoArgsConstructor
public class DeviceResultVo implements java.io.Serializable {
    private Constants.DEVICE_CATEGORY category;
    private Constants.DEVICE_SUB_CATEGORY subCategory;
    private List<CascadeDeviceVo> devices;
}
