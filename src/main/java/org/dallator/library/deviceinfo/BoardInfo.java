package org.dallator.library.deviceinfo;

import android.content.Context;
import android.os.Build;

/**
 * The board (platform) name the build reports, e.g. "msm8998".
 */
public final class BoardInfo {

  public BoardInfo(Context context) {
  }

  public String getBoardName() {
    return Build.BOARD;
  }
}
