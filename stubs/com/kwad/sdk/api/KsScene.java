// Stand-in for the Kuaishou ad SDK's KsScene (the SDK is not served by any registry): an ad request's position.
package com.kwad.sdk.api;

public class KsScene {
  private final long posId;

  public KsScene(long posId) {
    this.posId = posId;
  }

  public long getPosId() {
    return posId;
  }
}
