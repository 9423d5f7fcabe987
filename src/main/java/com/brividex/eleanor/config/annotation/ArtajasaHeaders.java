package com.brividex.eleanor.config.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation to mark endpoints that require Artajasa-specific headers.
 * Documents the following headers:
 * - Content-Type: application/json
 * - Date: RFC 7231 format date (optional - used for signature validation)
 * - Signature: HMAC-SHA512 signature (mandatory - computed as HMAC-SHA512(uppercase(trim(body)):timestamp))
 * <p>
 * Usage: Apply to a controller class or method to automatically document
 * its endpoints with Artajasa security headers.
 */
@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface ArtajasaHeaders {
}
