package com.brividex.eleanor.config;

import com.brividex.eleanor.proxy.ArtajasaClient;
import com.brividex.eleanor.util.ArtajasaClientHMACUtil;

import feign.RequestInterceptor;
import feign.RequestTemplate;

import java.nio.charset.StandardCharsets;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import lombok.extern.slf4j.Slf4j;

/**
 * Feign request interceptor for Artajasa API calls.
 * Adds signature headers for authentication:
 * 1. Date header: Current timestamp in RFC 7231 format (e.g., "Tue, 15 Nov 1994 08:12:31 GMT")
 * 2. Signature header: HMAC(uppercase(body without spaces):timestamp)
 * 
 * Requests of Feign clients other than ArtajasaClient are left untouched.
 * If the request body is empty, no Signature header is added.
 */
@Slf4j
public record ArtajasaFeignRequestInterceptor(ArtajasaClientHMACUtil hmac) 
        implements RequestInterceptor {
    
    /** Date formatter for RFC 7231 format */
    private static final DateTimeFormatter RFC_7231_DATE_FORMATTER = 
        DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.ENGLISH)
            .withZone(ZoneId.of("GMT"));
    
    /**
     * Adds Content-Type, Date and Signature headers to Artajasa calls. Any failure stops the call,
     * so the request is not sent without headers.
     */
    @Override
    public void apply(RequestTemplate template) {
        String url = template.url();
        
        // Only ArtajasaClient requests get headers. Other requests are logged and sent unchanged,
        // without even Content-Type.
        if (template.feignTarget().type() != ArtajasaClient.class) {
            log.warn("ArtajasaFeignRequestInterceptor applied to non-Artajasa endpoint: {}", url);
            return;
        }
        
        try {
            // Ensure Content-Type header is set
            template.header("Content-Type", "application/json");
            
            // Generate Date header using current timestamp in RFC 7231 format
            // Format: Tue, 15 Nov 1994 08:12:31 GMT
            String dateHeader = generateDateHeader();
            // The string sent as Date is the same one that is signed, so the receiver can rebuild
            // the signed input from the header.
            template.header("Date", dateHeader);
            
            // Get request body for signature
            byte[] body = template.body();
            // A null or empty body still gets Content-Type and Date, but no Signature header.
            if (body != null && body.length > 0) {
                String requestBody = new String(body, StandardCharsets.UTF_8);
                
                // Signature = HMAC(uppercase(body without spaces):timestamp)
                String signature = generateSignature(requestBody, dateHeader);
                template.header("Signature", signature);
                
                log.debug("Artajasa Feign request headers added - Date: {}, Signature length: {}", 
                    dateHeader, signature.length());
            } else {
                log.warn("Artajasa Feign request body is empty, cannot generate signature");
            }
            
        } catch (Exception e) {
            log.error("Error adding Artajasa Feign request headers: {}", e.getMessage(), e);
            // Wraps every failure, including a null signature, so Feign aborts the call.
            throw new RuntimeException("Failed to add Artajasa request headers", e);
        }
    }
    
    /**
     * Generate Date header using current timestamp in RFC 7231 format.
     * Format: Tue, 15 Nov 1994 08:12:31 GMT
     * 
     * @return Date header value in RFC 7231 format
     */
    private String generateDateHeader() {
        // The zone must stay GMT, because the pattern prints the literal 'GMT' and a different
        // zone would be mislabelled.
        ZonedDateTime now = ZonedDateTime.now(ZoneId.of("GMT"));
        return RFC_7231_DATE_FORMATTER.format(now);
    }
    
    /**
     * Generate HMAC signature for the request.
     * Signature = HMAC(uppercase(body without spaces):timestamp)
     * 
     * @param requestBody the request body
     * @param dateHeader the date header value (may be empty if not provided)
     * @return the HMAC signature
     */
    private String generateSignature(String requestBody, String dateHeader) {
        // Remove spaces and convert to uppercase for consistency
        String trimmedBody = requestBody != null ? requestBody.replaceAll(" ", "") : "";
        // Only ASCII spaces are removed; tabs and newlines stay. Example: {"amount": "10"} with
        // Date "Tue, 15 Nov 1994 08:12:31 GMT" signs {"AMOUNT":"10"}:Tue, 15 Nov 1994 08:12:31
        // GMT.
        String uppercasedBody = trimmedBody.toUpperCase(Locale.ROOT);
        
        // Use dateHeader if provided, otherwise use empty string
        String timestamp = (dateHeader != null && !dateHeader.trim().isEmpty()) 
            ? dateHeader.trim() 
            : "";
        
        // Format: uppercased_body:timestamp (or empty string if no timestamp)
        String signatureData = uppercasedBody + ":" + timestamp;
        
        // Generate HMAC signature
        String signature = hmac.sign(signatureData);
        
        // A null result from the HMAC utility counts as failure and is not sent as an empty
        // header.
        if (signature == null) {
            log.error("Failed to generate signature for Artajasa request");
            throw new RuntimeException("Failed to generate HMAC signature");
        }
        
        return signature;
    }
}
