/*
 * Holds the invoice number of a check status reply, such as INV-2 in the tests.
 */
package com.brividex.eleanor.model.dto.response.feign;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TransactionCheckStatusFeignResponseDto {

    private String invoiceNumber;
}
