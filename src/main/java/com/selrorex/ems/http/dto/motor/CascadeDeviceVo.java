/*
 * Serializable holder for one device's identity, gateway, connection state, report time, category
 * pair, attribute map and diagnostic score, with Lombok generating accessors, equality, toString,
 * a builder and both constructors.
 */
package com.selrorex.ems.http.dto.motor;

import com.selrorex.ems.common.Constants;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@Builder
@NoArgsConstructor
public class CascadeDeviceVo implements java.io.Serializable {
    private String deviceName;
    private String deviceId;
    private String gatewayId;
    private String deviceType;
    private String connectionStatus;
    private Long listId;
    private String manuCode;
    private Long reportTime;
    private List<Long> comdId;
    private Constants.DEVICE_CATEGORY category;
    private Constants.DEVICE_SUB_CATEGORY subCategory;
    private Map<String, AttributeVo> attrbutes;
    private int diagnosticScore;
    private String diagnosticDescription;

    private boolean isConnected = false;

    // getter
    public boolean isConnected() {
        return isConnected;
    }

}
