package com.brividex.eleanor.exception;

import com.brividex.eleanor.constant.ResponseCodeEnum;

import feign.FeignException;

import lombok.Getter;

/**
 * A Feign HTTP error with the response code it maps to. It stays a FeignException, so status()
 * still gives the HTTP status to callers that catch FeignException.
 */
@Getter
public class FeignBusinessException extends FeignException {

    private final ResponseCodeEnum responseCode;

    private final int httpStatus;

    public FeignBusinessException(ResponseCodeEnum responseCode, int httpStatus, String message) {
        super(httpStatus, message);
        this.responseCode = responseCode;
        this.httpStatus = httpStatus;
    }
}
