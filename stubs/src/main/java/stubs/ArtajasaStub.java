package stubs;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RestController;

/**
 * Stand-in for Artajasa's QRIS refund API. It answers 401 unless the Signature header is the
 * Base64 HMAC-SHA512, keyed by the shared secret, of the body with spaces removed and upper-cased,
 * a colon, and the Date header. A signed refund is echoed with msgType 0210 and response code 00,
 * or 30 when it names no retrieval reference number or amount.
 */
@RestController
public class ArtajasaStub {

    private final ObjectMapper objectMapper = new ObjectMapper();

    @Value("${artajasa.hmac.secret}")
    private String secret;

    @PostMapping("/v1/refund")
    public ResponseEntity<Object> refund(@RequestHeader(value = "Date", required = false) String date,
                                         @RequestHeader(value = "Signature", required = false) String signature,
                                         @RequestBody String body) throws Exception {
        if (date == null || signature == null
                || !sign(body.replace(" ", "").toUpperCase(Locale.ROOT) + ":" + date).equals(signature)) {
            return ResponseEntity.status(HttpStatus.UNAUTHORIZED).body(Map.of("message", "invalid signature"));
        }
        Map<?, ?> request = objectMapper.readValue(body, Map.class);
        Map<String, Object> refund = new LinkedHashMap<>();
        if (request.get("qrRefundRQ") instanceof Map<?, ?> fields) {
            fields.forEach((key, value) -> refund.put(key.toString(), value));
        }
        boolean complete = isPresent(refund.get("retrievalReferenceNumber")) && isPresent(refund.get("trxAmount"));
        refund.put("msgType", "0210");
        refund.put("responseCode", complete ? "00" : "30");
        return ResponseEntity.ok(Map.of("qrRefundRS", refund));
    }

    private static boolean isPresent(Object value) {
        return value != null && !value.toString().isBlank();
    }

    private String sign(String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA512");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA512"));
        return Base64.getEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }
}
