package com.selrorex.ems.http.response;

import com.selrorex.ems.http.dto.BackendGroupDTO;

/** Group tree with the device counts of each node (drawer). */
public class BackendGroupListResponse extends BackendDataResponse<BackendGroupDTO> {
}
