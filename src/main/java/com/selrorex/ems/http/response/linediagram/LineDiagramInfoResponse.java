/*
 * Backend envelope whose data is the meter content of one line diagram.
 */
package com.selrorex.ems.http.response.linediagram;

import com.selrorex.ems.http.dto.linediagram.LineDiagramMeterDTO;
import com.selrorex.ems.http.response.BackendDataResponse;

public class LineDiagramInfoResponse extends BackendDataResponse<LineDiagramMeterDTO> {
}
