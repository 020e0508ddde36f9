/*
 * Gson maps the status and err keys onto these fields, and every answer type that extends this
 * class adds its own payload fields.
 */
package com.selrorex.ems.http.response;

import com.google.gson.annotations.SerializedName;

/**
 * Base of the server answers: {"status":"ok","err":{"code":0,"msg":""}}. The error is never null:
 * an answer without "err" keeps code 0 (success).
 */
public class BaseResponse {

    @SerializedName("status")
    private String status;

    /**
     * Gson runs this initializer before it assigns fields, so an answer without err keeps code 0
     * and an empty message.
     */
    @SerializedName("err")
    private Error error = new Error(0, "");

    public String getStatus() {
        return status;
    }

    public Error getError() {
        return error;
    }

    public static class Error {
        @SerializedName("code")
        private int code;
        @SerializedName("msg")
        private String message;

        public Error(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        /**
         * This is the only setter, so the code can be changed after parsing while the message
         * stays as it was parsed.
         */
        public void setCode(int code) {
            this.code = code;
        }

        public String getMessage() {
            return message;
        }
    }
}
