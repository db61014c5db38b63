package app.helpers;

/**
 * Normalizes time strings.
 */
public final class TimeFormat {

  /**
   * Turns a time like "H:mm", "HH:mm" or "HH:mm:ss" into "HHmmss".
  */
  public static String normalizeTime(String original) {
    // Example: "9:05" becomes "09:05", then "09:05:00", then "090500".
    if (original.indexOf(":")==1) original = "0"+original;

    if (original.length()==5) original+=":00";

    original = original.replace(":", "");

    return original;

  }

}
