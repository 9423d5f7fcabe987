package com.brividex.eleanor.exception;

import lombok.Getter;

import org.springframework.http.HttpStatus;

/**
 * A refused request: GlobalExceptionHandler answers it with its HTTP status, code and message.
 */
@Getter
public class CustomException extends RuntimeException {

    private final String code;

    private final HttpStatus httpStatus;

    public CustomException(String code, String message, HttpStatus httpStatus) {
        super(message);
        this.code = code;
        this.httpStatus = httpStatus;
    }
}
