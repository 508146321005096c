// Stand-in for vivo's ad SDK's VivoAdManager (ad services are not rebuilt): init succeeds later on
// the main thread when a media id is set and the privacy strategy was agreed, and keeps the config's
// custom controller, which the SDK asks what it may use.
package com.vivo.mobilead.manager;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.model.VCustomController;
import com.vivo.mobilead.unified.base.VivoAdError;

public class VivoAdManager {
  static final int ERROR_NO_MEDIA_ID = 402101;
  static final int ERROR_PRIVACY_NOT_AGREED = 402102;

  private static final VivoAdManager INSTANCE = new VivoAdManager();

  private volatile boolean agreePrivacyStrategy;
  private volatile VCustomController customController;

  public static VivoAdManager getInstance() {
    return INSTANCE;
  }

  public void setAgreePrivacyStrategy(boolean agree) {
    agreePrivacyStrategy = agree;
  }

  public void init(Application application, VAdConfig config, VInitCallback callback) {
    new Handler(Looper.getMainLooper()).post(() -> {
      if (config == null || TextUtils.isEmpty(config.getMediaId())) {
        callback.failed(new VivoAdError(ERROR_NO_MEDIA_ID, "media id not set"));
      } else if (!agreePrivacyStrategy) {
        callback.failed(new VivoAdError(ERROR_PRIVACY_NOT_AGREED, "privacy strategy not agreed"));
      } else {
        customController = config.getCustomController();
        callback.suceess();
      }
    });
  }

  public VCustomController getCustomController() {
    return customController;
  }
}
