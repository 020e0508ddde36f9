package com.selrorex.ems.http.response;

/** Answer of rmsResult: {"code": "0", "data": {"score": int, "description": text}}. */
public class RuleRmsResultResponse extends BaseResponse {

    public Data data;

    public static class Data {
        public int score;
        public String description;
    }
}
