/*
 * Holds a fixed institution name and identifier as shared string constants.
 */
package com.brividex.eleanor.constant;

public class Artajasa {

    public static final String INSTITUTION_NAME = "ARTAJASA";

    public static final String INSTITUTION_ID = "360003";
}
