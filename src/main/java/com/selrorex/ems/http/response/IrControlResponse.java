package com.selrorex.ems.http.response;

/** Answer of ir_control; only "status"/"err" are read. */
public class IrControlResponse extends BaseResponse {
}
