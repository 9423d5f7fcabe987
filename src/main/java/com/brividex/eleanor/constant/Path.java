package com.brividex.eleanor.constant;

/**
 * Same prefix as the gateway server URL spelled out in SwaggerConfig.
 */
public class Path {

    // Base path
    public static final String BASE = "/service/artajasa";
}
