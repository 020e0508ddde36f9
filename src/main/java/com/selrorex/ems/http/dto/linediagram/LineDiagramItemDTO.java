/*
 * A line diagram entry whose long id matches getLineDiagramInfo's diagramId path.
 */
package com.selrorex.ems.http.dto.linediagram;

import lombok.Getter;

@Getter
public class LineDiagramItemDTO {
    private long diagramId;
    private String name;
}
