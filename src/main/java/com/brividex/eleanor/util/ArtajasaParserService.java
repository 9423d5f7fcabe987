package com.brividex.eleanor.util;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class ArtajasaParserService {
    
    /**
     * Helper to parse left-padded fixed length amount strings into BigDecimal,
     * where the last 2 digits are the decimal (cents) part.
     * 
     * Example: "000000025000" -> "250.00"
     * Example: "000000000500" -> "5.00"
     */
    public BigDecimal parseFixedLengthAmount(String amountString) {
        if (amountString == null || amountString.length() < 2) {
            return BigDecimal.ZERO;
        }

        // The last two characters become the cents as they are. A non-digit here or in the integer
        // part throws NumberFormatException to the caller.
        String decimalPart = amountString.substring(amountString.length() - 2);
        String integerPart = amountString.substring(0, amountString.length() - 2);
        
        // Parsing as a long drops the leading zeros of the integer part
        long integerValue = Long.parseLong(integerPart);
        String combinedAmount = integerValue + "." + decimalPart;
        return new BigDecimal(combinedAmount);
    }

    /**
     * Parses the QR reference number from the additional data: TLV(62) => TLV(05).
     * If tag 62 is absent, the whole value is read as the subtags of tag 62.
     *
     * Returns null if the field is empty, malformed or tag 05 is not present.
     */
    public String parseQrReferenceNumber(String additionalDataNational) {
        if (additionalDataNational == null) {
            return null;
        }

        // Trimming keeps leading spaces from shifting every TLV header.
        String s = additionalDataNational.trim();
        if (s.isEmpty()) {
            return null;
        }

        try {
            Map<String, String> topLevel = parseTlv(s);
            String tag62Value = topLevel.get("62");
            // The whole-string fallback runs only when the top-level parse succeeds without tag
            // 62. A top-level parse error goes straight to null.
            Map<String, String> tag62Subtags = parseTlv(tag62Value != null ? tag62Value : s);

            return tag62Subtags.get("05");
        } catch (RuntimeException ex) {
            // Malformed data yields no reference number.
            return null;
        }
    }

    private static Map<String, String> parseTlv(String tlv) {
        if (tlv == null) {
            return new LinkedHashMap<>();
        }

        Map<String, String> map = new LinkedHashMap<>();
        int i = 0;

        while (i < tlv.length()) {
            if (i + 4 > tlv.length()) {
                throw new IllegalArgumentException("Invalid TLV header at index " + i);
            }

            // The header is a 2-char tag and a 2-digit decimal length, so a value is at most 99
            // characters, e.g. "0503ABC" gives tag 05 with value ABC.
            String tag = tlv.substring(i, i + 2);
            int len = Integer.parseInt(tlv.substring(i + 2, i + 4));
            i += 4;

            // parseInt accepts "-1" as a length, hence the negative check.
            if (len < 0 || i + len > tlv.length()) {
                throw new IllegalArgumentException("Invalid TLV length for tag " + tag + " at index " + (i - 4));
            }

            String value = tlv.substring(i, i + len);
            i += len;
            // A repeated tag overwrites the earlier value.
            map.put(tag, value);
        }

        return map;
    }
}
