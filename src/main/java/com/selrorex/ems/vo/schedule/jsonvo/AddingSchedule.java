package com.selrorex.ems.vo.schedule.jsonvo;

import lombok.Setter;

/**
 * Body of the schedule-adding commands: the device, the owner, and exactly one of once / daily /
 * weekly for when it fires.
 */
@Setter
public class AddingSchedule {
    private String dev_id;
    private String sched_name;
    private String apsystem;
    private String user_id;
    private String enable_status;
    private Once once;
    private Daily daily;
    private Weekly weekly;

    @Setter
    public static class Once {
        private int year;
        private String month;
        private int day;
        private Integer hour;
        private Integer minute;
    }

    @Setter
    public static class Daily {
        private Integer hour;
        private Integer minute;
    }

    @Setter
    public static class Weekly {
        private String[] weeks;
        private Integer hour;
        private Integer minute;
    }
}
