/*
 * Holds one group from the server together with tree data that callers fill in later: its level,
 * the total depth, the user and parent names, the building and area counts, and its child groups.
 * Server fields are fixed by the constructor and have only getters. Tree fields change through
 * setters, the two counters and addSubGroup, so a tree is built by creating the nodes first and
 * then linking and counting them.
 */
package com.selrorex.ems.data.dto;

import com.selrorex.ems.http.dto.TreeCountVo;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of the group tree the drawer shows: the server's group fields plus the level in the
 * tree, the parent's name and the number of buildings and areas below it.
 */
public class GroupInfoCacheDto implements Cloneable {
    private int group_id;
    private int parentGroupId;
    private String group_name;
    private String group_type;
    private String guide;
    private double carbon_emission;
    private double electricity_cost;
    private String timezone;
    private TreeCountVo treeCountVo;
    private String groupCategory;
    private String zoneId;
    private String address;

    /**
     * level, totalLevel, userName and parentName keep their defaults of 0 or null until a caller
     * sets them.
     */
    private int level;
    private int totalLevel;
    private String userName;
    private String parentName;
    private int buildingCount;
    private int areaCount;
    /**
     * Starts empty and is never null. getSubGroupList returns this same list, so a caller's
     * changes to it affect this node.
     */
    private List<GroupInfoCacheDto> subGroupList = new ArrayList<>();

    public GroupInfoCacheDto(int groupId, int parentGroupId, String groupName, String groupType, String guide,
                             Double carbonEmission, Double electricityCost, String timezone, TreeCountVo treeCountVo,
                             String groupCategory, String zoneId, String groupAddress) {
        this.group_id = groupId;
        this.parentGroupId = parentGroupId;
        this.group_name = groupName;
        this.group_type = groupType;
        this.guide = guide;
        // Null emission and cost are stored as 0, so the Double getters never return null.
        this.carbon_emission = carbonEmission == null ? 0 : carbonEmission;
        this.electricity_cost = electricityCost == null ? 0 : electricityCost;
        this.timezone = timezone;
        this.treeCountVo = treeCountVo;
        this.groupCategory = groupCategory;
        this.zoneId = zoneId;
        this.address = groupAddress;
    }

    public int getGroup_id() { return group_id; }
    public int getParentGroupId() { return parentGroupId; }
    public String getGroup_name() { return group_name; }
    public String getGroup_type() { return group_type; }
    public String getGuide() { return guide; }
    public Double getCarbon_emission() { return carbon_emission; }
    public Double getElectricity_cost() { return electricity_cost; }
    public String getTimezone() { return timezone; }
    public TreeCountVo getTreeCountVo() { return treeCountVo; }
    public String getGroupCategory() { return groupCategory; }
    public String getZoneId() { return zoneId; }
    public String getAddress() { return address; }

    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
    public int getTotalLevel() { return totalLevel; }
    public void setTotalLevel(int totalLevel) { this.totalLevel = totalLevel; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getParentName() { return parentName; }
    public void setParentName(String parentName) { this.parentName = parentName; }
    public int getBuildingCount() { return buildingCount; }
    public int getAreaCount() { return areaCount; }

    /**
     * Both counters start at 0 and only go up; each call adds one, so counting the same child
     * again raises the count again.
     */
    public void plusBuilding() { buildingCount++; }
    public void plusArea() { areaCount++; }

    public List<GroupInfoCacheDto> getSubGroupList() { return subGroupList; }

    public void addSubGroup(GroupInfoCacheDto group) { subGroupList.add(group); }

    /** A copy with its own (empty) sub-group list, so adding it under the original makes no cycle. */
    @Override
    public GroupInfoCacheDto clone() throws CloneNotSupportedException {
        // super.clone copies fields shallowly. Without the new list, the copy would share the
        // original's children, while other references such as treeCountVo stay shared.
        GroupInfoCacheDto copy = (GroupInfoCacheDto) super.clone();
        copy.subGroupList = new ArrayList<>();
        return copy;
    }
}
