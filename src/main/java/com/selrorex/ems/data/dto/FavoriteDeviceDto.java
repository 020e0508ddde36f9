/*
 * Carries one favorite device between FavoriteDeviceDAO and its callers as plain strings: the
 * user, the group, the device, its category and its ext type. Every field is filled through a
 * setter after construction, so any field left unset stays null.
 */
package com.selrorex.ems.data.dto;

/** One stored favorite device of a user in a group (FavoriteDeviceDAO row). */
public class FavoriteDeviceDto {
    /**
     * Together with deviceId, this forms the primary key of the favorites table.
     */
    private String userId;
    private String groupId;
    private String deviceId;
    private String deviceCategory;
    private String deviceExtType;

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getGroupId() { return groupId; }
    public void setGroupId(String groupId) { this.groupId = groupId; }
    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public String getDeviceCategory() { return deviceCategory; }
    public void setDeviceCategory(String deviceCategory) { this.deviceCategory = deviceCategory; }
    public String getDeviceExtType() { return deviceExtType; }
    public void setDeviceExtType(String deviceExtType) { this.deviceExtType = deviceExtType; }
}
