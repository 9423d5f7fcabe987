package com.brividex.eleanor.model.dto.request;

import lombok.Getter;
import lombok.Setter;

/**
 * Check status request from Artajasa: the same ISO 8583 fields as the payment it asks about.
 */
@Getter
@Setter
public class QRCheckStatusRequestDto {

    private QRCheckStatusRQ qrCheckStatusRQ;

    public static class QRCheckStatusRQ extends QRPaymentCreditRequestDto.QRPaymentCreditRQ {
    }
}
