package com.brividex.eleanor.logging;

import lombok.extern.slf4j.Slf4j;

/**
 * Writes Feign's request and response lines through SLF4J.
 */
@Slf4j
public class FeignLoggingLogger extends feign.Logger {

    @Override
    protected void log(String configKey, String format, Object... args) {
        log.info(String.format(methodTag(configKey) + format, args));
    }
}
