package com.brividex.eleanor.constant;

import lombok.Getter;

/**
 * ISO 8583 response codes sent back to Artajasa. HttpStatusMapper maps them to 200, 500, 400 and
 * 503.
 */
@Getter
public enum ResponseCodeEnum {

    APPROVED("00"),
    SYSTEM_MALFUNCTION("96"),
    FORMAT_ERROR("30"),
    SUSPEND_TRANSACTION("68");

    private final String code;

    ResponseCodeEnum(String code) {
        this.code = code;
    }

}
