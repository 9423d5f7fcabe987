/*
 * Boots the whole application with fixed inbound and outbound HMAC secrets and drives it through
 * MockMvc. A JDK HttpServer started before the context records what the Feign clients send and
 * replies with whatever answer() last set. Each test sets that reply, makes one call, then checks
 * both our answer and the recorded outbound request. The received fields hold only the latest
 * outbound call.
 */
package com.brividex.eleanor;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsString;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Year;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

/**
 * The three jobs through the whole application and its real Feign clients. One HTTP server inside
 * the test stands in for both the B2B transaction service and Artajasa.
 */
@SpringBootTest(properties = {
        "service.eleanor.artajasa.inbound.hmac.secret=test-inbound-secret",
        "service.eleanor.artajasa.hmac.secret=test-outbound-secret"})
@AutoConfigureMockMvc
class EleanorServiceArtajasaApplicationTest {

    // Sent as the Date header and appended after a colon to the signed text, so changing it
    // changes every signature.
    private static final String DATE = "Thu, 17 Dec 2026 10:15:30 GMT";

    // Bare inner fields, wrapped per test as qrPaymentCreditRQ, qrCheckStatusRQ or qrRefundRQ, or
    // sent as is. The mapping assertions trace its padded terminalID and merchantNameLocation and
    // its zero-filled amounts.
    private static final String PAYMENT = """
            {"trxPAN": "9360000812345678901", "trxCode": "260000", "trxAmount": "000000025000",
             "transmissionDateTime": "1217101530", "msgSTAN": "123456", "trxTime": "101530",
             "trxDate": "1217", "settlementDate": "1218", "captureDate": "1217", "merchantType": "5812",
             "trxFeeAmount": "C00000000150", "retrievalReferenceNumber": "000000123456",
             "terminalID": "TERM01  ", "merchantNameLocation": "TOKO ABC    JAKARTA",
             "additionalDataNational": "62150511REF12345678", "trxCurrencyCode": "360"}""";

    private static final ObjectMapper JSON = new ObjectMapper();

    private static HttpServer standIn;

    // Volatile because the server's handler thread writes the received fields and reads the
    // answer, while the test thread does the opposite.
    private static volatile int answerStatus;
    private static volatile String answerBody;
    private static volatile String receivedPath;
    private static volatile Headers receivedHeaders;
    private static volatile String receivedBody;

    @Autowired
    private MockMvc mockMvc;

    // Runs before the Spring context starts, so the server is up and its port is known when these
    // properties are read.
    @DynamicPropertySource
    static void pointClientsAtStandIn(DynamicPropertyRegistry registry) throws IOException {
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        standIn = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One handler serves every path: it records the path, headers and body, then replies with
        // answerStatus and answerBody as JSON.
        standIn.createContext("/", exchange -> {
            receivedPath = exchange.getRequestURI().getPath();
            receivedHeaders = exchange.getRequestHeaders();
            receivedBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] reply = answerBody.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // Giving the exact length sends the reply with a fixed length rather than chunked.
            exchange.sendResponseHeaders(answerStatus, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        standIn.start();
        String url = "http://127.0.0.1:" + standIn.getAddress().getPort();
        // Both clients point at the same server, and the path tells them apart:
        // /service/transaction/... for the B2B service, /v1/refund for Artajasa.
        registry.add("spring.cloud.openfeign.client.config.b2b-transaction-client.url", () -> url);
        registry.add("service.eleanor.artajasa.url", () -> url);
    }

    @AfterAll
    static void stopStandIn() {
        standIn.stop(0);
    }

    @Test
    void paymentCreditSendsTheMappedTransactionAndAnswersTheInvoiceNumber() throws Exception {
        answer(200, "{\"data\":{\"invoiceNumber\":\"INV-1\"}}");

        // Signed with the inbound secret, so the call is accepted. The answer echoes the fields
        // with msgType 0210, code 00 and the invoice number.
        signed("/payment/credit", "{\"qrPaymentCreditRQ\": " + PAYMENT + "}", "test-inbound-secret")
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.qrPaymentCreditRS.msgType").value("0210"))
                .andExpect(jsonPath("$.qrPaymentCreditRS.responseCode").value("00"))
                .andExpect(jsonPath("$.qrPaymentCreditRS.invoiceNumber").value("INV-1"));

        JsonNode sent = JSON.readTree(receivedBody);
        assertThat(receivedPath).isEqualTo("/service/transaction/payment/credit");
        // Amounts reach the B2B service as decimals: 000000025000 as 250.00 and fee C00000000150
        // as 1.50.
        assertThat(sent.get("transactionAmount").decimalValue()).isEqualByComparingTo("250.00");
        assertThat(sent.get("feeAmount").decimalValue()).isEqualByComparingTo("1.50");
        // REF12345678 is the tail of additionalDataNational, TOKO ABC is the part of
        // merchantNameLocation before JAKARTA, and TERM01 has its trailing spaces removed.
        assertThat(sent.get("qrReferenceNumber").asText()).isEqualTo("REF12345678");
        assertThat(sent.get("merchantName").asText()).isEqualTo("TOKO ABC");
        assertThat(sent.get("terminalId").asText()).isEqualTo("TERM01");
        // Using Year.now() keeps these checks right in any year, matching the year addYear puts in
        // front.
        assertThat(sent.get("transmissionDateTime").asText()).isEqualTo(Year.now() + "1217101530");
        assertThat(sent.get("localTransactionDateTime").asText()).isEqualTo(Year.now() + "1217101530");
        // Only the Artajasa client signs, so the B2B call carries no Signature header.
        assertThat(receivedHeaders.containsKey("Signature")).isFalse();
    }

    @Test
    void checkStatusAnswersTheInvoiceNumber() throws Exception {
        answer(200, "{\"data\":{\"invoiceNumber\":\"INV-2\"}}");

        // The reply echoes the request's own fields, such as its retrieval reference number.
        signed("/payment/check-status", "{\"qrCheckStatusRQ\": " + PAYMENT + "}", "test-inbound-secret")
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.qrCheckStatusRS.responseCode").value("00"))
                .andExpect(jsonPath("$.qrCheckStatusRS.invoiceNumber").value("INV-2"))
                .andExpect(jsonPath("$.qrCheckStatusRS.retrievalReferenceNumber").value("000000123456"));

        assertThat(receivedPath).isEqualTo("/service/transaction/payment/check-status");
    }

    @Test
    void b2bHttpErrorIsAnsweredWithTheDecodedResponseCode() throws Exception {
        // A 503 from the B2B service becomes code 68 with HTTP 503, and invoiceNumber comes back
        // as an empty string rather than being left out.
        answer(503, "{}");

        signed("/payment/check-status", "{\"qrCheckStatusRQ\": " + PAYMENT + "}", "test-inbound-secret")
                .andExpect(status().isServiceUnavailable())
                .andExpect(jsonPath("$.qrCheckStatusRS.responseCode").value("68"))
                .andExpect(jsonPath("$.qrCheckStatusRS.invoiceNumber").value(""));
    }

    @Test
    void missingOrWrongSignatureIsRefused() throws Exception {
        String body = "{\"qrPaymentCreditRQ\": " + PAYMENT + "}";
        // The same text and date with a different secret give a different HMAC, so the answer is
        // 401 with E012. The second call has no Date or Signature header at all and gets the same
        // answer.
        signed("/payment/credit", body, "another-secret")
                .andExpect(status().isUnauthorized())
                .andExpect(jsonPath("$.code").value("E012"));
        mockMvc.perform(post("/service/artajasa/payment/credit").contentType(MediaType.APPLICATION_JSON).content(body))
                .andExpect(status().isUnauthorized())
                .andExpect(jsonPath("$.code").value("E012"));
    }

    @Test
    void contentTypeOtherThanJsonIsRefused() throws Exception {
        // The Signature is present, but the Content-Type check runs first, so the refusal is E003
        // with 400.
        mockMvc.perform(post("/service/artajasa/payment/credit").contentType(MediaType.TEXT_PLAIN)
                        .header("Signature", "x").content("{}"))
                .andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.code").value("E003"));
    }

    @Test
    void apiDocsShowTheArtajasaHeadersOnArtajasaOperationsOnly() throws Exception {
        // contains checks the header parameters in this exact order; the refund operation
        // documents none.
        mockMvc.perform(get("/v3/api-docs"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.paths['/service/artajasa/payment/credit'].post.parameters[*].name")
                        .value(contains("Content-Type", "Date", "Signature")))
                .andExpect(jsonPath("$.paths['/service/artajasa/payment/check-status'].post.parameters[*].name")
                        .value(contains("Content-Type", "Date", "Signature")))
                .andExpect(jsonPath("$.paths['/service/artajasa/refund'].post.parameters").doesNotExist());
    }

    @Test
    void refundIsSignedForArtajasaAndAnswersItsReply() throws Exception {
        // Artajasa's own reply shape, qrRefundRS, which comes back as a JSON string in
        // data.payload.
        answer(200, "{\"qrRefundRS\":{\"responseCode\":\"00\",\"retrievalReferenceNumber\":\"000000123456\"}}");

        refund("{\"qrRefundRQ\": " + PAYMENT + "}")
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.success").value(true))
                .andExpect(jsonPath("$.data.responseCode").value("00"))
                .andExpect(jsonPath("$.data.payload").value(containsString("\"retrievalReferenceNumber\":\"000000123456\"")));

        assertThat(receivedPath).isEqualTo("/v1/refund");
        String date = receivedHeaders.getFirst("Date");
        // The expected signature is built from the body without spaces, upper-cased, then a colon
        // and the Date it sent, as Base64 HMAC-SHA512 with the outbound secret.
        String expected = sign(receivedBody.replace(" ", "").toUpperCase() + ":" + date, "test-outbound-secret");
        assertThat(receivedHeaders.getFirst("Signature")).isEqualTo(expected);
        JsonNode sent = JSON.readTree(receivedBody).get("qrRefundRQ");
        // msgType 0200 and forwardingID 360003 are filled in by the application, since PAYMENT has
        // neither; trxAmount goes through unchanged.
        assertThat(sent.get("msgType").asText()).isEqualTo("0200");
        assertThat(sent.get("forwardingID").asText()).isEqualTo("360003");
        assertThat(sent.get("trxAmount").asText()).isEqualTo("000000025000");
    }

    @Test
    void refundPayloadWithoutWrapperIsSentWhole() throws Exception {
        answer(200, "{\"qrRefundRS\":{\"responseCode\":\"00\"}}");

        // Even without a qrRefundRQ wrapper, PAYMENT still arrives at Artajasa wrapped, with its
        // fields kept and msgType set.
        refund(PAYMENT).andExpect(status().isOk());

        JsonNode sent = JSON.readTree(receivedBody).get("qrRefundRQ");
        assertThat(sent.get("retrievalReferenceNumber").asText()).isEqualTo("000000123456");
        assertThat(sent.get("msgType").asText()).isEqualTo("0200");
    }

    // Each row gives Artajasa's HTTP status, the code expected in data.responseCode, and the HTTP
    // status of our answer. For example, 401 gives 03 with HTTP 400, and 408 gives 68 with HTTP
    // 503.
    @ParameterizedTest
    @CsvSource({"400, 30, 400", "401, 03, 400", "404, 12, 400", "408, 68, 503", "503, 90, 503", "500, 70, 500"})
    void artajasaHttpErrorIsAnsweredWithItsRefundCode(int artajasaStatus, String code, int httpStatus) throws Exception {
        answer(artajasaStatus, "{}");

        refund(PAYMENT)
                .andExpect(status().is(httpStatus))
                .andExpect(jsonPath("$.success").value(false))
                .andExpect(jsonPath("$.data.responseCode").value(code));
    }

    // Must be called before the request, because the handler reads these values on the server
    // thread.
    private static void answer(int status, String body) {
        answerStatus = status;
        answerBody = body;
    }

    private ResultActions signed(String path, String body, String secret) throws Exception {
        // Spaces are removed and the text upper-cased before the colon and DATE are added, so even
        // spaces inside values such as TOKO ABC do not count towards the signature.
        String signature = sign(body.replace(" ", "").toUpperCase() + ":" + DATE, secret);
        return mockMvc.perform(post("/service/artajasa" + path).contentType(MediaType.APPLICATION_JSON)
                .header("Date", DATE).header("Signature", signature).content(body));
    }

    // The payload is itself JSON text, so it ends up escaped inside the outer payload string.
    private ResultActions refund(String payload) throws Exception {
        return mockMvc.perform(post("/service/artajasa/refund").contentType(MediaType.APPLICATION_JSON)
                .content(JSON.writeValueAsString(Map.of("payload", payload))));
    }

    // Base64 of HMAC-SHA512 over the UTF-8 bytes, the same form HMACUtil.verify compares.
    private static String sign(String data, String secret) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA512");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA512"));
        return Base64.getEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }
}
