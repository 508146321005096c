/*
 * Bridges the vivo ad SDK to React Native: one-time SDK initialisation, a vivo/iQOO device check,
 * a personalised-ads switch, splash ads and rewarded video ads. init must resolve before
 * showSplashAd or loadRewardVideoAd is accepted, and loadRewardVideoAd must run before
 * showRewardVideoAd. Ad objects are created and driven on the activity's UI thread. Each ad keeps
 * its latest instance in a field that the next load replaces and destroys. SDK callbacks become JS
 * events named "VivoAds_" plus the event name, and invalidate destroys both ads when the module is
 * torn down.
 */
package com.mivinex.vivoads;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.vivo.mobilead.manager.VInitCallback;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.model.VCustomController;
import com.vivo.mobilead.model.VLocation;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdListener;

@ReactModule(name = VivoAdsModule.NAME)
public class VivoAdsModule extends ReactContextBaseJavaModule {

  public static final String NAME = "VivoAds";
  private static final String TAG = "VivoAdsModule";
  private static final String MEDIA_ID = "YOUR_VIVO_MEDIA_ID";

  // 静态变量：记录 SDK 是否已初始化 + 用户个性化推荐偏好
  private static volatile boolean sInited = false;
  /**
   * Static, so every module instance shares it. The controller built in init returns this field's
   * current value whenever it is queried, not a copy taken at init time.
   */
  private static volatile boolean sPersonalizedEnabled = false;

  private final ReactApplicationContext reactContext;
  /**
   * The splash ad currently held. Each showSplashAd destroys and replaces it, and invalidate
   * destroys it.
   */
  private UnifiedVivoSplashAd mSplashAd;
  /**
   * Set by loadRewardVideoAd and shown by showRewardVideoAd, which rejects while it is still null.
   */
  private UnifiedVivoRewardVideoAd mRewardVideoAd;

  public VivoAdsModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
  }

  @Override
  public String getName() {
    return NAME;
  }

  // ───────────────────────────────────────────────────────────
  // 1. 初始化
  // ───────────────────────────────────────────────────────────

  @ReactMethod
  public void init(Promise promise) {
    try {
      // The flag is set only in the success callback, so after a failed init a later call tries
      // the SDK again.
      if (sInited) {
        promise.resolve(true);
        return;
      }

      // Uses the current activity's Application when one is attached, otherwise casts the
      // application context.
      Activity activity = reactContext.getCurrentActivity();
      Application app = activity != null
          ? activity.getApplication()
          : (Application) reactContext.getApplicationContext();

      // VAdConfig 中设置全局 VCustomController（在 SDK 初始化前注入设备数据权限回调）
      VAdConfig config = new VAdConfig.Builder()
          .setMediaId(MEDIA_ID)
          .setCustomController(new VCustomController() {
            // Of the device-data permissions, this controller grants only Android ID and IP. Every
            // other one is denied, and the identifier getters return null or empty strings.
            @Override public boolean isCanUseLocation() { return false; }
            @Override public VLocation getLocation() { return null; }
            @Override public boolean isCanUsePhoneState() { return false; }
            @Override public String getImei() { return ""; }
            @Override public String getOaid() { return ""; }
            @Override public boolean isCanUseWriteExternal() { return false; }
            @Override public boolean isCanUseAndroidId() { return true; }
            @Override public boolean isCanUseMac() { return false; }
            @Override public boolean isCanUseImsi() { return false; }
            @Override public boolean isCanUseIp() { return true; }
            // Defaults to false until setPersonalizedAdEnabled(true) is called.
            @Override public boolean isCanPersonalRecommend() { return sPersonalizedEnabled; }
            @Override public boolean isCanUseApplist() { return false; }
          })
          .build();

      // The privacy agreement is set on the manager before init runs.
      VivoAdManager.getInstance().setAgreePrivacyStrategy(true);

      // The promise is settled inside this callback, not when init returns, so JS waits for the
      // SDK's own result.
      VivoAdManager.getInstance().init(app, config, new VInitCallback() {
        @Override public void suceess() {
          // Any later init call now resolves at once, and the ad methods stop rejecting with
          // VIVO_NOT_INIT.
          sInited = true;
          Log.d(TAG, "VivoAdManager init success");
          promise.resolve(true);
        }

        @Override public void failed(VivoAdError error) {
          String msg = "code=" + error.getCode() + ", msg=" + error.getMsg();
          Log.e(TAG, "VivoAdManager init fail, " + msg);
          promise.reject("VIVO_INIT_FAIL", msg);
        }
      });

    } catch (Exception e) {
      promise.reject("VIVO_INIT_ERROR", e.getMessage());
    }
  }

  // ───────────────────────────────────────────────────────────
  // 2. 检测 vivo 设备
  // ───────────────────────────────────────────────────────────

  @ReactMethod
  public void isVivoDevice(Promise promise) {
    try {
      // A null Build field becomes "", so the lowercase and contains calls never see null.
      String manufacturer = (Build.MANUFACTURER == null) ? "" : Build.MANUFACTURER;
      String brand = (Build.BRAND == null) ? "" : Build.BRAND;
      manufacturer = manufacturer.toLowerCase();
      brand = brand.toLowerCase();
      // A substring match on either field, after lowercasing. For example, manufacturer "vivo"
      // with brand "iQOO" gives true, and "Samsung" with "samsung" gives false.
      boolean isVivo = manufacturer.contains("vivo") || brand.contains("vivo")
          || manufacturer.contains("iqoo") || brand.contains("iqoo");
      promise.resolve(isVivo);
    } catch (Exception e) {
      // Any failure counts as "not vivo" instead of rejecting.
      promise.resolve(false);
    }
  }

  // ───────────────────────────────────────────────────────────
  // 3. 设置个性化推荐开关（通过 VCustomController 注入）
  // ───────────────────────────────────────────────────────────

  @ReactMethod
  public void setPersonalizedAdEnabled(boolean enabled) {
    // There is no promise and no SDK call here. The value reaches the SDK only through the
    // controller's isCanPersonalRecommend.
    sPersonalizedEnabled = enabled;
  }

  // ───────────────────────────────────────────────────────────
  // 4. 开屏广告
  // ───────────────────────────────────────────────────────────

  @ReactMethod
  public void showSplashAd(ReadableMap params, Promise promise) {
    try {
      // Rejects in a fixed order: SDK not initialised, then no activity, then a missing ad slot
      // id.
      if (!sInited) {
        promise.reject("VIVO_NOT_INIT", "SDK 未初始化");
        return;
      }
      final Activity activity = reactContext.getCurrentActivity();
      if (activity == null) {
        promise.reject("VIVO_NO_ACTIVITY", "当前无可用 Activity");
        return;
      }
      String posId = null;
      // A missing key and an empty string are both rejected as VIVO_NO_POSID.
      if (params.hasKey("posId")) {
        posId = params.getString("posId");
      }
      if (posId == null || posId.isEmpty()) {
        promise.reject("VIVO_NO_POSID", "缺少广告位 ID");
        return;
      }
      // The SDK receives a fetch timeout of 3000 and a portrait splash orientation.
      AdParams adParams = new AdParams.Builder(posId)
          .setFetchTimeout(3000)
          .setSplashOrientation(Configuration.ORIENTATION_PORTRAIT)
          .build();

      // The promise resolves once loadAd has been called, not when the ad appears. Ready, show,
      // click, error and dismissal arrive later as events through mSplashListener.
      activity.runOnUiThread(() -> {
        try {
          if (mSplashAd != null) {
            // Destroy errors are swallowed so the new ad is still created.
            try { mSplashAd.destroy(); } catch (Exception ignored) {}
            mSplashAd = null;
          }
          mSplashAd = new UnifiedVivoSplashAd(activity, mSplashListener, adParams);
          mSplashAd.loadAd();
          promise.resolve(true);
        } catch (Exception e) {
          Log.e(TAG, "showSplashAd exception: " + e.getMessage());
          promise.reject("VIVO_SPLASH_ERROR", e.getMessage());
        }
      });
    } catch (Exception e) {
      promise.reject("VIVO_SPLASH_ERROR", e.getMessage());
    }
  }

  // ───────────────────────────────────────────────────────────
  // 5. 激励视频广告
  // ───────────────────────────────────────────────────────────

  @ReactMethod
  public void loadRewardVideoAd(ReadableMap params, Promise promise) {
    try {
      if (!sInited) {
        promise.reject("VIVO_NOT_INIT", "SDK 未初始化");
        return;
      }
      final Activity activity = reactContext.getCurrentActivity();
      if (activity == null) {
        promise.reject("VIVO_NO_ACTIVITY", "当前无可用 Activity");
        return;
      }
      String posId = null;
      if (params.hasKey("posId")) {
        posId = params.getString("posId");
      }
      if (posId == null || posId.isEmpty()) {
        promise.reject("VIVO_NO_POSID", "缺少广告位 ID");
        return;
      }
      // The rewarded video is requested with sound muted.
      AdParams adParams = new AdParams.Builder(posId)
          .setVideoPlayMute(true)
          .build();

      activity.runOnUiThread(() -> {
        try {
          if (mRewardVideoAd != null) {
            try { mRewardVideoAd.destroy(); } catch (Exception ignored) {}
            mRewardVideoAd = null;
          }
          // The listener settles the load promise: onAdReady resolves it and onAdFailed rejects
          // it. Show, close, click and reward only emit events.
          mRewardVideoAd = new UnifiedVivoRewardVideoAd(activity, adParams,
              new UnifiedVivoRewardVideoAdListener() {
            @Override public void onAdReady() {
              sendEvent("onRewardLoaded", null);
              promise.resolve(true);
            }
            @Override public void onAdFailed(VivoAdError error) {
              // A null error becomes code -1 and an empty message, used in both the event and the
              // rejection.
              sendEvent("onRewardError", makeErrorMap(
                  error == null ? -1 : error.getCode(),
                  error == null ? "" : error.getMsg()));
              promise.reject("VIVO_REWARD_LOAD_FAIL",
                  "code=" + (error == null ? -1 : error.getCode()) +
                  ", msg=" + (error == null ? "" : error.getMsg()));
            }
            @Override public void onAdShow() { sendEvent("onRewardShow", null); }
            @Override public void onAdClose() { sendEvent("onRewardDismissed", null); }
            @Override public void onAdClick() { sendEvent("onRewardClick", null); }
            @Override public void onRewardVerify() { sendEvent("onRewardEarned", null); }
          });
          // After this call the promise stays pending until onAdReady or onAdFailed fires.
          mRewardVideoAd.loadAd();
        } catch (Exception e) {
          Log.e(TAG, "loadRewardVideoAd exception: " + e.getMessage());
          promise.reject("VIVO_RELOAD_ERROR", e.getMessage());
        }
      });
    } catch (Exception e) {
      promise.reject("VIVO_REWARD_ERROR", e.getMessage());
    }
  }

  @ReactMethod
  public void showRewardVideoAd(Promise promise) {
    try {
      // A non-null field only shows that loadRewardVideoAd has created an ad object. Readiness is
      // reported separately by the onRewardLoaded event.
      if (!sInited || mRewardVideoAd == null) {
        promise.reject("VIVO_NO_AD", "广告未加载");
        return;
      }
      final Activity activity = reactContext.getCurrentActivity();
      if (activity == null) {
        promise.reject("VIVO_NO_ACTIVITY", "当前无可用 Activity");
        return;
      }
      activity.runOnUiThread(() -> {
        try {
          mRewardVideoAd.showAd(activity);
          // Resolves once showAd returns. Playback, close and reward arrive as onRewardShow,
          // onRewardDismissed and onRewardEarned events.
          promise.resolve(true);
        } catch (Exception e) {
          promise.reject("VIVO_REWARD_SHOW_ERROR", e.getMessage());
        }
      });
    } catch (Exception e) {
      promise.reject("VIVO_REWARD_ERROR", e.getMessage());
    }
  }

  // ───────────────────────────────────────────────────────────
  // Splash 回调桥接到 JS 事件 "VivoAds_" + eventName
  // ───────────────────────────────────────────────────────────

  private final UnifiedVivoSplashAdListener mSplashListener = new UnifiedVivoSplashAdListener() {
    // The SDK delivers the splash as a view, which is laid over the activity's content at full
    // width and height. If no activity is current, only the loaded event is sent.
    @Override public void onAdReady(View splashView) {
      sendEvent("onSplashLoaded", null);
      // The SDK hands the splash over as a view, which shows once it is added over the activity.
      Activity activity = reactContext.getCurrentActivity();
      if (activity != null) {
        activity.addContentView(splashView, new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      }
    }
    @Override public void onAdFailed(VivoAdError error) {
      sendEvent("onSplashError", makeErrorMap(
          error == null ? -1 : error.getCode(),
          error == null ? "" : error.getMsg()));
    }
    @Override public void onAdShow() { sendEvent("onSplashShow", null); }
    @Override public void onAdClick() { sendEvent("onSplashClick", null); }
    // Skipping and running out of time both emit onSplashDismissed, so JS receives the same event
    // for either ending.
    @Override public void onAdSkip() { sendEvent("onSplashDismissed", null); }
    @Override public void onAdTimeOver() { sendEvent("onSplashDismissed", null); }
  };

  /**
   * Builds the {code, message} payload for error events, turning a null message into "".
   */
  private WritableMap makeErrorMap(int code, String msg) {
    WritableMap map = Arguments.createMap();
    map.putInt("code", code);
    map.putString("message", msg == null ? "" : msg);
    return map;
  }

  /**
   * Prefixes the name, so "onSplashShow" is emitted as "VivoAds_onSplashShow". A null payload is
   * sent as an empty map, and emit failures are only logged.
   */
  private void sendEvent(String eventName, WritableMap params) {
    try {
      reactContext
          .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
          .emit("VivoAds_" + eventName, params == null ? Arguments.createMap() : params);
    } catch (Exception e) {
      Log.e(TAG, "sendEvent error: " + e.getMessage());
    }
  }

  @Override
  public void invalidate() {
    try {
      // Both destroys sit in one try, so an exception from the splash destroy skips the reward
      // destroy. super.invalidate still runs afterwards.
      if (mSplashAd != null) mSplashAd.destroy();
      if (mRewardVideoAd != null) mRewardVideoAd.destroy();
    } catch (Exception e) {
      Log.e(TAG, "invalidate: " + e.getMessage());
    }
    super.invalidate();
  }
}
