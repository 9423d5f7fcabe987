package com.brividex.eleanor.service;

import com.brividex.eleanor.constant.ResponseErrorCodeEnum;
import com.brividex.eleanor.exception.CustomException;
import com.brividex.eleanor.util.HMACUtil;

import java.util.Locale;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

/**
 * Service for validating HTTP headers and request signatures.
 * <p>
 * This service provides validation methods for:
 * <ul>
 *   <li>Content-Type header validation</li>
 *   <li>Date header extraction and validation</li>
 *   <li>HMAC signature validation</li>
 * </ul>
 * </p>
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class HeaderValidationService {

  private final HMACUtil hmacUtil;

  /**
   * Validates the Content-Type header.
   * <p>
   * Ensures that the Content-Type header is present and is set to "application/json".
   * This method strips any charset parameters before comparison.
   * </p>
   *
   * @param contentType The Content-Type header value to validate
   * @throws CustomException if the Content-Type header is missing or is not "application/json"
   */
  public void validateContentType(String contentType) {
    if (contentType == null || contentType.trim().isEmpty()) {
      throw new CustomException(
          ResponseErrorCodeEnum.MALFORMED_BODY.getCode(),
          "Content-Type header is required",
          HttpStatus.BAD_REQUEST
      );
    }

    // Strip charset parameter if present (e.g., "application/json;charset=UTF-8" -> "application/json")
    String contentTypeWithoutCharset = contentType.split(";")[0].trim();

    if (!"application/json".equalsIgnoreCase(contentTypeWithoutCharset)) {
      throw new CustomException(
          ResponseErrorCodeEnum.MALFORMED_BODY.getCode(),
          "Content-Type must be application/json",
          HttpStatus.BAD_REQUEST
      );
    }
  }

  /**
   * Validates and extracts the date header value.
   * <p>
   * This method returns the trimmed date header value. If not present,
   * an empty string is returned.
   * </p>
   *
   * @param dateHeader The date header value
   * @return The trimmed date header value, or empty string if not present
   */
  public String validateDateHeader(String dateHeader) {
    if (dateHeader != null && !dateHeader.trim().isEmpty()) {
      return dateHeader.trim();
    }
    return "";
  }

  /**
   * Validates the HMAC signature for the request.
   * <p>
   * This method constructs the signature input from the request body and date header,
   * then verifies it against the provided signature.
   * The signature is verified against the trimmed signature header value.
   * </p>
   *
   * @param requestBody     The raw request body as a string
   * @param dateHeader      The date header value
   * @param signatureHeader The signature header value
   * @throws CustomException if the signature is missing or invalid
   */
  public void validateSignature(String requestBody, String dateHeader, String signatureHeader) {
    if (signatureHeader == null || signatureHeader.trim().isEmpty()) {
      throw new CustomException(
          ResponseErrorCodeEnum.INVALID_SIGNATURE.getCode(),
          "Signature header is required",
          HttpStatus.UNAUTHORIZED
      );
    }

    String trimmedBody = requestBody != null ? requestBody.replaceAll(" ", "") : "";
    String uppercasedBody = trimmedBody.toUpperCase(Locale.ROOT);
    String timestamp = (dateHeader != null && !dateHeader.isEmpty()) ? dateHeader : "";
    String signatureData = uppercasedBody + ":" + timestamp;

    // Trim signature before verification to handle any leading/trailing spaces
    boolean isValid = hmacUtil.verify(signatureData, signatureHeader.trim());

    if (!isValid) {
      // Log detailed information for debugging
      log.error("Invalid signature for request. " +
              "Signature data used (first 100 chars): {} (body length: {}, date: {})",
          signatureData.length() > 100 ? signatureData.substring(0, 100) : signatureData,
          requestBody != null ? requestBody.length() : 0,
          dateHeader);

      throw new CustomException(
          ResponseErrorCodeEnum.INVALID_SIGNATURE.getCode(),
          "Invalid signature",
          HttpStatus.UNAUTHORIZED
      );
    } else {
      // Log successful validation for debugging
      log.debug("Signature validation successful. Data length: {}, Date: {}",
          signatureData.length(), dateHeader);
    }
  }
}
