package com.brividex.eleanor.model.dto.response;

import lombok.Getter;
import lombok.Setter;

/**
 * The B2B transaction service's reply envelope.
 */
@Getter
@Setter
public class ApiResponseDto<T> {

    private T data;
}
