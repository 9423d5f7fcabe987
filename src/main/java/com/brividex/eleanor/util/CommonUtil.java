package com.brividex.eleanor.util;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.time.Year;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class CommonUtil {

    /**
     * Fields the target class lacks are ignored.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /**
     * Converts a JSON string, or an already decoded object, to the given class. Returns null when
     * it cannot be converted.
     */
    public static <T> T convertObject(Object source, Class<T> type) {
        if (source == null) {
            return null;
        }
        try {
            return source instanceof String json
                    ? OBJECT_MAPPER.readValue(json, type)
                    : OBJECT_MAPPER.convertValue(source, type);
        } catch (Exception e) {
            log.warn("Cannot convert to {}: {}", type.getSimpleName(), e.getMessage());
            return null;
        }
    }

    /**
     * Writes the object as JSON, or returns null when it cannot be written.
     */
    public static String objectToString(Object source) {
        try {
            return OBJECT_MAPPER.writeValueAsString(source);
        } catch (Exception e) {
            log.warn("Cannot write {} as JSON: {}", source.getClass().getSimpleName(), e.getMessage());
            return null;
        }
    }

    /**
     * Puts the current year in front of an ISO 8583 MMdd or MMddHHmmss field. Null stays null.
     */
    public static String addYear(String value) {
        return value != null ? Year.now().getValue() + value : null;
    }
}
