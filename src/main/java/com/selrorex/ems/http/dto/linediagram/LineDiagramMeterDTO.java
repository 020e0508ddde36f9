/*
 * Forms a tree of meters for a line diagram: each node has id, name, current, energy, voltage and
 * connection status, and lineDiagramVos lists child nodes of the same type.
 */
package com.selrorex.ems.http.dto.linediagram;

import java.util.List;

public class LineDiagramMeterDTO {

    private String deviceId;
    private String deviceName;
    private double current;
    private double kwh;
    private double voltage;
    private int connectionStatus;

    private List<LineDiagramMeterDTO> lineDiagramVos;

    /**
     * Public and writable directly, unlike the other fields.
     */
    public boolean isSubMeter = false;

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public List<LineDiagramMeterDTO> getLineDiagramVos() {
        return lineDiagramVos;
    }
}
