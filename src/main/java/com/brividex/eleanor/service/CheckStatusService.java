package com.brividex.eleanor.service;

import com.brividex.eleanor.constant.Artajasa;
import com.brividex.eleanor.constant.ResponseCodeEnum;
import com.brividex.eleanor.exception.FeignBusinessException;
import com.brividex.eleanor.logging.LoggingUtil;
import com.brividex.eleanor.model.dto.request.QRCheckStatusRequestDto;
import com.brividex.eleanor.model.dto.request.feign.TransactionCheckStatusFeignRequestDto;
import com.brividex.eleanor.model.dto.response.ApiResponseDto;
import com.brividex.eleanor.model.dto.response.QRCheckStatusResponseDto;
import com.brividex.eleanor.model.dto.response.feign.TransactionCheckStatusFeignResponseDto;
import com.brividex.eleanor.proxy.B2BTransactionClient;
import com.brividex.eleanor.util.ArtajasaParserService;
import com.brividex.eleanor.util.CommonUtil;

import java.math.BigDecimal;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

/**
 * Service class for QR Code check status operations.
 * <p>
 * This service handles the business logic for checking the status of QR payment transactions.
 * </p>
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class CheckStatusService {

  private final B2BTransactionClient b2BTransactionClient;
  private final ArtajasaParserService artajasaParserService;

  /**
   * Checks the status of a QR payment transaction via Artajasa.
   * <p>
   * This method processes the check status request, converts it to Feign-compatible DTOs,
   * and handles the response from the B2B transaction service. Errors are caught and mapped
   * to appropriate error response codes.
   * </p>
   *
   * @param traceId The trace ID for request tracking
   * @param request The check status request from Artajasa
   * @return The check status response, or error response if exception occurs
   */
  public QRCheckStatusResponseDto checkStatusArtajasa(String traceId,
      QRCheckStatusRequestDto request) {
    try {
      TransactionCheckStatusFeignRequestDto requestFeign = setupRequestArtajasa(request);

      ApiResponseDto<TransactionCheckStatusFeignResponseDto> responseFeignDto =
          b2BTransactionClient.checkStatus(requestFeign);
      TransactionCheckStatusFeignResponseDto responseFeign =
          CommonUtil.convertObject(responseFeignDto.getData(),
              TransactionCheckStatusFeignResponseDto.class);

      QRCheckStatusResponseDto responseController = mapResponseFeignToController(request,
          responseFeign);

      LoggingUtil.logInfo(log, traceId, "Finish Check Status", responseController,
          extractResponseCode(responseController));

      return responseController;
    } catch (FeignBusinessException e) {
      // Handle Feign business errors
      QRCheckStatusResponseDto errorResponse = buildErrorResponse(request, e.getResponseCode());
      String errorMsg = String.format(
          "B2B Feign error - Status: %d, ResponseCode: %s, Message: %s",
          e.getHttpStatus(),
          e.getResponseCode().getCode(),
          e.getMessage()
      );

      LoggingUtil.logError(log, traceId, "Check Status Error", errorResponse,
          e.getResponseCode().getCode(), errorMsg, e);

      return errorResponse;
    } catch (Exception e) {
      // Handle other exceptions
      QRCheckStatusResponseDto errorResponse =
          buildErrorResponse(request, ResponseCodeEnum.SYSTEM_MALFUNCTION);

      LoggingUtil.logError(log, traceId, "Check Status Error", errorResponse,
          ResponseCodeEnum.SYSTEM_MALFUNCTION.getCode(), e.getMessage(), e);

      return errorResponse;
    }
  }

  /**
   * Extracts the response code from a QRCheckStatusResponseDto.
   * <p>
   * This method safely navigates the response structure to retrieve the response code
   * from the qrCheckStatusRS nested object.
   * </p>
   *
   * @param response The QRCheckStatusResponseDto to extract the code from
   * @return The response code string from the response, or null if response or nested object is null
   */
  private String extractResponseCode(QRCheckStatusResponseDto response) {
    return (response != null && response.getQrCheckStatusRS() != null)
        ? response.getQrCheckStatusRS().getResponseCode()
        : null;
  }

  /**
   * Sets up the check status request DTO from the Artajasa format to the B2B transaction format.
   * <p>
   * This method performs the following transformations:
   * <ul>
   * <li>Trims spaces from terminalID and merchantID</li>
   * <li>Parses merchant name from merchantNameLocation (extracts text before 3+ consecutive spaces)</li>
   * <li>Parses fee amount from trxFeeAmount (skipping its first character)</li>
   * <li>Parses transaction amount from trxAmount</li>
   * <li>Parses QR reference number from additional data national</li>
   * <li>Adds year to transmissionDateTime, trxDate, settlementDate, and captureDate</li>
   * <li>Concatenates year with trxDate and trxTime for localTransactionDateTime</li>
   * <li>Converts request object to payload string</li>
   * </ul>
   * </p>
   *
   * @param request The check status request DTO from Artajasa
   * @return The parsed and transformed DTO ready for the feign request
   */
  private TransactionCheckStatusFeignRequestDto setupRequestArtajasa(
      QRCheckStatusRequestDto request) {
    QRCheckStatusRequestDto.QRCheckStatusRQ qr = request.getQrCheckStatusRQ();

    // Parse amount fields using common method
    BigDecimal totalAmount = artajasaParserService.parseFixedLengthAmount(qr.getTrxAmount());
    String trxFeeAmount = qr.getTrxFeeAmount();
    BigDecimal amountFee = (trxFeeAmount != null && trxFeeAmount.length() > 1)
        ? artajasaParserService.parseFixedLengthAmount(trxFeeAmount.substring(1))
        : BigDecimal.ZERO;

    // Parse merchant name from merchantNameLocation (text before 3+ consecutive spaces)
    String merchantName = "";
    if (qr.getMerchantNameLocation() != null) {
      String[] parts = qr.getMerchantNameLocation().split("\\s{3,}");
      merchantName = parts.length > 0 ? parts[0].trim() : "";
    }

    // Build the DTO
    TransactionCheckStatusFeignRequestDto requestDto =
        new TransactionCheckStatusFeignRequestDto();
    requestDto.setSwitching(Artajasa.INSTITUTION_NAME);
    requestDto.setProcessingCode(qr.getTrxCode());
    requestDto.setApprovalCode(qr.getApprovalCode());
    requestDto.setCurrencyNumber(qr.getTrxCurrencyCode());
    requestDto.setRetrievalReferenceNumber(qr.getRetrievalReferenceNumber());
    requestDto.setFeeAmount(amountFee);
    requestDto.setTransactionAmount(totalAmount);
    requestDto.setSystemTraceAuditNumber(qr.getMsgSTAN());
    requestDto.setTransmissionDateTime(CommonUtil.addYear(qr.getTransmissionDateTime()));
    requestDto.setLocalTransactionDateTime(
        CommonUtil.addYear(qr.getTrxDate()) + qr.getTrxTime());
    requestDto.setSettlementDate(CommonUtil.addYear(qr.getSettlementDate()));
    requestDto.setCaptureDate(CommonUtil.addYear(qr.getCaptureDate()));
    requestDto.setForwardingId(Artajasa.INSTITUTION_ID);
    requestDto.setPosEntryMode(qr.getPosEntryMode());
    requestDto.setAdditionalData(qr.getAdditionalDataPrivate());
    requestDto.setAdditionalDataNational(qr.getAdditionalDataNational());
    requestDto.setMerchantPan(qr.getTrxPAN());
    requestDto.setMerchantCategoryCode(qr.getMerchantType());
    requestDto.setAcquirerId(qr.getAcquirerID());
    requestDto.setTerminalId(qr.getTerminalID() != null ? qr.getTerminalID().trim() : null);
    requestDto.setMerchantId(qr.getMerchantID() != null ? qr.getMerchantID().trim() : null);
    requestDto.setMerchantName(merchantName);
    requestDto.setCustomerPan(qr.getTrxPAN());
    requestDto.setIssuerId(qr.getIssuerID());
    requestDto.setCustomerData(qr.getAdditionalDataPrivate());
    requestDto.setQrReferenceNumber(
        artajasaParserService.parseQrReferenceNumber(qr.getAdditionalDataNational()));
    requestDto.setPayload(CommonUtil.objectToString(request));

    return requestDto;
  }

  /**
   * Maps the feign response to the Artajasa controller response format.
   * <p>
   * This method transforms the response DTO by:
   * <ul>
   * <li>Setting the message type to "0210"</li>
   * <li>Setting the response code to the approved code</li>
   * <li>Mapping all fields from the request to the response</li>
   * <li>Setting the invoice number from the feign response if available</li>
   * </ul>
   * </p>
   *
   * @param request     The original check status request DTO from Artajasa
   * @param responseFeign The response DTO from the feign call
   * @return The mapped response DTO for Artajasa controller
   */
  private QRCheckStatusResponseDto mapResponseFeignToController(
      QRCheckStatusRequestDto request,
      TransactionCheckStatusFeignResponseDto responseFeign) {
    QRCheckStatusRequestDto.QRCheckStatusRQ qr = request.getQrCheckStatusRQ();

    QRCheckStatusResponseDto.QRCheckStatusRS response = copyRequestFieldsToResponse(qr);
    response.setMsgType("0210");
    response.setResponseCode(ResponseCodeEnum.APPROVED.getCode());
    response.setInvoiceNumber(
        responseFeign.getInvoiceNumber() != null ? responseFeign.getInvoiceNumber() : "");

    QRCheckStatusResponseDto responseDto = new QRCheckStatusResponseDto();
    responseDto.setQrCheckStatusRS(response);
    return responseDto;
  }

  /**
   * Builds an error response for check status when an exception occurs.
   *
   * @param request   The original check status request DTO
   * @param errorCode The error code to set in the response
   * @return The error response DTO with the specified error code
   */
  private QRCheckStatusResponseDto buildErrorResponse(
      QRCheckStatusRequestDto request,
      ResponseCodeEnum errorCode) {
    QRCheckStatusRequestDto.QRCheckStatusRQ qr = request.getQrCheckStatusRQ();

    QRCheckStatusResponseDto.QRCheckStatusRS response = copyRequestFieldsToResponse(qr);
    response.setMsgType("0210");
    response.setResponseCode(errorCode.getCode());
    response.setInvoiceNumber("");

    QRCheckStatusResponseDto responseDto = new QRCheckStatusResponseDto();
    responseDto.setQrCheckStatusRS(response);
    return responseDto;
  }

  /**
   * Copies request fields from the request to a new response DTO.
   * <p>
   * This helper method copies all relevant fields from the check status request DTO
   * to a new response DTO. It handles null values by setting them to empty strings
   * for fields that can be null, ensuring the response format is consistent.
   * </p>
   *
   * @param qr The request DTO to copy fields from
   * @return A new response DTO with all fields copied from the request
   */
  private QRCheckStatusResponseDto.QRCheckStatusRS copyRequestFieldsToResponse(
      QRCheckStatusRequestDto.QRCheckStatusRQ qr) {
    QRCheckStatusResponseDto.QRCheckStatusRS response =
        new QRCheckStatusResponseDto.QRCheckStatusRS();
    response.setTrxPAN(qr.getTrxPAN());
    response.setTrxCode(qr.getTrxCode());
    response.setTrxAmount(qr.getTrxAmount());
    response.setSettlementAmount(qr.getSettlementAmount() != null ? qr.getSettlementAmount() : "");
    response.setAccHolderAmount(qr.getAccHolderAmount() != null ? qr.getAccHolderAmount() : "");
    response.setTransmissionDateTime(qr.getTransmissionDateTime());
    response.setSettlementConversionRate(
        qr.getSettlementConversionRate() != null ? qr.getSettlementConversionRate() : "");
    response.setAccHolderConversionRate(
        qr.getAccHolderConversionRate() != null ? qr.getAccHolderConversionRate() : "");
    response.setMsgSTAN(qr.getMsgSTAN());
    response.setTrxTime(qr.getTrxTime());
    response.setTrxDate(qr.getTrxDate());
    response.setSettlementDate(qr.getSettlementDate() != null ? qr.getSettlementDate() : "");
    response.setConversionDate(qr.getConversionDate() != null ? qr.getConversionDate() : "");
    response.setCaptureDate(qr.getCaptureDate());
    response.setMerchantType(qr.getMerchantType());
    response.setPosEntryMode(qr.getPosEntryMode());
    response.setTrxFeeAmount(qr.getTrxFeeAmount() != null ? qr.getTrxFeeAmount() : "");
    response.setAcquirerID(qr.getAcquirerID());
    response.setForwardingID(qr.getForwardingID());
    response.setRetrievalReferenceNumber(qr.getRetrievalReferenceNumber());
    response.setApprovalCode(qr.getApprovalCode());
    response.setTerminalID(qr.getTerminalID());
    response.setMerchantID(qr.getMerchantID());
    response.setMerchantNameLocation(qr.getMerchantNameLocation());
    response.setAdditionalDataPrivate(qr.getAdditionalDataPrivate());
    response.setTrxCurrencyCode(qr.getTrxCurrencyCode());
    response.setSettlementCurrencyCode(
        qr.getSettlementCurrencyCode() != null ? qr.getSettlementCurrencyCode() : "");
    response.setAccHolderCurrencyCode(
        qr.getAccHolderCurrencyCode() != null ? qr.getAccHolderCurrencyCode() : "");
    response.setAdditionalDataNational(qr.getAdditionalDataNational());
    response.setIssuerID(qr.getIssuerID());
    response.setFromAccount(qr.getFromAccount());
    return response;
  }

}
