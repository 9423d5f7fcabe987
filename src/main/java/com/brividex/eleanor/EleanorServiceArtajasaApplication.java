/*
 * Boots the Spring application, turns on scanning for Feign client interfaces, and registers one
 * shared WebClient built with default builder settings for reactive HTTP calls.
 */
package com.brividex.eleanor;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.Bean;
import org.springframework.web.reactive.function.client.WebClient;

@EnableFeignClients
@SpringBootApplication
public class EleanorServiceArtajasaApplication {

	public static void main(String[] args) {
		SpringApplication.run(EleanorServiceArtajasaApplication.class, args);
	}

	@Bean
	public WebClient webClient() {
		return WebClient.builder().build();
	}
}
