/*
 * Gson target for one group of line diagrams and its diagram entries.
 */
package com.selrorex.ems.http.dto.linediagram;

import java.util.List;

import lombok.Getter;

@Getter
public class LineDiagramGroupDTO {
    private List<LineDiagramItemDTO> diagramIdVos;
}
