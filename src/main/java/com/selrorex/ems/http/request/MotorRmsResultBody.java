package com.selrorex.ems.http.request;

import java.util.List;
import java.util.Locale;

/**
 * JSON body of POST simplerule/api/rule/v2/rmsResult: {"ruleId", "pageNumber", "pageSize",
 * "values": [MotorRmsResultValue], "languageType": "ZH_TW"|"ZH_CN"|"EN_US" (left out when null)}.
 * MotorOverviewFragment passes user id, motor power and motor frequency in the first three.
 */
public class MotorRmsResultBody {

    public enum LangType {
        ZH_TW, ZH_CN, EN_US;

        public static LangType getLangType(Locale locale) {
            if (locale == null || !"zh".equals(locale.getLanguage())) return EN_US;
            String country = locale.getCountry();
            return "CN".equals(country) || "SG".equals(country) ? ZH_CN : ZH_TW;
        }
    }

    private final long ruleId;
    private final int pageNumber;
    private final int pageSize;
    private final List<MotorRmsResultValue> values;
    private final LangType languageType;

    public MotorRmsResultBody(long ruleId, int pageNumber, int pageSize, List<MotorRmsResultValue> values) {
        this(ruleId, pageNumber, pageSize, values, null);
    }

    public MotorRmsResultBody(long ruleId, int pageNumber, int pageSize, List<MotorRmsResultValue> values, LangType languageType) {
        this.ruleId = ruleId;
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
        this.values = values;
        this.languageType = languageType;
    }
}
