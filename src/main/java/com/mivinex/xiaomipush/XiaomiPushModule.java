/*
 * Exposes Xiaomi push to React Native as the "XiaomiPush" module. init starts registration. The
 * resulting ID arrives later at PushMessageReceiverImpl, which caches it. getRegId reads only that
 * cache. Calling getRegId too soon after init can therefore return an empty string. isXiaomiDevice
 * checks build strings and does not call the push SDK.
 */
package com.mivinex.xiaomipush;

import android.os.Build;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.xiaomi.mipush.sdk.MiPushClient;

@ReactModule(name = XiaomiPushModule.NAME)
public class XiaomiPushModule extends ReactContextBaseJavaModule {
  public static final String NAME = "XiaomiPush";

  private final ReactApplicationContext reactContext;

  public XiaomiPushModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
  }

  @Override
  public String getName() {
    return NAME;
  }

  @ReactMethod
  public void init(String appId, String appKey, final Promise promise) {
    try {
      MiPushClient.registerPush(reactContext, appId, appKey);
      // Resolves as soon as registerPush returns, before any registration result has arrived, so
      // this value does not mean the device is registered.
      promise.resolve("register_success");
    } catch (Exception e) {
      promise.reject("XIAOMI_INIT_ERROR", e.getMessage());
    }
  }

  @ReactMethod
  public void getRegId(final Promise promise) {
    try {
      String regId = PushMessageReceiverImpl.getCachedRegId(reactContext);
      // null means nothing has been cached yet. JS receives "" in that case, not null.
      promise.resolve(regId == null ? "" : regId);
    } catch (Exception e) {
      promise.reject("XIAOMI_REGID_ERROR", e.getMessage());
    }
  }

  @ReactMethod
  public void isXiaomiDevice(final Promise promise) {
    try {
      // Null fields become "" so the contains checks below cannot throw. Lower-casing makes the
      // match ignore case.
      String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase();
      String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();

      // Any one match is enough. For example, BRAND "Redmi" becomes "redmi" and matches.
      boolean isXiaomi = brand.contains("xiaomi") ||
          brand.contains("redmi") ||
          brand.contains("poco") ||
          manufacturer.contains("xiaomi");

      promise.resolve(isXiaomi);
    } catch (Exception e) {
      promise.resolve(false);
    }
  }
}
