package com.brividex.eleanor.config;

import com.brividex.eleanor.constant.ResponseCodeEnum;
import com.brividex.eleanor.exception.FeignBusinessException;

import feign.Response;
import feign.codec.ErrorDecoder;

import lombok.extern.slf4j.Slf4j;

/**
 * Custom Feign Error Decoder for Artajasa API.
 * Maps HTTP status codes to Eleanor ResponseCodeEnum for better error handling.
 */
@Slf4j
public class B2BFeignErrorDecoder implements ErrorDecoder {

    /**
     * Returns the exception instead of throwing it; Feign throws whatever this method returns.
     */
    @Override
    public Exception decode(String methodKey, Response response) {
        int status = response.status();
        // The response may carry no request, so "unknown" keeps the log and message readable.
        String url = response.request() != null ? response.request().url() : "unknown";
        
        String message = String.format("Feign error calling %s - HTTP %d, URL: %s", 
            methodKey, status, url);

        ResponseCodeEnum responseCode = mapHttpStatusToResponseCode(status);

        log.warn("B2B Feign error decoded - Method: {}, HTTP Status: {}, ResponseCode: {}, URL: {}", 
            methodKey, status, responseCode.getCode(), url);

        return new FeignBusinessException(responseCode, status, message);
    }

    /**
     * Map HTTP status codes to Eleanor response codes.
     * <p>
     * Logic:
     * - Non-positive (unknown) status → System malfunction
     * - 404 (Not Found) → System malfunction (server not found)
     * - 408 (Request Timeout) → Suspend transaction
     * - Other 4xx: Client error → Format error
     * - 503 (Service Unavailable) → Suspend transaction
     * - Everything else → System malfunction
     *
     * @param httpStatus HTTP status code
     * @return ResponseCodeEnum
     */
    private ResponseCodeEnum mapHttpStatusToResponseCode(int httpStatus) {
        // Unknown status
        if (httpStatus <= 0) {
            // A status of zero or below cannot be classified.
            return ResponseCodeEnum.SYSTEM_MALFUNCTION;
        }

        // 404 Not Found → System malfunction (server not found)
        if (httpStatus == 404) {
            // Checked before the 4xx block, because otherwise 404 would become FORMAT_ERROR.
            return ResponseCodeEnum.SYSTEM_MALFUNCTION;
        }

        // 4xx Client errors
        if (httpStatus >= 400 && httpStatus < 500) {
            // 400 and the default branch give the same result; only 408 maps differently.
            return switch (httpStatus) {
                case 400 -> ResponseCodeEnum.FORMAT_ERROR;         // Bad Request
                case 408 -> ResponseCodeEnum.SUSPEND_TRANSACTION;  // Request Timeout
                default -> ResponseCodeEnum.FORMAT_ERROR;          // Other 4xx errors
            };
        }

        // 503 Service Unavailable
        if (httpStatus == 503) {
            // 503 and 408 both mean suspend. Every other 5xx, and any 1xx to 3xx that reaches
            // here, maps to malfunction.
            return ResponseCodeEnum.SUSPEND_TRANSACTION;
        }

        // All other errors → System malfunction
        return ResponseCodeEnum.SYSTEM_MALFUNCTION;
    }
}
