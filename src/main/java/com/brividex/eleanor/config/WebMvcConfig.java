/*
 * Registers ControllerLoggingInterceptor for incoming MVC requests, so controller calls pass
 * through it.
 */
package com.brividex.eleanor.config;

import com.brividex.eleanor.logging.ControllerLoggingInterceptor;

import lombok.RequiredArgsConstructor;

import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
@RequiredArgsConstructor
public class WebMvcConfig implements WebMvcConfigurer {

    private final ControllerLoggingInterceptor controllerLoggingInterceptor;

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        registry.addInterceptor(controllerLoggingInterceptor)
                .addPathPatterns("/**");
    }
}
