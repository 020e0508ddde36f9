/*
 * Backend envelope whose data lists production lines, each line with its stations.
 */
package com.selrorex.ems.http.response.manufacture;

import com.selrorex.ems.http.response.BackendDataResponse;
import com.selrorex.ems.model.manufacture.ProductionInfoItem;

import java.util.List;

public class GroupProductionLineResponse extends BackendDataResponse<List<ProductionInfoItem>> {
}
