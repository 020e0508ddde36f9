/*
 * Backend envelope whose data lists diagram groups, each holding entries with a diagram id and a
 * name.
 */
package com.selrorex.ems.http.response.linediagram;

import com.selrorex.ems.http.dto.linediagram.LineDiagramGroupDTO;
import com.selrorex.ems.http.response.BackendDataResponse;

import java.util.List;

public class LineDiagramListResponse extends BackendDataResponse<List<LineDiagramGroupDTO>> {
}
