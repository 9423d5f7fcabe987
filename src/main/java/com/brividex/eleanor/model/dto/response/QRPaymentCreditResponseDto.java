package com.brividex.eleanor.model.dto.response;

import com.brividex.eleanor.model.dto.request.QRPaymentCreditRequestDto;

import lombok.Getter;
import lombok.Setter;

/**
 * Payment credit reply to Artajasa: the request's fields echoed with a 0210 message type.
 */
@Getter
@Setter
public class QRPaymentCreditResponseDto {

    private QRPaymentCreditRS qrPaymentCreditRS;

    @Getter
    @Setter
    public static class QRPaymentCreditRS extends QRPaymentCreditRequestDto.QRPaymentCreditRQ {
        private String msgType;
        private String responseCode;
        private String invoiceNumber;
    }
}
