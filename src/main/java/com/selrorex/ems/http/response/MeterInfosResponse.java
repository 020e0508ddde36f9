/*
 * Backend envelope whose data is a list of meter infos.
 */
package com.selrorex.ems.http.response;

import com.selrorex.ems.http.dto.MeterInfosDTO;

import java.util.List;

public class MeterInfosResponse extends BackendDataResponse<List<MeterInfosDTO>> {
}
