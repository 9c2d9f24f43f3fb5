/*
 * Reads CPU details from the Linux /proc and sysfs files. getFeatures and getHardware fill their
 * fields lazily: while a field is blank, each call rescans /proc/cpuinfo through readCpuInfo,
 * which sets both fields in one pass. getCpuFreqRange and getScalingGovernor read cpu0 files on
 * every call and turn any read or parse failure into 0 or an empty string.
 */
package org.dallator.library.deviceinfo;

import android.os.Build;

import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public final class CpuInfo {

  /**
   * A blank value means "not found yet" and makes the getters rescan the file.
   */
  private String features = "";
  private String hardware = "";

  private final String readCpuInfo() throws IOException {
    BufferedReader br = null;
    String line;
    try {
      br = new BufferedReader(new FileReader("/proc/cpuinfo"));
      line = br.readLine();
      while (line != null) {
        // Matching is case-sensitive. split with limit 0 followed by get(1) keeps the text after
        // the first colon, including its leading space, so "Features\t: fp asimd" gives " fp
        // asimd". A line with no colon makes get(1) throw, and the catch ends the scan.
        if (StringsKt.startsWith((CharSequence) line, (CharSequence) "Features", false)) {
          features = StringsKt.split(line, new String[]{":"}, false, 0).get(1);
        } else if (StringsKt.startsWith((CharSequence) line, (CharSequence) "Hardware", false)) {
          hardware = StringsKt.split(line, new String[]{":"}, false, 0).get(1);
        }
        line = br.readLine();
      }
    } catch (Exception e) {
    } finally {
      if (br != null) {
        br.close();
      }
    }
    // Callers read the fields. This return value is always empty.
    return "";
  }

  public final Float[] getCpuFreqRange() {

    // minBrFile holds the max_freq path and maxBrFile the min_freq path. maxBr reads minBrFile, so
    // maxRange does come from cpuinfo_max_freq.
    File minBrFile = new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
    File maxBrFile = new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq");

    float minRange = 0.0F;
    float maxRange = 0.0F;
    String maxFreq = null;
    String minFreq = null;
    BufferedReader minBr = null;
    BufferedReader maxBr = null;

    try {
      Charset charset = Charsets.UTF_8;
      maxBr = new BufferedReader(new InputStreamReader(new FileInputStream(minBrFile), charset), 8192);
      charset = Charsets.UTF_8;
      minBr = new BufferedReader(new InputStreamReader(new FileInputStream(maxBrFile), charset), 8192);
      maxFreq = maxBr.readLine();
      kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(maxFreq, "maxBr.readLine()");
      // The value is in kHz, so 1804800 becomes 1.8048 after two divisions. 100000 becomes 0.1,
      // because 100 still meets the loop test.
      maxRange = Float.parseFloat(maxFreq);
      // scale the reading down until it is below 100
      while (maxRange >= 100.0F) {
        maxRange /= (float) 1000;
      }
      // If anything above failed, the minimum is never read and both values stay 0.
      minFreq = minBr.readLine();
      kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(minFreq, "minBr.readLine()");
      minRange = Float.parseFloat(minFreq);
      while (minRange >= 100.0F) {
        minRange /= (float) 1000;
      }
    } catch (Exception e) {
    } finally {
      try {
        if (minBr != null) {
          minBr.close();
        }
        if (maxBr != null) {
          maxBr.close();
        }
      } catch (IOException e) {
      }
    }
    return new Float[]{minRange, maxRange};
  }

  public final String getFeatures() throws IOException {
    // If /proc/cpuinfo has no Features line, the field stays blank and every call rereads the
    // file.
    if (StringsKt.isBlank(this.features)) {
      this.readCpuInfo();
    }
    return this.features;
  }

  public final String getScalingGovernor() {
    String governorValue = "";
    String governor = "scaling_governor";
    File governorFile = new File(
      "/sys/devices/system"
        + "/cpu/cpu0/cpufreq/"
        + governor);
    if (governorFile.exists() && governorFile.canRead()) {
      BufferedReader governorBr = null;
      try {
        governorBr = new BufferedReader(new FileReader(governorFile));
        String line = governorBr.readLine();
        // If the file is empty, readLine returns null. The check then throws, the catch swallows
        // it and the result stays empty.
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(line, "governorBr.readLine()");
        governorValue = line;
      } catch (Exception e) {
      } finally {
        try {
          if (governorBr != null) {
            governorBr.close();
          }
        } catch (IOException e) {
        }
      }
    }
    return governorValue;
  }

  public final String getHardware() throws IOException {

    if (StringsKt.isBlank(this.hardware)) {
      this.readCpuInfo();
    }
    return this.hardware;
  }

  public final String getBuildHardware() {
    // Taken from the build properties, not /proc/cpuinfo, so it may differ from getHardware.
    return Build.HARDWARE;
  }
}
