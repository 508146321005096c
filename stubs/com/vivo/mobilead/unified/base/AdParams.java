// Stand-in for vivo's ad SDK's AdParams: the ad position and how to load it.
package com.vivo.mobilead.unified.base;

import android.text.TextUtils;

public class AdParams {
  public static final int ERROR_NO_POSITION_ID = 402116;

  private final String positionId;

  private AdParams(String positionId) {
    this.positionId = positionId;
  }

  /** The error for a request with no position id, or null. */
  public VivoAdError positionError() {
    return TextUtils.isEmpty(positionId) ? new VivoAdError(ERROR_NO_POSITION_ID, "position id is empty") : null;
  }

  public static class Builder {
    private final String positionId;

    public Builder(String positionId) {
      this.positionId = positionId;
    }

    public Builder setFetchTimeout(int timeoutMs) {
      return this;
    }

    public Builder setSplashOrientation(int orientation) {
      return this;
    }

    public Builder setVideoPlayMute(boolean mute) {
      return this;
    }

    public AdParams build() {
      return new AdParams(positionId);
    }
  }
}
