package com.brividex.eleanor.model.dto.request.feign;

/**
 * Check status carries the same transaction fields as the payment credit it asks about.
 */
public class TransactionCheckStatusFeignRequestDto extends TransactionPaymentCreditFeignRequestDto {
}
