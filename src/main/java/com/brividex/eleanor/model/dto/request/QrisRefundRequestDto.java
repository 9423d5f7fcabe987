package com.brividex.eleanor.model.dto.request;

import lombok.Getter;
import lombok.Setter;

/**
 * Refund request from the platform; the payload is the refund as a JSON string.
 */
@Getter
@Setter
public class QrisRefundRequestDto {

    private String payload;
}
