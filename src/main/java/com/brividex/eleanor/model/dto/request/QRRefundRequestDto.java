package com.brividex.eleanor.model.dto.request;

import lombok.Getter;
import lombok.Setter;

/**
 * Refund request sent to Artajasa: the ISO 8583 fields of the payment and its message type.
 */
@Getter
@Setter
public class QRRefundRequestDto {

    private QRRefundRQ qrRefundRQ;

    @Getter
    @Setter
    public static class QRRefundRQ extends QRPaymentCreditRequestDto.QRPaymentCreditRQ {
        private String msgType;
    }
}
