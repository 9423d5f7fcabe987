package com.brividex.eleanor.model.dto.response;

import lombok.Getter;
import lombok.Setter;

/**
 * Refund reply to the platform; the payload is Artajasa's reply as a JSON string.
 */
@Getter
@Setter
public class QrisRefundResponseDto {

    private boolean success;

    private RefundData data;

    private String timestamp;

    @Getter
    @Setter
    public static class RefundData {
        private String responseCode;
        private String payload;
    }
}
