/*
 * Generic envelope: Gson fills the private code and msg, and each subclass fixes the type of the
 * public data field through T.
 */
package com.selrorex.ems.http.response;

/**
 * Backend/common answer: {"code":"0","msg":"","data":...}; code "0" is success.
 */
public class BackendDataResponse<T> extends BaseResponse {
    private String code;
    private String msg;
    public T data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
