package com.brividex.eleanor.service;

import com.brividex.eleanor.constant.Artajasa;
import com.brividex.eleanor.logging.LoggingUtil;
import com.brividex.eleanor.model.dto.request.QRRefundRequestDto;
import com.brividex.eleanor.model.dto.request.QrisRefundRequestDto;
import com.brividex.eleanor.model.dto.response.QRRefundResponseDto;
import com.brividex.eleanor.model.dto.response.QrisRefundResponseDto;
import com.brividex.eleanor.proxy.ArtajasaClient;
import com.brividex.eleanor.util.CommonUtil;

import feign.FeignException;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

/**
 * Service for refund operations
 * Uses ArtajasaClient
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class RefundService {

    private final ArtajasaClient artajasaClient;

    /**
     * Process refund using QRIS Feign
     * Flow: Controller RQ -> QRIS Feign RQ (artajasa) -> Artajasa Client -> QRIS Feign RS -> Controller RS
     * Error handling wrapped at top level to ensure consistent error response
     */
    public QrisRefundResponseDto refund(String traceId, QrisRefundRequestDto request) {
        // All failures end in a reply with success set to false. HTTP errors from Feign get a
        // mapped code, and anything else gets "70".
        try {
            // 1. Transform Controller RQ to Feign RQ
            QRRefundRequestDto requestFeign = setupRequestArtajasa(request);

            // 2. Call Artajasa Client
            LoggingUtil.logInfo(log, traceId, "Connect to artajasa", requestFeign, null);
            QRRefundResponseDto responseFeign = artajasaClient.refund(requestFeign);
            LoggingUtil.logInfo(log, traceId, "Finish Connect to artajasa", responseFeign, null);

            // 3. Transform QRIS Feign RS (artajasa) to Controller RS
            QrisRefundResponseDto responseController = mapResponseFeignToController(responseFeign, LocalDateTime.now());
            LoggingUtil.logInfo(log, traceId, "Finish Refund", responseController, extractResponseCode(responseController));

            return responseController;

        } catch (FeignException e) {
            // Feign threw exception - map HTTP status to response code
            String responseCode = mapHttpErrorToResponseCode(e.status());
            // The code comes from the HTTP status. Statuses outside the table fall back to "70",
            // the same code the generic handler uses.
            QrisRefundResponseDto errorResponse = buildErrorResponse(responseCode, LocalDateTime.now());
            String errorMsg = String.format("Feign error - Status: %d, Message: %s", e.status(), e.getMessage());
            LoggingUtil.logError(log, traceId, "Refund Error", errorResponse, responseCode, errorMsg, e);
            return errorResponse;

        } catch (Exception e) {
            // Generic system error
            QrisRefundResponseDto errorResponse = buildErrorResponse("70", LocalDateTime.now());
            LoggingUtil.logError(log, traceId, "Refund Error", errorResponse, "70", e.getMessage(), e);
            return errorResponse;
        }
    }

    /**
     * Extract ResponseCode safely from response object
     */
    private String extractResponseCode(QrisRefundResponseDto response) {
        return response != null && response.getData() != null
                ? response.getData().getResponseCode()
                : null;
    }

    /**
     * Transform Controller RQ to QRIS Feign RQ (artajasa setup)
     * Supports both nested format (qrRefundRQ wrapper) and direct format (fields directly)
     */
    private QRRefundRequestDto setupRequestArtajasa(QrisRefundRequestDto requestController) {
        // The payload is a JSON string that may hold the fields either under a qrRefundRQ wrapper
        // or at the top level.
        String payloadJson = requestController.getPayload();

        // Try nested format first (with qrRefundRQ wrapper)
        QRRefundRequestDto requestFeign = CommonUtil.convertObject(payloadJson, QRRefundRequestDto.class);

        // If nested format is missing or empty, try direct format (fields directly in payload)
        if (requestFeign == null || requestFeign.getQrRefundRQ() == null) {
            // This is the fallback to the top-level format. If this conversion also yields null,
            // reading forwardingID below throws and refund answers with "70".
            QRRefundRequestDto.QRRefundRQ innerRQ = CommonUtil.convertObject(payloadJson, QRRefundRequestDto.QRRefundRQ.class);
            requestFeign = new QRRefundRequestDto();
            requestFeign.setQrRefundRQ(innerRQ);
        }

        // Set required fields for Artajasa
        QRRefundRequestDto.QRRefundRQ qrRefundRQ = requestFeign.getQrRefundRQ();
        // Defaults apply only when the field is null or empty. Values sent by the caller are kept.
        if (qrRefundRQ.getForwardingID() == null || qrRefundRQ.getForwardingID().isEmpty()) {
            qrRefundRQ.setForwardingID(Artajasa.INSTITUTION_ID);
        }
        if (qrRefundRQ.getMsgType() == null || qrRefundRQ.getMsgType().isEmpty()) {
            qrRefundRQ.setMsgType("0200");
        }

        return requestFeign;
    }

    /**
     * Transform QRIS Feign RS (from artajasa) to Controller RS
     */
    private QrisRefundResponseDto mapResponseFeignToController(QRRefundResponseDto responseFeign, LocalDateTime timestamp) {
        QrisRefundResponseDto responseController = new QrisRefundResponseDto();
        QRRefundResponseDto.QRRefundRS qrRefundRS = responseFeign.getQrRefundRS();

        // Determine success based on response code ("00" = success in ISO 8583)
        boolean isSuccess = "00".equals(qrRefundRS.getResponseCode());
        responseController.setSuccess(isSuccess);

        // Map response data
        QrisRefundResponseDto.RefundData data = new QrisRefundResponseDto.RefundData();
        data.setResponseCode(qrRefundRS.getResponseCode() != null ? qrRefundRS.getResponseCode() : "99");

        // Include full QRRefundResponseDto (QRIS Feign format) as payload
        String payloadJson = CommonUtil.objectToString(responseFeign);
        // The whole Artajasa response goes into the payload. Error replies carry "{}" instead.
        data.setPayload(payloadJson);

        responseController.setData(data);
        responseController.setTimestamp(formatTimestamp(timestamp));

        return responseController;
    }

    /**
     * Map HTTP status code to ISO 8583 response code for error handling
     */
    private String mapHttpErrorToResponseCode(int httpStatus) {
        // Several statuses share a code: 401 and 403 both map to "03". Any other status, 500
        // included, gives "70".
        return switch (httpStatus) {
            case 400 -> "30";
            case 401, 403 -> "03";
            case 404 -> "12";
            case 408 -> "68";
            case 503 -> "90";
            default -> "70";
        };
    }

    /**
     * Build error response
     */
    private QrisRefundResponseDto buildErrorResponse(String responseCode, LocalDateTime timestamp) {
        QrisRefundResponseDto responseController = new QrisRefundResponseDto();
        responseController.setSuccess(false);

        QrisRefundResponseDto.RefundData data = new QrisRefundResponseDto.RefundData();
        data.setResponseCode(responseCode);
        data.setPayload("{}");

        responseController.setData(data);
        responseController.setTimestamp(formatTimestamp(timestamp));

        return responseController;
    }

    /**
     * Format timestamp in required format: "yyyy-MM-dd HH:mm:ss +GMT_offset"
     */
    private String formatTimestamp(LocalDateTime timestamp) {
        // The offset comes from the JVM's default zone, and pattern Z prints it without a colon,
        // so a server on UTC+7 ends the timestamp with "+0700".
        ZonedDateTime zonedDateTime = timestamp.atZone(ZoneId.systemDefault());
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss Z");
        return zonedDateTime.format(formatter);
    }

}
