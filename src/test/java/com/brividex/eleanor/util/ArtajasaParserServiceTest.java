/*
 * Checks the amount and QR reference parsing of ArtajasaParserService: a fixed-length amount
 * string read as cents, and the reference taken from subtag 05 within tag 62, or null when a
 * declared length overruns.
 */
package com.brividex.eleanor.util;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class ArtajasaParserServiceTest {

    private final ArtajasaParserService parser = new ArtajasaParserService();

    @Test
    void fixedLengthAmountKeepsTheLastTwoDigitsAsCents() {
        // 25050 cents gives 250.50; comparing with compareTo ignores scale.
        assertThat(parser.parseFixedLengthAmount("000000025050")).isEqualByComparingTo("250.50");
        assertThat(parser.parseFixedLengthAmount("5")).isEqualByComparingTo("0");
    }

    /**
     * Fields are two-digit tag, two-digit length, value: tag 62 with length 15 holds
     * "0511REF12345678", whose tag 05 with length 11 holds REF12345678.
     */
    @ParameterizedTest
    @CsvSource(value = {
            "62150511REF12345678, REF12345678",   // tag 05 inside tag 62
            "0111ABCDEFGHIJK0503XYZ, XYZ",        // no tag 62: the whole value holds the subtags
            "6215051, NULL",                      // tag 62 longer than the data
            "62060505AB, NULL"},                  // tag 05 overruns tag 62
            nullValues = "NULL")
    void qrReferenceNumberIsTag05OfTag62(String additionalDataNational, String expected) {
        assertThat(parser.parseQrReferenceNumber(additionalDataNational)).isEqualTo(expected);
    }
}
