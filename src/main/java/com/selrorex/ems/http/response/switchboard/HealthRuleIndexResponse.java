/*
 * Backend envelope whose data is one health index item, made of a title and an index.
 */
package com.selrorex.ems.http.response.switchboard;

import com.selrorex.ems.http.response.BackendDataResponse;
import com.selrorex.ems.model.switchboard.HealthRuleIndexItem;

public class HealthRuleIndexResponse extends BackendDataResponse<HealthRuleIndexItem> {
}
