package com.brividex.eleanor.constant;

import lombok.Getter;

@Getter
public enum DateFormatEnum {

    /**
     * An ISO 8583 MMddHHmmss field after CommonUtil.addYear put the year in front.
     */
    YYYYMMDDHHMMSS("yyyyMMddHHmmss");

    private final String format;

    DateFormatEnum(String format) {
        this.format = format;
    }

}
