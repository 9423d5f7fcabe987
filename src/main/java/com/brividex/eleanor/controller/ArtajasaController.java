/*
 * Takes Artajasa's payment credit and check status calls as raw text, checks the headers and the
 * signature over that text, binds the text to the request type, passes it to PaymentService or
 * CheckStatusService with a new random UUID string, and answers the service's reply under an HTTP
 * status chosen from its response code. Both operations go through validateAndRead, so the checks
 * run in the same order for each.
 */
package com.brividex.eleanor.controller;

import com.brividex.eleanor.constant.Path;
import com.brividex.eleanor.model.dto.request.QRCheckStatusRequestDto;
import com.brividex.eleanor.model.dto.request.QRPaymentCreditRequestDto;
import com.brividex.eleanor.model.dto.response.QRCheckStatusResponseDto;
import com.brividex.eleanor.model.dto.response.QRPaymentCreditResponseDto;
import com.brividex.eleanor.service.CheckStatusService;
import com.brividex.eleanor.service.HeaderValidationService;
import com.brividex.eleanor.service.PaymentService;
import com.brividex.eleanor.util.CommonUtil;
import com.brividex.eleanor.util.HttpStatusMapper;

import jakarta.servlet.http.HttpServletRequest;

import java.util.UUID;

import lombok.RequiredArgsConstructor;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Operations Artajasa calls. Each checks the Content-Type, Date and Signature headers (documented
 * by SwaggerConfig) over the raw body before the body is read as the request.
 */
@RestController
@RequestMapping(Path.BASE)
@RequiredArgsConstructor
public class ArtajasaController {

    private final HeaderValidationService headerValidationService;

    private final PaymentService paymentService;

    private final CheckStatusService checkStatusService;

    @PostMapping("/payment/credit")
    public ResponseEntity<QRPaymentCreditResponseDto> paymentCredit(HttpServletRequest servletRequest,
                                                                    @RequestBody String body) {
        // The body arrives as a String rather than being bound by Spring, so the signature is
        // checked against the exact text received.
        QRPaymentCreditRequestDto request = validateAndRead(servletRequest, body, QRPaymentCreditRequestDto.class);
        QRPaymentCreditResponseDto response = paymentService.credit(UUID.randomUUID().toString(), request);
        // The HTTP status follows the reply's response code (in the tests 00 gives 200 and 68
        // gives 503), and the full reply is the body either way.
        return ResponseEntity.status(HttpStatusMapper.mapToHttpStatus(response.getQrPaymentCreditRS().getResponseCode()))
                .body(response);
    }

    @PostMapping("/payment/check-status")
    public ResponseEntity<QRCheckStatusResponseDto> checkStatus(HttpServletRequest servletRequest,
                                                                @RequestBody String body) {
        QRCheckStatusRequestDto request = validateAndRead(servletRequest, body, QRCheckStatusRequestDto.class);
        QRCheckStatusResponseDto response = checkStatusService.checkStatusArtajasa(UUID.randomUUID().toString(), request);
        return ResponseEntity.status(HttpStatusMapper.mapToHttpStatus(response.getQrCheckStatusRS().getResponseCode()))
                .body(response);
    }

    /**
     * Order matters: Content-Type comes first, so a text/plain call is refused with E003 even when
     * it carries a Signature. Next comes the Date, whose returned value is what gets signed, then
     * the signature, and only then is the body parsed. convertObject returns null for text it
     * cannot read, and that null is what the caller passes on.
     */
    private <T> T validateAndRead(HttpServletRequest servletRequest, String body, Class<T> type) {
        headerValidationService.validateContentType(servletRequest.getContentType());
        String date = headerValidationService.validateDateHeader(servletRequest.getHeader("Date"));
        headerValidationService.validateSignature(body, date, servletRequest.getHeader("Signature"));
        return CommonUtil.convertObject(body, type);
    }
}
