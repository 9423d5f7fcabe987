/*
 * preHandle stamps the request with its start time and logs the call. afterCompletion reads the
 * stamp back from the same request and logs the method, path, status and elapsed milliseconds.
 */
package com.brividex.eleanor.logging;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;
import org.springframework.web.servlet.HandlerInterceptor;

/**
 * Logs every request on its way in and its status on the way out.
 */
@Slf4j
@Component
public class ControllerLoggingInterceptor implements HandlerInterceptor {

    /**
     * The class-name prefix keeps this attribute from clashing with other request attributes.
     */
    private static final String START_TIME = ControllerLoggingInterceptor.class.getName() + ".start";

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
        request.setAttribute(START_TIME, System.currentTimeMillis());
        log.info("Request {} {} from {}", request.getMethod(), request.getRequestURI(), request.getRemoteAddr());
        // Returning true lets the handler run.
        return true;
    }

    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler,
                                Exception ex) {
        Object start = request.getAttribute(START_TIME);
        // Logs -1 when no start time was stored; otherwise a start of 1000 and an end of 1042
        // gives 42.
        long elapsed = start instanceof Long ? System.currentTimeMillis() - (Long) start : -1;
        log.info("Response {} {} - HTTP {} in {} ms", request.getMethod(), request.getRequestURI(),
                response.getStatus(), elapsed);
    }
}
