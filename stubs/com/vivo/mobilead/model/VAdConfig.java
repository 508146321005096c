// Stand-in for vivo's ad SDK's VAdConfig.
package com.vivo.mobilead.model;

/**
 * The Builder collects both values, and build fixes them into a config whose fields never change.
 */
public class VAdConfig {
  private final String mediaId;
  private final VCustomController customController;

  private VAdConfig(String mediaId, VCustomController customController) {
    this.mediaId = mediaId;
    this.customController = customController;
  }

  public String getMediaId() {
    return mediaId;
  }

  public VCustomController getCustomController() {
    return customController;
  }

  public static class Builder {
    private String mediaId;
    private VCustomController customController;

    public Builder setMediaId(String mediaId) {
      this.mediaId = mediaId;
      return this;
    }

    public Builder setCustomController(VCustomController customController) {
      this.customController = customController;
      return this;
    }

    public VAdConfig build() {
      return new VAdConfig(mediaId, customController);
    }
  }
}
