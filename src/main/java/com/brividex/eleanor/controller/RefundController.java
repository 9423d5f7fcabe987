/*
 * Takes the platform's unsigned refund call, already bound by Spring to QrisRefundRequestDto,
 * hands it to RefundService with a new random UUID string, and answers the reply under an HTTP
 * status chosen from data.responseCode.
 */
package com.brividex.eleanor.controller;

import com.brividex.eleanor.constant.Path;
import com.brividex.eleanor.model.dto.request.QrisRefundRequestDto;
import com.brividex.eleanor.model.dto.response.QrisRefundResponseDto;
import com.brividex.eleanor.service.RefundService;
import com.brividex.eleanor.util.HttpStatusMapper;

import java.util.UUID;

import lombok.RequiredArgsConstructor;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * The refund the platform asks for. The platform does not sign this call, so it carries none of
 * the Artajasa headers.
 */
@RestController
@RequestMapping(Path.BASE)
@RequiredArgsConstructor
public class RefundController {

    private final RefundService refundService;

    @PostMapping("/refund")
    public ResponseEntity<QrisRefundResponseDto> refund(@RequestBody QrisRefundRequestDto request) {
        QrisRefundResponseDto response = refundService.refund(UUID.randomUUID().toString(), request);
        // The tests show Artajasa's HTTP errors arriving here as codes: 401 becomes 03 with HTTP
        // 400, and 408 becomes 68 with HTTP 503, with success false in both.
        return ResponseEntity.status(HttpStatusMapper.mapToHttpStatus(response.getData().getResponseCode()))
                .body(response);
    }
}
