/*
 * Pairs error kinds with string codes exposed by getCode(); the declaration order differs from the
 * code order, so ordinals don't track the codes.
 */
package com.brividex.eleanor.constant;

import lombok.Getter;

@Getter
public enum ResponseErrorCodeEnum {

    MALFORMED_BODY("E003"),
    INVALID_ACCESS_TOKEN("E011"),
    INVALID_SIGNATURE("E012"),
    CLIENT_AUTHENTICATION_NEEDED("E013"),
    UNABLE_PARSE_MESSAGE("E002"),
    INTERNAL_SERVER_ERROR("E001"),
    INVALID_URL("E004");

    private final String code;

    ResponseErrorCodeEnum(String code) {
        this.code = code;
    }

}
