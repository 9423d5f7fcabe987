package com.brividex.eleanor.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Holds only the injected secret. Each call builds its own Mac, since Mac instances are not
 * thread-safe, so concurrent requests can share this bean.
 */
@Component
public class ArtajasaClientHMACUtil {
    private static final Logger log = LoggerFactory.getLogger(ArtajasaClientHMACUtil.class);
    @Value("${service.eleanor.artajasa.hmac.secret}")
    private String outboundSecret;
    
    /**
     * Generates HMAC-SHA512 signature for the provided data.
     * @param data The raw string data.
     * @return The Base64 encoded signature, or null if an error occurs.
     */
    public String sign(String data) {
        try {
            // Get an instance of HMAC-SHA512
            Mac sha512_HMAC = Mac.getInstance("HmacSHA512");
            
            // Create the secret key spec using our secret key
            SecretKeySpec secretKey = new SecretKeySpec(
                outboundSecret.getBytes(StandardCharsets.UTF_8), 
                "HmacSHA512"
            );
            
            sha512_HMAC.init(secretKey);
            
            // Compute HMAC
            byte[] hash = sha512_HMAC.doFinal(data.getBytes(StandardCharsets.UTF_8));
            
            // Convert to Base64
            return Base64.getEncoder().encodeToString(hash);
            
        } catch (Exception e) {
            // Any failure, including an unset secret, is logged by message only and returns null,
            // which verify treats as a mismatch.
            log.error("Error during outbound HMAC-SHA512 encryption: {}", e.getMessage());
            return null;
        }
    }

    /**
     * Verifies that the provided signature matches the generated one for the given data.
     */
    public boolean verify(String data, String base64Signature) {
        String generatedSignature = sign(data);
        // Exact match, compared in constant time: the signature must use the standard Base64
        // alphabet with padding.
        return generatedSignature != null && base64Signature != null && MessageDigest.isEqual(
            generatedSignature.getBytes(StandardCharsets.UTF_8), base64Signature.getBytes(StandardCharsets.UTF_8));
    }
}
