package com.selrorex.ems.domain;

import java.util.List;

import lombok.Getter;

/**
 * Health index answer: {"data":{"index":87.5,"color":"#EF6C00","title":"Warning","history":[{"time":..,
 * "title":..,"content":..,"color":..}]}}; history holds the abnormal findings, newest first.
 */
@Getter
public class HealthValueVO {
    private Data data;

    @Getter
    public static class Data {
        private double index;
        private String color;
        private String title;
        private List<History> history;
    }

    /** One abnormal finding: when (epoch ms), what, details and the colour of its severity. */
    @Getter
    public static class History {
        private long time;
        private String title;
        private String content;
        private String color;
    }
}
