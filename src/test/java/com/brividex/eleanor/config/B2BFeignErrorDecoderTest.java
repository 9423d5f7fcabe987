/*
 * Feeds B2BFeignErrorDecoder bare Feign responses of each status and checks the
 * FeignBusinessException it returns.
 */
package com.brividex.eleanor.config;

import static org.assertj.core.api.Assertions.assertThat;

import com.brividex.eleanor.constant.ResponseCodeEnum;
import com.brividex.eleanor.exception.FeignBusinessException;

import feign.Request;
import feign.Response;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class B2BFeignErrorDecoderTest {

    /**
     * Each row pairs an HTTP status with the expected code: 404 and 0 fall to SYSTEM_MALFUNCTION,
     * and 408 and 503 to SUSPEND_TRANSACTION.
     */
    @ParameterizedTest
    @CsvSource({"400, FORMAT_ERROR", "401, FORMAT_ERROR", "404, SYSTEM_MALFUNCTION", "408, SUSPEND_TRANSACTION",
            "503, SUSPEND_TRANSACTION", "500, SYSTEM_MALFUNCTION", "0, SYSTEM_MALFUNCTION"})
    void mapsHttpStatusToResponseCode(int status, ResponseCodeEnum expected) {
        // A POST with no body or headers, attached to the response below.
        Request request = Request.create(Request.HttpMethod.POST, "http://b2b/credit", Map.of(), null,
                StandardCharsets.UTF_8, null);
        Response response = Response.builder().status(status).request(request).headers(Map.of()).build();

        Exception decoded = new B2BFeignErrorDecoder().decode("B2BTransactionClient#paymentCredit", response);

        assertThat(decoded).isInstanceOfSatisfying(FeignBusinessException.class, e -> {
            assertThat(e.getResponseCode()).isEqualTo(expected);
            // status() still returns the HTTP status given to the decoder, because FeignException
            // keeps it.
            assertThat(e.status()).isEqualTo(status);
        });
    }
}
