package com.brividex.eleanor.model.dto.response;

import com.brividex.eleanor.model.dto.request.QRRefundRequestDto;

import lombok.Getter;
import lombok.Setter;

/**
 * Artajasa's refund reply: the refund's fields echoed with a response code.
 */
@Getter
@Setter
public class QRRefundResponseDto {

    private QRRefundRS qrRefundRS;

    @Getter
    @Setter
    public static class QRRefundRS extends QRRefundRequestDto.QRRefundRQ {
        private String responseCode;
    }
}
