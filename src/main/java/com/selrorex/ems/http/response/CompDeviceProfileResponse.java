/*
 * Gson reads the attributes into a public list, where each entry pairs a long attribute id with a
 * wrapper that holds the value as a string.
 */
package com.selrorex.ems.http.response;

import java.util.List;

import lombok.Getter;

/** Attributes of a composite device: {"attributes":[{"attrId":700020000,"attrValue":{"value":"15"}}]}. */
public class CompDeviceProfileResponse extends BaseResponse {
    public List<Attribute> attributes;

    @Getter
    public static class Attribute {
        private long attrId;
        private Value attrValue;
    }

    @Getter
    public static class Value {
        private String value;
    }
}
