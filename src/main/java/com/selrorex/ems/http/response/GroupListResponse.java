/*
 * Gson builds a tree of GroupInfo nodes from the group_info object, and each node may hold further
 * GroupInfo nodes in desGroupList. When a key is missing, the field keeps the default given here.
 * The getters return the stored objects as they are. Only treeCountVo is filled after parsing, and
 * that happens through its setter.
 */
package com.selrorex.ems.http.response;

import com.google.gson.annotations.SerializedName;
import com.selrorex.ems.http.dto.TreeCountVo;

import java.util.List;

/**
 * Answer of group/info (eca and core): "group_info" is the group with its descendants in
 * "des_group_list". treeCountVo is not read from this JSON; MainActivity copies it from the
 * backend's group counts.
 */
public class GroupListResponse extends BaseResponse {

    /**
     * Null when the answer has no group_info key, so check it before you read the group.
     */
    @SerializedName("group_info")
    private GroupInfo groupInfo = null;

    public GroupInfo getGroupInfo() {
        return groupInfo;
    }

    public static class GroupInfo {

        /**
         * Int ids that stay 0 when the key is absent.
         */
        @SerializedName("group_id")
        private int groupId = 0;

        @SerializedName("parent_group_id")
        private int parentGroupId = 0;

        @SerializedName("group_name")
        private String groupName = null;

        /** "1" = building, else area. */
        @SerializedName("group_type")
        private String groupType = "";

        @SerializedName("guide")
        private String guide = null;

        /**
         * A boxed Double that starts at zero, so a missing key unboxes to 0.0 instead of failing.
         */
        @SerializedName("carbon_emission")
        private Double carbonEmission = 0d;

        @SerializedName("electricity_cost")
        private Double electricityCost = 0d;

        @SerializedName("timezone")
        private String timezone = null;

        /**
         * Transient, so Gson neither reads nor writes this field, and it stays null until
         * setTreeCountVo stores the counts.
         */
        private transient TreeCountVo treeCountVo = null;

        /** "0".."4", key of Constants.GROUP_CATEGORIES. */
        @SerializedName("group_category")
        private String groupCategory = null;

        @SerializedName("zone_id")
        private String zoneId = null;

        @SerializedName("group_address")
        private String groupAddress = null;

        /**
         * The recursive child nodes. The list is null, not empty, when the key is missing, so
         * check for null before you iterate.
         */
        @SerializedName("des_group_list")
        private List<GroupInfo> desGroupList = null;

        /**
         * Primitive coordinates default to 0 when absent, and that cannot be told apart from a
         * real zero coordinate.
         */
        @SerializedName("lat")
        private double lat = 0;

        @SerializedName("lon")
        private double lon = 0;

        public int getGroupId() {
            return groupId;
        }

        public int getParentGroupId() {
            return parentGroupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public String getGroupType() {
            return groupType;
        }

        public String getGuide() {
            return guide;
        }

        public Double getCarbonEmission() {
            return carbonEmission;
        }

        public Double getElectricityCost() {
            return electricityCost;
        }

        public String getTimezone() {
            return timezone;
        }

        public TreeCountVo getTreeCountVo() {
            return treeCountVo;
        }

        /**
         * The field is private, so this setter is the only way the counts get onto a node after
         * parsing.
         */
        public void setTreeCountVo(TreeCountVo treeCountVo) {
            this.treeCountVo = treeCountVo;
        }

        public String getGroupCategory() {
            return groupCategory;
        }

        public String getZoneId() {
            return zoneId;
        }

        public String getGroupAddress() {
            return groupAddress;
        }

        public List<GroupInfo> getDesGroupList() {
            return desGroupList;
        }

        public double getLat() {
            return lat;
        }

        public double getLon() {
            return lon;
        }
    }
}
