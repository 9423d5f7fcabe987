/*
 * Builds the OpenAPI document from fixed title, contact and license info plus two server entries:
 * one on the configured local port and one behind the gateway under Path.BASE. An operation
 * customizer runs for each documented handler method. When the controller's simple class name is
 * ArtajasaController, or the method or class carries @ArtajasaHeaders, it appends Content-Type,
 * Date and Signature header parameters. Only the documentation changes; no incoming request is
 * checked here.
 */
package com.brividex.eleanor.config;

import com.brividex.eleanor.config.annotation.ArtajasaHeaders;
import com.brividex.eleanor.constant.Path;

import io.swagger.v3.oas.models.OpenAPI;
import io.swagger.v3.oas.models.info.Contact;
import io.swagger.v3.oas.models.info.Info;
import io.swagger.v3.oas.models.info.License;
import io.swagger.v3.oas.models.media.StringSchema;
import io.swagger.v3.oas.models.parameters.Parameter;
import io.swagger.v3.oas.models.servers.Server;

import java.util.List;

import org.springdoc.core.customizers.OperationCustomizer;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Swagger/OpenAPI documentation configuration.
 * Configures API documentation with Artajasa-specific security headers.
 */
@Configuration
public class SwaggerConfig {

    /**
     * Read from server.port, falling back to 8401 when the property is absent; kept as text
     * because it is only concatenated into the local server URL.
     */
    @Value("${server.port:8401}")
    private String serverPort;

    /**
     * Configure OpenAPI information and servers.
     *
     * @return OpenAPI configuration
     */
    @Bean
    public OpenAPI customOpenAPI() {
        // Servers are listed in order, so the local one comes first; with the default port the
        // first entry points at localhost port 8401 and the second at localhost port 8999 followed
        // by Path.BASE.
        return new OpenAPI()
                .info(new Info()
                        .title("Eleanor Artajasa Service API")
                        .version("1.0.0")
                        .description("Artajasa service for Eleanor platform providing QRIS payment credit and status check operations")
                        .contact(new Contact()
                                .name("Eleanor Team")
                                .email("support@platform.example"))
                        .license(new License()
                                .name("Apache 2.0")
                                .url("https://www.apache.org/licenses/LICENSE-2.0.html")))
                .servers(List.of(
                        new Server().url("http://localhost:" + serverPort)
                                .description("Local Development Server"),
                        new Server().url("http://localhost:8999" + Path.BASE)
                                .description("Gateway Server")
                ));
    }

    /**
     * Add security header requirements for Artajasa endpoints.
     * Automatically adds Content-Type, Date, and Signature headers to documented operations.
     *
     * @return OperationCustomizer
     */
    @Bean
    public OperationCustomizer operationCustomizer() {
        // Called once per handler method while springdoc builds the spec, and it changes the given
        // Operation in place. The controller check compares simple names only, so a class called
        // ArtajasaController in any package matches, while a controller under another name needs
        // the annotation.
        return (operation, handlerMethod) -> {
            // Check if controller is ArtajasaController or has @ArtajasaHeaders annotation
            boolean isArtajasaController = handlerMethod.getBeanType()
                    .getSimpleName()
                    .equals("ArtajasaController");

            // The annotation may sit on the method or on the controller class, and either one is
            // enough.
            boolean hasAnnotation = handlerMethod.hasMethodAnnotation(ArtajasaHeaders.class) ||
                    handlerMethod.getBeanType().isAnnotationPresent(ArtajasaHeaders.class);

            if (isArtajasaController || hasAnnotation) {
                // Add Content-Type header
                Parameter contentTypeParam = new Parameter()
                        .in("header")
                        .name("Content-Type")
                        .required(true)
                        .description("Must be application/json")
                        .example("application/json")
                        .schema(new StringSchema());
                // Content-Type and Signature are marked required and Date optional; these flags
                // affect only the generated docs and clients built from them.
                operation.addParametersItem(contentTypeParam);

                // Add Date header parameter
                Parameter dateParam = new Parameter()
                        .in("header")
                        .name("Date")
                        .required(false)
                        .description("Date header in RFC 7231 format (e.g., Tue, 15 Nov 1994 08:12:31 GMT). " +
                                "Optional for signature validation (uses empty string if not provided).")
                        .example("Tue, 15 Nov 1994 08:12:31 GMT")
                        .schema(new StringSchema());
                operation.addParametersItem(dateParam);

                // Add Signature header parameter
                Parameter signatureParam = new Parameter()
                        .in("header")
                        .name("Signature")
                        .required(true)
                        .description("HMAC-SHA512 signature for request validation. " +
                                "Computed as: HMAC-SHA512(uppercase(trim(request_body)):timestamp) " +
                                "where timestamp is the Date header value or empty string.")
                        .example("base64-encoded-hmac-signature")
                        .schema(new StringSchema());
                operation.addParametersItem(signatureParam);
            }

            // Returned for every handler, matched or not, so operations outside the match keep
            // their original parameters.
            return operation;
        };
    }
}
