// Stand-in for vivo's ad SDK's VInitCallback (ad services are not rebuilt); the spelling is the SDK's.
package com.vivo.mobilead.manager;

import com.vivo.mobilead.unified.base.VivoAdError;

public interface VInitCallback {
  void suceess();

  void failed(VivoAdError error);
}
