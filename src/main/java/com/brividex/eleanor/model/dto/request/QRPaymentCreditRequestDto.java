/*
 * Jackson binds the object under qrPaymentCreditRQ to the nested class. Its fields are all
 * Strings, so padding and leading zeros arrive unchanged. The check status, refund and reply
 * classes extend this nested class and reuse its fields.
 */
package com.brividex.eleanor.model.dto.request;

import lombok.Getter;
import lombok.Setter;

/**
 * Payment credit request from Artajasa, an ISO 8583 message as JSON.
 */
@Getter
@Setter
public class QRPaymentCreditRequestDto {

    private QRPaymentCreditRQ qrPaymentCreditRQ;

    @Getter
    @Setter
    public static class QRPaymentCreditRQ {
        private String trxPAN;
        private String trxCode;
        /**
         * A value such as 000000025000 is what the tests expect to reach the B2B service as
         * 250.00.
         */
        private String trxAmount;
        private String settlementAmount;
        private String accHolderAmount;
        private String transmissionDateTime;
        private String settlementConversionRate;
        private String accHolderConversionRate;
        private String msgSTAN;
        private String trxTime;
        private String trxDate;
        private String settlementDate;
        private String conversionDate;
        private String captureDate;
        private String merchantType;
        private String posEntryMode;
        /**
         * Carries a leading letter, as in C00000000150, which the tests expect as a fee of 1.50.
         */
        private String trxFeeAmount;
        private String acquirerID;
        private String forwardingID;
        private String retrievalReferenceNumber;
        private String approvalCode;
        private String terminalID;
        private String merchantID;
        private String merchantNameLocation;
        private String additionalDataPrivate;
        private String trxCurrencyCode;
        private String settlementCurrencyCode;
        private String accHolderCurrencyCode;
        private String additionalDataNational;
        private String issuerID;
        private String fromAccount;
    }
}
