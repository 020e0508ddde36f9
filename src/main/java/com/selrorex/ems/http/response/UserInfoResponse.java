/*
 * Gson parses the nested user object, and getUser returns null when the answer has no user key.
 */
package com.selrorex.ems.http.response;

import com.google.gson.annotations.SerializedName;

/** Answer of user/info: {"user": {"id": 1001, "group_id": 1}, "status", "err"}. */
public class UserInfoResponse extends BaseResponse {

    @SerializedName("user")
    private User user = null;

    public User getUser() {
        return user;
    }

    public static class User {

        /**
         * The id is a long while groupId is an int, and both default to zero when absent.
         */
        @SerializedName("id")
        private long id = 0;

        @SerializedName("group_id")
        private int groupId = 0;

        public long getId() {
            return id;
        }

        public int getGroupId() {
            return groupId;
        }
    }
}
