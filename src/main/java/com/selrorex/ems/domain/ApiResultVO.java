/*
 * Carries the status text and the err object of an answer; Err exposes the error code and message,
 * both read as strings.
 */
package com.selrorex.ems.domain;

/** The status part every legacy ISAS answer carries: {"status":"ok","err":{"code":0,"msg":""}}. */
public class ApiResultVO {
    private String status;
    private Err err;

    public String getStatus() {
        return status;
    }

    public Err getErr() {
        return err;
    }

    public static class Err {
        private String code;
        private String msg;

        public String getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }
    }
}
