/*
 * Declares a Feign HTTP client that sends QR refund requests as JSON to a backend whose service
 * name and base URL come from configuration properties, with client behaviour set by
 * ArtajasaFeignConfig.
 */
package com.brividex.eleanor.proxy;

import com.brividex.eleanor.config.ArtajasaFeignConfig;
import com.brividex.eleanor.model.dto.request.QRRefundRequestDto;
import com.brividex.eleanor.model.dto.response.QRRefundResponseDto;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * Feign client for the Artajasa backend.
 */
@FeignClient(
    name = "${service.eleanor.artajasa.name:artajasa-service}",
    contextId = "artajasa-client",
    url = "${service.eleanor.artajasa.url:}",
    configuration = ArtajasaFeignConfig.class
)
public interface ArtajasaClient {

    /**
     * Posts the refund DTO as the JSON body to /v1/refund and deserializes the JSON reply into
     * QRRefundResponseDto.
     */
    @PostMapping(value = "/v1/refund", consumes = "application/json", produces = "application/json")
    QRRefundResponseDto refund(@RequestBody QRRefundRequestDto request);
}
