/*
 * Turns a CustomException thrown while a request is handled into a JSON reply of its code and
 * message, under its own HTTP status.
 */
package com.brividex.eleanor.exception;

import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

@Slf4j
@RestControllerAdvice
public class GlobalExceptionHandler {

    @ExceptionHandler(CustomException.class)
    public ResponseEntity<Map<String, String>> handleCustomException(CustomException e) {
        log.warn("Request refused - Code: {}, Message: {}", e.getCode(), e.getMessage());
        // Map.of throws on a null value, so the exception needs both a code and a message.
        return ResponseEntity.status(e.getHttpStatus())
                .body(Map.of("code", e.getCode(), "message", e.getMessage()));
    }
}
