/*
 * The transaction sent to the B2B transaction service for a payment credit, and through its
 * subclass for a check status. Amounts are BigDecimal, while codes and dates stay Strings.
 */
package com.brividex.eleanor.model.dto.request.feign;

import java.math.BigDecimal;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TransactionPaymentCreditFeignRequestDto {
    private String switching;
    private String processingCode;
    private String approvalCode;
    private String currencyNumber;
    private String retrievalReferenceNumber;
    /**
     * In the tests, C00000000150 arrives here as 1.50, and 000000025000 arrives in
     * transactionAmount as 250.00.
     */
    private BigDecimal feeAmount;
    private BigDecimal transactionAmount;
    private String systemTraceAuditNumber;
    /**
     * The year is put in front, so the tests expect the current year followed by 1217101530.
     */
    private String transmissionDateTime;
    private String localTransactionDateTime;
    private String settlementDate;
    private String captureDate;
    private String forwardingId;
    private String posEntryMode;
    private String additionalData;
    private String additionalDataNational;
    private String merchantPan;
    private String merchantCategoryCode;
    private String acquirerId;
    private String terminalId;
    private String merchantId;
    private String merchantName;
    private String customerPan;
    private String issuerId;
    private String customerData;
    private String qrReferenceNumber;
    private String payload;
}
