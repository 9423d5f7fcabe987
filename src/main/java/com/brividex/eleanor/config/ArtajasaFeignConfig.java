/*
 * Supplies the Feign beans for outbound calls: an interceptor that signs requests with the
 * injected HMAC utility, a custom logger at FULL level, an error decoder that turns HTTP failures
 * into business exceptions, and a retryer.
 */
package com.brividex.eleanor.config;

import com.brividex.eleanor.logging.FeignLoggingLogger;
import com.brividex.eleanor.util.ArtajasaClientHMACUtil;

import feign.Logger;
import feign.RequestInterceptor;
import feign.Retryer;
import feign.codec.ErrorDecoder;

import lombok.RequiredArgsConstructor;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Feign client configuration for Artajasa API.
 * Configures HMAC signature generation for Artajasa API requests.
 */
@Configuration
@RequiredArgsConstructor
public class ArtajasaFeignConfig {

    private final ArtajasaClientHMACUtil hmac;

    @Bean
    public RequestInterceptor artajasaFeignRequestInterceptor() {
        return new ArtajasaFeignRequestInterceptor(hmac);
    }

    @Bean
    public Logger feignLogger() {
        return new FeignLoggingLogger();
    }

    @Bean
    public Logger.Level feignLoggerLevel() {
        return Logger.Level.FULL;
    }

    @Bean
    public ErrorDecoder b2bFeignErrorDecoder() {
        return new B2BFeignErrorDecoder();
    }

    @Bean
    public Retryer feignRetryer() {
        // A failed call is never resent, so any retryable failure is rethrown at once.
        return Retryer.NEVER_RETRY;
    }
}
