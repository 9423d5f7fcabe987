package com.brividex.eleanor.model.dto.response;

import lombok.Getter;
import lombok.Setter;

/**
 * Check status reply to Artajasa: the same fields as a payment credit reply.
 */
@Getter
@Setter
public class QRCheckStatusResponseDto {

    private QRCheckStatusRS qrCheckStatusRS;

    public static class QRCheckStatusRS extends QRPaymentCreditResponseDto.QRPaymentCreditRS {
    }
}
