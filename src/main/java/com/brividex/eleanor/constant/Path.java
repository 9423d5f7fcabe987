package com.brividex.eleanor.constant;

/**
 * Also the path of the gateway server URL in SwaggerConfig.
 */
public class Path {

    // Base path
    public static final String BASE = "/service/artajasa";
}
