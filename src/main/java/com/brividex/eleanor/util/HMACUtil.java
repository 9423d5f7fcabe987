package com.brividex.eleanor.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Verifies the HMAC-SHA512 Signature of requests Artajasa sends us, keyed by the inbound secret.
 * The outbound requests are signed by ArtajasaClientHMACUtil with a secret of their own.
 */
@Slf4j
@Component
public class HMACUtil {

    @Value("${service.eleanor.artajasa.inbound.hmac.secret}")
    private String inboundSecret;

    /**
     * True when the Base64 HMAC-SHA512 of the data equals the signature exactly, compared in
     * constant time.
     */
    public boolean verify(String data, String signature) {
        try {
            Mac mac = Mac.getInstance("HmacSHA512");
            mac.init(new SecretKeySpec(inboundSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA512"));
            byte[] hash = mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
            return MessageDigest.isEqual(Base64.getEncoder().encodeToString(hash).getBytes(StandardCharsets.UTF_8),
                signature.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            log.error("Error during inbound HMAC-SHA512 verification: {}", e.getMessage());
            return false;
        }
    }
}
