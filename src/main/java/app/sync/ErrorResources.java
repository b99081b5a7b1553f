/*
 * Holds error_json_codes, assigned in a static initializer, so readers get its value at run time.
 */
package app.sync;

public final class ErrorResources {
  public static final int error_json_codes;

  static {
    error_json_codes = 2130903043;
  }
}
