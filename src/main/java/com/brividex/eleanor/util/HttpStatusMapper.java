package com.brividex.eleanor.util;

import org.springframework.http.HttpStatus;

public class HttpStatusMapper {
    /**
     * Maps Artajasa ISO response code to HTTP Status Code
     * 
     * @param responseCode the two-digit ISO response code from Artajasa
     * @return corresponding HttpStatus (200, 400, 500 or 503)
     */
    public static HttpStatus mapToHttpStatus(String responseCode) {
        // Codes are matched as exact strings, so forms such as " 00" or "5" fall through to 500.
        if (responseCode == null || responseCode.isEmpty()) {
            return HttpStatus.INTERNAL_SERVER_ERROR;
        }

        // Handle Success (00)
        if ("00".equals(responseCode)) {
            return HttpStatus.OK;
        }

        // Handle Client Errors
        if (isClientError(responseCode)) {
            return HttpStatus.BAD_REQUEST;
        }

        // Handle Service Unavailable
        if (isServiceUnavailable(responseCode)) {
            return HttpStatus.SERVICE_UNAVAILABLE;
        }

        // Default fallback to Internal Server Error
        return HttpStatus.INTERNAL_SERVER_ERROR;
    }

    private static boolean isClientError(String responseCode) {
        return "03".equals(responseCode) ||
               "05".equals(responseCode) ||
               "12".equals(responseCode) ||
               "13".equals(responseCode) ||
               "14".equals(responseCode) ||
               "30".equals(responseCode) ||
               "51".equals(responseCode) ||
               "57".equals(responseCode) ||
               "58".equals(responseCode) ||
               "59".equals(responseCode) ||
               "61".equals(responseCode) ||
               "62".equals(responseCode) ||
               "65".equals(responseCode);
    }

    private static boolean isServiceUnavailable(String responseCode) {
        return "68".equals(responseCode) ||
               "90".equals(responseCode) ||
               "91".equals(responseCode) ||
               "92".equals(responseCode) ||
               "93".equals(responseCode);
    }
}
