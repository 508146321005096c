/*
 * Exposes vivo push to React Native as the "VivoPush" module. Every method settles one JS promise.
 * init sets up the shared PushClient and then turns push on. Its promise settles later, in the SDK
 * callback, not when init returns. getRegId also answers through an async SDK listener.
 * isVivoDevice always resolves to a boolean and never rejects.
 */
package com.mivinex.vivopush;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.vivo.push.PushConfig;
import com.vivo.push.listener.IPushQueryActionListener;
import com.vivo.push.util.VivoPushException;

@ReactModule(name = VivoPushModule.NAME)
public class VivoPushModule extends ReactContextBaseJavaModule {
  public static final String NAME = "VivoPush";

  private final ReactApplicationContext reactContext;

  public VivoPushModule(ReactApplicationContext reactContext) {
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
      // The config marks the privacy statement as agreed. This config is the only thing passed to
      // initialize.
      PushConfig pushConfig = new PushConfig.Builder()
          .agreePrivacyStatement(true)
          .build();
      // A VivoPushException thrown here, or by the builder above, skips turnOnPush and rejects
      // with VIVO_INIT_ERROR.
      PushClient.getInstance(reactContext).initialize(pushConfig);

      PushClient.getInstance(reactContext).turnOnPush(new IPushActionListener() {
        @Override
        public void onStateChanged(int state) {
          // State 0 is the only success value. Any other state becomes a rejection that carries
          // the number, for example "turnOnPush state: 101".
          if (state == 0) {
            promise.resolve("init_success");
          } else {
            promise.reject("VIVO_INIT_FAIL", "turnOnPush state: " + state);
          }
        }
      });
    } catch (VivoPushException e) {
      promise.reject("VIVO_INIT_ERROR", e.getMessage());
    }
  }

  @ReactMethod
  public void getRegId(final Promise promise) {
    try {
      // The regId comes back asynchronously. onSuccess resolves with it and onFail rejects with
      // the integer code in the message.
      PushClient.getInstance(reactContext).getRegId(new IPushQueryActionListener() {
        @Override
        public void onSuccess(String regId) {
          promise.resolve(regId);
        }

        @Override
        public void onFail(Integer errorCode) {
          promise.reject("VIVO_REGID_ERROR", "code: " + errorCode);
        }
      });
    } catch (Exception e) {
      // Exceptions thrown while making the query are caught here and use the same error code as a
      // listener failure.
      promise.reject("VIVO_REGID_ERROR", e.getMessage());
    }
  }

  @ReactMethod
  public void isVivoDevice(final Promise promise) {
    try {
      // The SDK's isSupport answer is returned as is. Any exception turns into false instead of a
      // rejection.
      boolean isSupport = PushClient.getInstance(reactContext).isSupport();
      promise.resolve(isSupport);
    } catch (Exception e) {
      promise.resolve(false);
    }
  }
}
