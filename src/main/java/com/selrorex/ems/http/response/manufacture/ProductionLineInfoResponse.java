/*
 * Backend envelope whose data is a single production line with its stations.
 */
package com.selrorex.ems.http.response.manufacture;

import com.selrorex.ems.http.response.BackendDataResponse;
import com.selrorex.ems.model.manufacture.ProductionInfoItem;

public class ProductionLineInfoResponse extends BackendDataResponse<ProductionInfoItem> {
}
