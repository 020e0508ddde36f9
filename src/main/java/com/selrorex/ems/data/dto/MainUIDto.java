package com.selrorex.ems.data.dto;

import com.selrorex.ems.common.Constants;

/** What a hosted fragment asks MainActivity's toolbar to show: the icon and the title (null keeps the title). */
public class MainUIDto {
    private final Constants.ToolBarIconType iconType;
    private final String title;

    public MainUIDto(Constants.ToolBarIconType iconType, String title) {
        this.iconType = iconType;
        this.title = title;
    }

    public Constants.ToolBarIconType getIconType() {
        return iconType;
    }

    public String getTitle() {
        return title;
    }
}
