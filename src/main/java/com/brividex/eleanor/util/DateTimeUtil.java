/*
 * Converts between strings and LocalDateTime using the pattern each DateFormatEnum supplies,
 * returning null for null or empty input, and stamps the current moment with its zone offset.
 */
package com.brividex.eleanor.util;

import com.brividex.eleanor.constant.DateFormatEnum;

import java.time.LocalDateTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

public class DateTimeUtil {
  public static LocalDateTime formatStringToDate(String date, DateFormatEnum dateFormatEnum) {
    if (date == null || date.isEmpty()) {
      return null;
    }
    DateTimeFormatter formatter =
        DateTimeFormatter.ofPattern(dateFormatEnum.getFormat());
    // Throws DateTimeParseException when the text does not match the pattern or the pattern lacks
    // time fields.
    return LocalDateTime.parse(date, formatter);
  }

  public static String formatDateToString(LocalDateTime date, DateFormatEnum dateFormatEnum) {
    if (date == null) {
      return null;
    }
    DateTimeFormatter formatter =
        DateTimeFormatter.ofPattern(dateFormatEnum.getFormat());
    return date.format(formatter);
  }

  public static String getDateTimeNowFormat() {
    // Uses the system default time zone.
    ZonedDateTime now = ZonedDateTime.now();
    // XXX prints the offset as +07:00, or Z at UTC.
    DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
    return now.format(formatter);
  }
}
