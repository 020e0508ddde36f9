package com.selrorex.ems.vo.device;

import com.google.gson.annotations.SerializedName;
import com.selrorex.ems.vo.ParcelableVo;

import lombok.Getter;
import lombok.Setter;

/** One attribute of a device in the legacy form: id plus its latest value and report time. */
@Getter
@Setter
public class Attribute extends ParcelableVo {
    public static final Creator<Attribute> CREATOR = creator(Attribute.class);

    @SerializedName(value = "attr_id", alternate = {"attribute"})
    private long attr_id;
    @SerializedName("attribute_value")
    private AttributesValue attributesValue = new AttributesValue();

    @Getter
    @Setter
    public static class AttributesValue {
        private String value;
        private long report_time;
    }
}
