package com.brividex.eleanor.logging;

import com.brividex.eleanor.util.CommonUtil;

import org.slf4j.Logger;

/**
 * Writes service log lines that carry the trace id, the response code and the data as JSON.
 */
public class LoggingUtil {

    public static void logInfo(Logger log, String traceId, String message, Object data, String responseCode) {
        log.info("[{}] {} - ResponseCode: {}, Data: {}", traceId, message, responseCode,
                CommonUtil.objectToString(data));
    }

    public static void logError(Logger log, String traceId, String message, Object data, String responseCode,
                                String errorMessage, Throwable throwable) {
        log.error("[{}] {} - ResponseCode: {}, Error: {}, Data: {}", traceId, message, responseCode,
                errorMessage, CommonUtil.objectToString(data), throwable);
    }
}
