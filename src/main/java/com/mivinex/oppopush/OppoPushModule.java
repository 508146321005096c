package com.mivinex.oppopush;

import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Bridges Heytap push to JS. The register id and the waiting promise are static, so they outlive a
 * module instance and are shared by every instance in the process.
 */
@ReactModule(name = OppoPushModule.NAME)
public class OppoPushModule extends ReactContextBaseJavaModule {

  public static final String NAME = "OppoPush";
  private static final String TAG = "OppoPushModule";

  private final ReactApplicationContext reactContext;

  // 缓存 registerId，解决 SDK 异步注册问题
  private static volatile String cachedRegisterId = null;
  // 缓存待响应的 Promise（如果 getRegisterId 调用时尚未注册完成）
  private static final AtomicReference<Promise> pendingTokenPromise = new AtomicReference<>();

  public OppoPushModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
  }

  @Override
  public String getName() {
    return NAME;
  }

  /**
   * 初始化 OPPO Push SDK 并注册推送服务
   * @param appId OPPO 平台上申请的 AppId
   * @param appKey OPPO 平台上申请的 AppKey
   * @param promise 返回结果
   */
  @ReactMethod
  public void init(String appId, String appKey, Promise promise) {
    try {
      // 初始化 HeytapPushManager
      // 参数2: isDebug 是否开启调试日志
      HeytapPushManager.init(reactContext, false);

      // 注册推送服务（触发 onRegister 回调获取 registerId）
      HeytapPushManager.register(reactContext, appId, appKey, new ICallBackResultService() {
        @Override
        public void onRegister(int responseCode, String registerId, String packageName,
                               String callbackId) {
          Log.d(TAG, "onRegister code=" + responseCode + " regId=" + registerId);
          // Only a success code with a non-empty id is cached. Any other result leaves a waiting
          // getRegisterId call to be settled by onError or by its timeout.
          if (responseCode == 0 && registerId != null && !registerId.isEmpty()) {
            cachedRegisterId = registerId;
            // 如果有 pending 的 getRegisterId 调用，立即返回
            Promise p = pendingTokenPromise.getAndSet(null);
            if (p != null) {
              p.resolve(registerId);
            }
          }
        }

        @Override
        public void onUnRegister(int responseCode, String packageName, String callbackId) {
          Log.d(TAG, "onUnRegister code=" + responseCode);
        }

        @Override
        public void onError(int responseCode, String message, String packageName,
                            String callbackId) {
          Log.e(TAG, "onError code=" + responseCode + " msg=" + message);
          // Same atomic take-and-clear as onRegister. The timeout thread then can no longer take the
          // promise and skips its reject.
          Promise p = pendingTokenPromise.getAndSet(null);
          if (p != null) {
            p.reject("OPPO_REGISTER_ERROR", "code: " + responseCode + " " + message);
          }
        }

        @Override public void onGetPushStatus(int responseCode, int status) {
          Log.d(TAG, "onGetPushStatus code=" + responseCode + " status=" + status);
        }
        @Override public void onGetNotificationStatus(int responseCode, int status) {
          Log.d(TAG, "onGetNotificationStatus code=" + responseCode + " status=" + status);
        }
        @Override public void onSetPushTime(int responseCode, String pushTime) {
          Log.d(TAG, "onSetPushTime code=" + responseCode + " pushTime=" + pushTime);
        }
      });

      // Resolves once register has been called, not when onRegister fires. The id arrives later
      // through getRegisterId.
      promise.resolve("init_success");
    } catch (Exception e) {
      promise.reject("OPPO_INIT_ERROR", e.getMessage());
    }
  }

  /**
   * 获取 OPPO PUSH Token (registerId)
   * SDK 异步注册，若 registerId 尚未返回，挂起 Promise 等回调
   */
  @ReactMethod
  public void getRegisterId(Promise promise) {
    try {
      if (cachedRegisterId != null && !cachedRegisterId.isEmpty()) {
        promise.resolve(cachedRegisterId);
        return;
      }
      // 缓存为空：挂起 Promise，等 onRegister 回调触发 resolve
      // If another call is already waiting, this one does not take its place: its own thread below
      // settles it.
      final boolean waitsForCallback = pendingTokenPromise.compareAndSet(null, promise);
      // 超时兜底：10秒后若仍未获取，reject
      new Thread(new Runnable() {
        @Override
        public void run() {
          int elapsed = 0;
          // Polls every 200 ms for up to 10000 ms, which is 50 checks. It stops early once an id
          // is cached or the thread is interrupted.
          while (cachedRegisterId == null && elapsed < 10000) {
            try {
              Thread.sleep(200);
              elapsed += 200;
            } catch (InterruptedException e) {
              Thread.currentThread().interrupt();
              break;
            }
          }
          // Settles this call's promise unless a callback already took it: with the id if one
          // arrived, else with the timeout.
          if (!waitsForCallback || pendingTokenPromise.compareAndSet(promise, null)) {
            if (cachedRegisterId != null) promise.resolve(cachedRegisterId);
            else promise.reject("OPPO_TOKEN_TIMEOUT", "获取 registerId 超时，请稍后重试");
          }
        }
      }).start();
    } catch (Exception e) {
      promise.reject("OPPO_TOKEN_ERROR", e.getMessage());
    }
  }

  /**
   * 检查当前设备是否支持 OPPO PUSH
   */
  @ReactMethod
  public void isOppoDevice(Promise promise) {
    try {
      boolean supported = HeytapPushManager.isSupportPush(reactContext);
      promise.resolve(supported);
    } catch (Exception e) {
      // Any exception from the support check is reported as false instead of a rejection.
      promise.resolve(false);
    }
  }
}
