package stubs;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * Stand-in for the platform's B2B transaction service. A credit records the transaction by its
 * retrieval reference number and issues an invoice number; a check status answers the invoice
 * number of a recorded transaction and HTTP 400 for one never credited.
 */
@RestController
public class B2BTransactionStub {

    private final Map<String, String> invoiceByReference = new ConcurrentHashMap<>();

    private final AtomicLong invoiceSequence = new AtomicLong();

    @PostMapping("/service/transaction/payment/credit")
    public ResponseEntity<Map<String, Object>> credit(@RequestBody Map<String, Object> request) {
        Object reference = request.get("retrievalReferenceNumber");
        if (reference == null) {
            return ResponseEntity.badRequest().body(Map.of("message", "retrievalReferenceNumber is required"));
        }
        String invoice = invoiceByReference.computeIfAbsent(reference.toString(),
                key -> String.format("INV%012d", invoiceSequence.incrementAndGet()));
        return ResponseEntity.ok(Map.of("data", Map.of("invoiceNumber", invoice)));
    }

    @PostMapping("/service/transaction/payment/check-status")
    public ResponseEntity<Map<String, Object>> checkStatus(@RequestBody Map<String, Object> request) {
        String invoice = invoiceByReference.get(String.valueOf(request.get("retrievalReferenceNumber")));
        if (invoice == null) {
            return ResponseEntity.badRequest().body(Map.of("message", "transaction not found"));
        }
        return ResponseEntity.ok(Map.of("data", Map.of("invoiceNumber", invoice)));
    }
}
