package com.selrorex.ems.http.dto;

import java.util.List;

import lombok.Getter;

/** One node of the backend group tree; groupTreeNodes may be null. */
@Getter
public class BackendGroupDTO {
    private int groupId;
    private TreeCountVo treeCountVo;
    private List<BackendGroupDTO> groupTreeNodes;
}
