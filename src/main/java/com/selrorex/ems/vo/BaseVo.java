package com.selrorex.ems.vo;

import lombok.Getter;

/**
 * Common part of the legacy API answers (util/API_URL): {"status":"ok"|..., "err":{"code","msg"}}.
 * err is never null, so callers may read its code on success too.
 */
@Getter
public class BaseVo {
    private String status;
    private Err err = new Err();

    @Getter
    public static class Err {
        private String code = "0";
        private String msg = "";
    }
}
