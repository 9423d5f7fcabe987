/*
 * Declares a Feign client for the B2B transaction service, located by the configured service name
 * or its default because no URL is given. Both endpoints post a JSON body and return an
 * ApiResponseDto wrapping a typed payload; CheckStatusService reads getData() from it and converts
 * that into its own DTO.
 */
package com.brividex.eleanor.proxy;

import com.brividex.eleanor.model.dto.request.feign.TransactionCheckStatusFeignRequestDto;
import com.brividex.eleanor.model.dto.request.feign.TransactionPaymentCreditFeignRequestDto;
import com.brividex.eleanor.model.dto.response.ApiResponseDto;
import com.brividex.eleanor.model.dto.response.feign.TransactionCheckStatusFeignResponseDto;
import com.brividex.eleanor.model.dto.response.feign.TransactionPaymentCreditFeignResponseDto;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * Feign client for B2B transaction service operations.
 */
@FeignClient(
    name = "${service.eleanor.b2b-transaction:eleanor-service-b2b-transaction}",
    contextId = "b2b-transaction-client"
)
public interface B2BTransactionClient {

    /**
     * Posts a payment credit request; the wrapper's data holds a
     * TransactionPaymentCreditFeignResponseDto.
     */
    @PostMapping("/service/transaction/payment/credit")
    ApiResponseDto<TransactionPaymentCreditFeignResponseDto> paymentCredit(
        @RequestBody TransactionPaymentCreditFeignRequestDto request);

    /**
     * CheckStatusService calls this and maps a FeignBusinessException or any other exception into
     * an error response code.
     */
    @PostMapping("/service/transaction/payment/check-status")
    ApiResponseDto<TransactionCheckStatusFeignResponseDto> checkStatus(
        @RequestBody TransactionCheckStatusFeignRequestDto request);
}
