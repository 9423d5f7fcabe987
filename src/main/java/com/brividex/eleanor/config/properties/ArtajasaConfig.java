/*
 * Binds the artajasa.baseUrl property, which relaxed binding also accepts as base-url, into a bean
 * read through Lombok getters.
 */
package com.brividex.eleanor.config.properties;

import lombok.Getter;
import lombok.Setter;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Getter
@Setter
@Component
@ConfigurationProperties(prefix = "artajasa")
public class ArtajasaConfig {

    private String baseUrl;
}
