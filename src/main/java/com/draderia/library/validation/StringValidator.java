package com.draderia.library.validation;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * None of these methods throws or returns a result. Null and empty strings are skipped by isEmpty
 * before length is read.
 */
public class StringValidator {

  public static void validate(String value) {
    checkLength(value);
  }

  public static void validateWithExtras(String value, Bundle bundle) {
    checkLength(value);
  }

  public static void validateParams(String url, String p1, String p2) {
  }

  private static void checkLength(String target) {
    // Long values are detected but no action is taken on them.
    if (!TextUtils.isEmpty(target) && target.length() >= 39) {
    }
  }
}
