/*
 * Handles a QR payment credit by turning the incoming request into a B2B transaction request,
 * sending it through B2BTransactionClient, and answering with a 0210 message that echoes the
 * request fields. credit drives the flow: setupRequestArtajasa builds the outbound request,
 * mapResponseFeignToController builds the approved reply, and buildErrorResponse builds the
 * failure reply. Both replies start from copyRequestFieldsToResponse, so success and error answers
 * carry the same request fields. The service keeps no mutable state of its own. Amount and QR
 * reference parsing go to ArtajasaParserService, and object conversion and date handling go to
 * CommonUtil.
 */
package com.brividex.eleanor.service;

import com.brividex.eleanor.constant.Artajasa;
import com.brividex.eleanor.constant.ResponseCodeEnum;
import com.brividex.eleanor.exception.FeignBusinessException;
import com.brividex.eleanor.logging.LoggingUtil;
import com.brividex.eleanor.model.dto.request.QRPaymentCreditRequestDto;
import com.brividex.eleanor.model.dto.request.feign.TransactionPaymentCreditFeignRequestDto;
import com.brividex.eleanor.model.dto.response.ApiResponseDto;
import com.brividex.eleanor.model.dto.response.QRPaymentCreditResponseDto;
import com.brividex.eleanor.model.dto.response.feign.TransactionPaymentCreditFeignResponseDto;
import com.brividex.eleanor.proxy.B2BTransactionClient;
import com.brividex.eleanor.util.ArtajasaParserService;
import com.brividex.eleanor.util.CommonUtil;

import java.math.BigDecimal;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class PaymentService {

    /**
     * Outbound client whose paymentCredit call is the single remote step of credit; a
     * FeignBusinessException from it becomes a business error reply.
     */
    private final B2BTransactionClient b2BTransactionClient;

    /**
     * Parses the fixed-length amount strings and pulls the QR reference number out of the national
     * additional data.
     */
    private final ArtajasaParserService artajasaParserService;

    /**
     * Process payment credit request
     * Flow: Controller RQ -> Feign RQ -> Feign RS -> Controller RS
     */
    public QRPaymentCreditResponseDto credit(String traceId, QRPaymentCreditRequestDto request) {
        // Failures inside this block are turned into a 0210 error reply rather than rethrown. A
        // business error keeps the B2B response code, and anything else, such as a
        // NullPointerException from a missing response body, becomes SYSTEM_MALFUNCTION.
        try {
            // 1. Transform Controller RQ to Feign RQ
            TransactionPaymentCreditFeignRequestDto requestFeign = setupRequestArtajasa(request);

            // 2. Call B2B Transaction Feign
            ApiResponseDto<TransactionPaymentCreditFeignResponseDto> responseFeignDto = b2BTransactionClient.paymentCredit(requestFeign);
            // The response envelope's data is converted into the typed feign response before
            // mapping; only its invoice number is read afterwards.
            TransactionPaymentCreditFeignResponseDto responseFeign = CommonUtil.convertObject(responseFeignDto.getData(), TransactionPaymentCreditFeignResponseDto.class);

            // 3. Transform Feign RS to Controller RS
            QRPaymentCreditResponseDto responseController = mapResponseFeignToController(request, responseFeign);
            // The response code is pulled null-safely from the reply and used only for the log
            // entry.
            LoggingUtil.logInfo(log, traceId, "Finish Payment Credit", responseController, extractResponseCode(responseController));

            return responseController;

        } catch (FeignBusinessException e) {
            // B2B returned business error
            QRPaymentCreditResponseDto errorResponse = buildErrorResponse(request, e.getResponseCode());
            // The HTTP status, the B2B code and the message go into the log text only; the caller
            // sees just the mapped response code.
            String errorMsg = String.format("B2B Feign error - Status: %d, ResponseCode: %s, Message: %s",
                    e.getHttpStatus(), e.getResponseCode().getCode(), e.getMessage());
            LoggingUtil.logError(log, traceId, "Payment Credit Error", errorResponse, e.getResponseCode().getCode(), errorMsg, e);
            return errorResponse;

        } catch (Exception e) {
            // Generic system error
            QRPaymentCreditResponseDto errorResponse = buildErrorResponse(request, ResponseCodeEnum.SYSTEM_MALFUNCTION);
            LoggingUtil.logError(log, traceId, "Payment Credit Error", errorResponse, ResponseCodeEnum.SYSTEM_MALFUNCTION.getCode(), e.getMessage(), e);
            return errorResponse;
        }
    }

    /**
     * Extract ResponseCode safely from response object
     */
    private String extractResponseCode(QRPaymentCreditResponseDto response) {
        // Returns null when the wrapper or its inner RS is missing, so logging never fails on a
        // partial reply.
        return response != null && response.getQrPaymentCreditRS() != null
                ? response.getQrPaymentCreditRS().getResponseCode()
                : null;
    }

    /**
     * Transform Controller RQ to Feign RQ (setup for Artajasa)
     */
    private TransactionPaymentCreditFeignRequestDto setupRequestArtajasa(QRPaymentCreditRequestDto request) {
        // Every field below is read from this inner RQ, so a request without it fails here and
        // ends in the generic SYSTEM_MALFUNCTION branch.
        QRPaymentCreditRequestDto.QRPaymentCreditRQ qr = request.getQrPaymentCreditRQ();

        // Parse amounts - Use fixed-length parsing
        BigDecimal totalAmount = artajasaParserService.parseFixedLengthAmount(qr.getTrxAmount());

        // Fee amount: the first character is skipped before parsing
        String trxFeeAmount = qr.getTrxFeeAmount();
        // The fee must be longer than one character, because its first character is dropped before
        // parsing. For example, "C00000150" is parsed as "00000150", while null or a
        // single-character value gives a fee of zero.
        BigDecimal amountFee = trxFeeAmount != null && trxFeeAmount.length() > 1 ?
                artajasaParserService.parseFixedLengthAmount(trxFeeAmount.substring(1)) : BigDecimal.ZERO;

        // Extract merchant name (split by 3 or more whitespace, take first part)
        String merchantName = "";
        if (qr.getMerchantNameLocation() != null) {
            // Merchant name and location are separated by runs of three or more whitespace
            // characters. For example, "WARUNG MAKAN   JAKARTA" gives "WARUNG MAKAN", because
            // single spaces inside the name are kept. A value made only of such whitespace splits
            // into an empty array, which is why the length is checked.
            String[] parts = qr.getMerchantNameLocation().split("\\s{3,}");
            merchantName = parts.length > 0 ? parts[0].trim() : "";
        }

        // Build Feign request with correct field mapping
        TransactionPaymentCreditFeignRequestDto requestDto = new TransactionPaymentCreditFeignRequestDto();
        // Switching and forwarding ID come from Artajasa constants. The request's own forwardingID
        // is not sent; it is only echoed in the reply.
        requestDto.setSwitching(Artajasa.INSTITUTION_NAME);
        requestDto.setProcessingCode(qr.getTrxCode());
        requestDto.setApprovalCode(qr.getApprovalCode());
        requestDto.setCurrencyNumber(qr.getTrxCurrencyCode());
        requestDto.setRetrievalReferenceNumber(qr.getRetrievalReferenceNumber());
        requestDto.setFeeAmount(amountFee);
        requestDto.setTransactionAmount(totalAmount);
        requestDto.setSystemTraceAuditNumber(qr.getMsgSTAN());

        // Format dates
        requestDto.setTransmissionDateTime(CommonUtil.addYear(qr.getTransmissionDateTime()));
        // The local transaction date-time is the result of CommonUtil.addYear on the date,
        // followed directly by the raw time string.
        requestDto.setLocalTransactionDateTime(CommonUtil.addYear(qr.getTrxDate()) + qr.getTrxTime());
        requestDto.setSettlementDate(CommonUtil.addYear(qr.getSettlementDate()));
        requestDto.setCaptureDate(CommonUtil.addYear(qr.getCaptureDate()));

        // The forwarding ID is taken from the constant, so it stays the same whatever the request
        // carries.
        requestDto.setForwardingId(Artajasa.INSTITUTION_ID);
        requestDto.setPosEntryMode(qr.getPosEntryMode());
        requestDto.setAdditionalData(qr.getAdditionalDataPrivate());
        requestDto.setAdditionalDataNational(qr.getAdditionalDataNational());
        requestDto.setMerchantPan(qr.getTrxPAN());
        requestDto.setMerchantCategoryCode(qr.getMerchantType());
        requestDto.setAcquirerId(qr.getAcquirerID());
        // Terminal and merchant IDs are trimmed for the B2B call, while the reply echoes the
        // untrimmed originals.
        requestDto.setTerminalId(qr.getTerminalID() != null ? qr.getTerminalID().trim() : null);
        requestDto.setMerchantId(qr.getMerchantID() != null ? qr.getMerchantID().trim() : null);
        requestDto.setMerchantName(merchantName);
        requestDto.setCustomerPan(qr.getTrxPAN());
        requestDto.setIssuerId(qr.getIssuerID());
        requestDto.setCustomerData(qr.getAdditionalDataPrivate());
        // The QR reference number is derived from the national additional data by the parser,
        // separately from the raw copy set just above.
        requestDto.setQrReferenceNumber(artajasaParserService.parseQrReferenceNumber(qr.getAdditionalDataNational()));
        // The whole incoming request is serialized and sent along as the payload.
        requestDto.setPayload(CommonUtil.objectToString(request));

        return requestDto;
    }

    /**
     * Transform Feign RS to Controller RS
     */
    private QRPaymentCreditResponseDto mapResponseFeignToController(QRPaymentCreditRequestDto request, TransactionPaymentCreditFeignResponseDto responseFeign) {
        // The approved reply is built only when paymentCredit returned without throwing. The B2B
        // response code itself is not inspected.
        QRPaymentCreditRequestDto.QRPaymentCreditRQ qr = request.getQrPaymentCreditRQ();

        // Build QRPaymentCreditRS and copy all fields from request
        QRPaymentCreditResponseDto.QRPaymentCreditRS response = copyRequestFieldsToResponse(qr);

        // Override specific fields for approved response
        response.setMsgType("0210");
        // The response code is fixed to APPROVED, overwriting nothing from the request, since the
        // copy helper leaves it unset.
        response.setResponseCode(ResponseCodeEnum.APPROVED.getCode());

        // Use B2B response for specific fields
        response.setRetrievalReferenceNumber(
                responseFeign.getInvoiceNumber() != null && !responseFeign.getInvoiceNumber().isEmpty()
                        ? responseFeign.getInvoiceNumber()
                        : qr.getRetrievalReferenceNumber()
        );
        // The retrieval reference number is replaced by the B2B invoice number when that number is
        // non-empty, and otherwise keeps the request's value. For example, an invoice of "" leaves
        // the request's RRN in place. The invoice field itself becomes "" when the number is null.
        response.setInvoiceNumber(responseFeign.getInvoiceNumber() != null ? responseFeign.getInvoiceNumber() : "");

        // Wrap in QRPaymentCreditResponseDto
        QRPaymentCreditResponseDto responseDto = new QRPaymentCreditResponseDto();
        responseDto.setQrPaymentCreditRS(response);

        return responseDto;
    }

    /**
     * Build error response with all required fields
     */
    private QRPaymentCreditResponseDto buildErrorResponse(QRPaymentCreditRequestDto request, ResponseCodeEnum errorCode) {
        // This path is reached from both catch branches, so it relies on the request and its inner
        // RQ being present.
        QRPaymentCreditRequestDto.QRPaymentCreditRQ qr = request.getQrPaymentCreditRQ();

        // Build QRPaymentCreditRS and copy all fields from request
        QRPaymentCreditResponseDto.QRPaymentCreditRS response = copyRequestFieldsToResponse(qr);

        // Override specific fields for error response
        response.setMsgType("0210");
        // The error code comes from either the B2B exception or SYSTEM_MALFUNCTION. The invoice is
        // blank because no B2B result exists, and the RRN stays the request's value.
        response.setResponseCode(errorCode.getCode());
        response.setInvoiceNumber("");

        // Wrap in QRPaymentCreditResponseDto
        QRPaymentCreditResponseDto responseDto = new QRPaymentCreditResponseDto();
        responseDto.setQrPaymentCreditRS(response);

        return responseDto;
    }

    /**
     * Copy all fields from request to response
     */
    private QRPaymentCreditResponseDto.QRPaymentCreditRS copyRequestFieldsToResponse(
            QRPaymentCreditRequestDto.QRPaymentCreditRQ qr) {

        // Returns a fresh RS on every call, so the success and error builders can overwrite fields
        // without affecting each other.
        QRPaymentCreditResponseDto.QRPaymentCreditRS response = new QRPaymentCreditResponseDto.QRPaymentCreditRS();

        // Copy all fields from request to response (same field names)
        response.setTrxPAN(qr.getTrxPAN());
        response.setTrxCode(qr.getTrxCode());
        response.setTrxAmount(qr.getTrxAmount());
        // Optional amount, rate, date and currency fields are turned from null into "" so the
        // reply always carries them. Other fields are passed through unchanged, including nulls.
        response.setSettlementAmount(qr.getSettlementAmount() != null ? qr.getSettlementAmount() : "");
        response.setAccHolderAmount(qr.getAccHolderAmount() != null ? qr.getAccHolderAmount() : "");
        response.setTransmissionDateTime(qr.getTransmissionDateTime());
        response.setSettlementConversionRate(qr.getSettlementConversionRate() != null ? qr.getSettlementConversionRate() : "");
        response.setAccHolderConversionRate(qr.getAccHolderConversionRate() != null ? qr.getAccHolderConversionRate() : "");
        response.setMsgSTAN(qr.getMsgSTAN());
        response.setTrxTime(qr.getTrxTime());
        response.setTrxDate(qr.getTrxDate());
        response.setSettlementDate(qr.getSettlementDate());
        response.setConversionDate(qr.getConversionDate() != null ? qr.getConversionDate() : "");
        response.setCaptureDate(qr.getCaptureDate());
        response.setMerchantType(qr.getMerchantType());
        response.setPosEntryMode(qr.getPosEntryMode());
        response.setTrxFeeAmount(qr.getTrxFeeAmount() != null ? qr.getTrxFeeAmount() : "");
        response.setAcquirerID(qr.getAcquirerID());
        // The request's forwardingID is echoed here even though the outbound B2B request used the
        // Artajasa constant instead.
        response.setForwardingID(qr.getForwardingID());
        response.setRetrievalReferenceNumber(qr.getRetrievalReferenceNumber());
        response.setApprovalCode(qr.getApprovalCode());
        response.setTerminalID(qr.getTerminalID());
        response.setMerchantID(qr.getMerchantID());
        response.setMerchantNameLocation(qr.getMerchantNameLocation());
        response.setAdditionalDataPrivate(qr.getAdditionalDataPrivate());
        response.setTrxCurrencyCode(qr.getTrxCurrencyCode());
        response.setSettlementCurrencyCode(qr.getSettlementCurrencyCode() != null ? qr.getSettlementCurrencyCode() : "");
        response.setAccHolderCurrencyCode(qr.getAccHolderCurrencyCode() != null ? qr.getAccHolderCurrencyCode() : "");
        response.setIssuerID(qr.getIssuerID());
        response.setFromAccount(qr.getFromAccount());

        return response;
    }
}
