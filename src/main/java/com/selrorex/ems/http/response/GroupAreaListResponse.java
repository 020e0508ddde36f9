/*
 * Legacy answer whose areas sit in the public field dataList.
 */
package com.selrorex.ems.http.response;

import com.selrorex.ems.model.GroupAreaModel;

import java.util.List;

public class GroupAreaListResponse extends BaseResponse {
    public List<GroupAreaModel> dataList;
}
