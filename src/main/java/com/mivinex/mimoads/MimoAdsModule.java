/*
 * Bridges the Mimo ad SDK to React Native JavaScript, covering SDK start-up, a brand check on the
 * device, a personalized-ads switch, splash ads and rewarded video ads. A successful init sets the
 * static flag sInited, and the splash and reward methods check that flag first. A splash ad is
 * drawn into a full-window FrameLayout that is added to the activity's decor view and tagged
 * "mimo_splash_container". Code that holds no reference to that container finds it again through
 * its tag and removes it when the ad fails or is dismissed. Ad lifecycle results reach JavaScript
 * as "MimoAds_"-prefixed device events, and invalidate destroys any ads still held.
 */
package com.mivinex.mimoads;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.miui.zeus.mimo.sdk.ADParams;
import com.miui.zeus.mimo.sdk.MimoCustomController;
import com.miui.zeus.mimo.sdk.MimoLocation;
import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.RewardVideoAd;
import com.miui.zeus.mimo.sdk.SplashAd;

/**
 * The annotation and getName both take their value from NAME, so JavaScript sees the module under
 * this one name.
 */
@ReactModule(name = MimoAdsModule.NAME)
public class MimoAdsModule extends ReactContextBaseJavaModule {
    public static final String NAME = "MimoAds";
    private static final String TAG = "MimoAdsModule";

    private final ReactApplicationContext reactContext;
    /**
     * Static, so every instance of this module shares it. It is written in the SDK success
     * callback and read by the bridge methods, and volatile makes that write visible across
     * threads.
     */
    private static volatile boolean sInited = false;
    /**
     * Holds the most recent splash ad; each showSplashAd call replaces it, and the previous one is
     * destroyed first.
     */
    private SplashAd mSplashAd;
    /**
     * Created by the first loadRewardVideoAd call and reused by later loads; showRewardVideoAd
     * rejects while it is still null.
     */
    private RewardVideoAd mRewardVideoAd;

    public MimoAdsModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return NAME;
    }

    // ===== JS 方法 =====

    /**
     * 初始化 Mimo SDK，返回 Promise<boolean>
     */
    @ReactMethod
    public void init(final Promise promise) {
        // After the first success, later calls resolve true at once; otherwise the promise settles
        // only when the SDK calls back.
        try {
            if (sInited) {
                promise.resolve(true);
                return;
            }
            // The controller answers false to wifi-state and location use and gives no location
            // object.
            MimoCustomController controller = new MimoCustomController() {
                @Override
                public boolean isCanUseWifiState() { return false; }
                @Override
                public boolean isCanUseLocation() { return false; }
                @Override
                public MimoLocation getMimoLocation() { return null; }
                @Override
                public boolean alist() { return false; }
            };
            MimoSdk.init(reactContext, controller, new MimoSdk.InitCallback() {
                @Override
                public void success() {
                    // The flag is set before the promise resolves, so JavaScript that awaits init
                    // can call the ad methods right away.
                    sInited = true;
                    Log.d(TAG, "MimoSdk init success");
                    promise.resolve(true);
                }

                @Override
                public void fail(int code, String msg) {
                    Log.e(TAG, "MimoSdk init fail, code=" + code + ", msg=" + msg);
                    // sInited stays false on failure, so a later init call tries the SDK again.
                    promise.reject("MIMO_INIT_FAIL", "code=" + code + ", msg=" + msg);
                }
            });
        } catch (Exception e) {
            // Covers exceptions thrown synchronously by MimoSdk.init, as opposed to failures
            // reported through the callback.
            promise.reject("MIMO_INIT_ERROR", e.getMessage());
        }
    }

    /**
     * 判断当前设备是否为小米系（小米/Redmi/POCO 等）
     */
    @ReactMethod
    public void isXiaomiDevice(final Promise promise) {
        try {
            // Null fields become empty strings so that toLowerCase cannot throw.
            String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
            String brand = Build.BRAND == null ? "" : Build.BRAND;
            manufacturer = manufacturer.toLowerCase();
            brand = brand.toLowerCase();
            // A substring match on either field is enough; for example, a brand of "Redmi"
            // lowercases to "redmi" and matches even if the manufacturer gives no match.
            boolean isXiaomi =
                    manufacturer.contains("xiaomi")
                            || manufacturer.contains("redmi")
                            || manufacturer.contains("poco")
                            || brand.contains("xiaomi")
                            || brand.contains("redmi")
                            || brand.contains("poco");
            promise.resolve(isXiaomi);
        } catch (Exception e) {
            // Any exception counts as a non-Xiaomi device; this promise never rejects.
            promise.resolve(false);
        }
    }

    /**
     * 是否允许个性化广告
     */
    @ReactMethod
    public void setPersonalizedAdEnabled(boolean enabled) {
        // Failures are only logged; with no promise, JavaScript is not told.
        try {
            MimoSdk.setPersonalizedAdEnabled(enabled);
        } catch (Exception e) {
            Log.e(TAG, "setPersonalizedAdEnabled error: " + e.getMessage());
        }
    }

    /**
     * 显示开屏广告
     * @param options { posId: string }
     */
    @ReactMethod
    public void showSplashAd(ReadableMap options, final Promise promise) {
        try {
            // Checks run in this order: init, then activity, then posId, and each failure rejects
            // with its own code before any view is touched.
            if (!sInited) {
                promise.reject("MIMO_NOT_INIT", "SDK 未初始化");
                return;
            }
            final Activity activity = reactContext.getCurrentActivity();
            if (activity == null) {
                promise.reject("MIMO_NO_ACTIVITY", "当前无可用 Activity");
                return;
            }
            // A missing key and an empty string both end in the same MIMO_NO_POSID rejection.
            String posId = options.hasKey("posId") ? options.getString("posId") : null;
            if (posId == null || posId.isEmpty()) {
                promise.reject("MIMO_NO_POSID", "缺少广告位 ID");
                return;
            }

            // An earlier splash ad is destroyed and its container taken away, so one is held at a
            // time. This is posted ahead of the new container's add.
            if (mSplashAd != null) {
                mSplashAd.destroy();
                activity.runOnUiThread(() -> removeSplashContainer(activity, findSplashContainer(activity)));
            }
            // 创建容器，并在主线程添加到 decorView
            final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            // The white full-window container hides the app until the ad draws. Its tag lets
            // findSplashContainer locate it without holding a reference.
            ViewGroup container = new FrameLayout(activity);
            container.setBackgroundColor(0xFFFFFFFF);
            container.setId(View.generateViewId());
            container.setTag("mimo_splash_container");
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            // View hierarchy changes must run on the main thread, and React Native calls
            // ReactMethods on its native-modules thread, so the add is posted.
            activity.runOnUiThread(() -> decorView.addView(container, lp));

            // 静音播放
            // The load callback below shows this instance, not one made by a later call.
            final SplashAd splashAd = new SplashAd();
            // After this assignment, a later showSplashAd call destroys this ad rather than an
            // older one.
            mSplashAd = splashAd;
            mSplashAd.setMute(true);

            // The caller's posId is passed to the SDK as the up id.
            ADParams adParams = new ADParams.Builder().setUpId(posId).build();
            mSplashAd.loadAd(adParams, new SplashAd.SplashAdLoadListener() {
                @Override
                public void onAdRequestSuccess() {
                    sendEvent("onSplashRequestSuccess", null);
                }

                @Override
                public void onAdLoaded() {
                    // mSplashAdListener also emits onSplashLoaded, so JavaScript may receive this
                    // event more than once per ad.
                    sendEvent("onSplashLoaded", null);
                    // 在主线程执行 showAd
                    activity.runOnUiThread(() -> {
                        try {
                            // Shows into the container captured by this call, not the one found by
                            // tag, so a container added by a later call is not used here.
                            splashAd.showAd(container, mSplashAdListener);
                        } catch (Exception e) {
                            Log.e(TAG, "showAd exception: " + e.getMessage());
                            // When showAd throws, this call's container is removed and the error
                            // is sent with code -1 and the exception message.
                            removeSplashContainer(activity, container);
                            sendEvent("onSplashError", makeErrorMap(-1, e.getMessage()));
                        }
                    });
                }

                @Override
                public void onAdLoadFailed(int code, String msg) {
                    // A load failure removes only this call's container, since it is captured
                    // directly.
                    removeSplashContainer(activity, container);
                    sendEvent("onSplashError", makeErrorMap(code, msg));
                }
            });
            // 立即 resolve，广告结果通过事件通知
            promise.resolve(true);
        } catch (Exception e) {
            // Only exceptions before the immediate resolve reach this rejection; later failures
            // arrive as onSplashError events.
            promise.reject("MIMO_SPLASH_ERROR", e.getMessage());
        }
    }

    // 开屏广告监听器
    private final SplashAd.SplashAdListener mSplashAdListener = new SplashAd.SplashAdListener() {
        @Override public void onAdShow() {
            sendEvent("onSplashShow", null);
        }
        @Override public void onAdClick() {
            sendEvent("onSplashClick", null);
        }
        // One listener serves every splash ad and holds no container, so dismissal and both
        // failure paths look up the tagged container on whatever activity is current at callback
        // time.
        @Override public void onAdDismissed() {
            // With no current activity, the container stays attached, yet the dismissal event is
            // still sent.
            Activity activity = reactContext.getCurrentActivity();
            if (activity != null) {
                ViewGroup container = findSplashContainer(activity);
                removeSplashContainer(activity, container);
            }
            sendEvent("onSplashDismissed", null);
        }
        @Override public void onAdLoaded() {
            sendEvent("onSplashLoaded", null);
        }
        @Override public void onAdLoadFailed(int code, String msg) {
            Activity activity = reactContext.getCurrentActivity();
            if (activity != null) {
                ViewGroup container = findSplashContainer(activity);
                removeSplashContainer(activity, container);
            }
            sendEvent("onSplashError", makeErrorMap(code, msg));
        }
        @Override public void onAdRenderFailed(int code, String msg) {
            Activity activity = reactContext.getCurrentActivity();
            if (activity != null) {
                ViewGroup container = findSplashContainer(activity);
                removeSplashContainer(activity, container);
            }
            sendEvent("onSplashError", makeErrorMap(code, msg));
        }
    };

    /**
     * 查找 decorView 上 tag 为 "mimo_splash_container" 的容器
     */
    private ViewGroup findSplashContainer(Activity activity) {
        // Children are scanned from last to first, so if two tagged containers are attached, the
        // one added more recently is returned. The result is null when none is found.
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = decorView.getChildCount() - 1; i >= 0; i--) {
            View child = decorView.getChildAt(i);
            if (child instanceof FrameLayout && child.getTag() instanceof String
                    && "mimo_splash_container".equals(child.getTag())) {
                return (ViewGroup) child;
            }
        }
        return null;
    }

    private void removeSplashContainer(Activity activity, ViewGroup container) {
        // A null container, for example from a lookup that found nothing, makes this a no-op.
        if (container == null || activity == null) return;
        // Removal runs on the UI thread and only while the container is still a direct child of
        // the decor view, so removing the same container twice does nothing the second time.
        activity.runOnUiThread(() -> {
            try {
                ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
                if (container.getParent() == decorView) {
                    decorView.removeView(container);
                }
            } catch (Exception e) {
                Log.e(TAG, "removeSplashContainer: " + e.getMessage());
            }
        });
    }

    /**
     * 加载激励视频广告
     * @param options { posId: string }
     */
    @ReactMethod
    public void loadRewardVideoAd(ReadableMap options, final Promise promise) {
        try {
            if (!sInited) {
                promise.reject("MIMO_NOT_INIT", "SDK 未初始化");
                return;
            }
            String posId = options.hasKey("posId") ? options.getString("posId") : null;
            if (posId == null || posId.isEmpty()) {
                promise.reject("MIMO_NO_POSID", "缺少广告位 ID");
                return;
            }
            // One RewardVideoAd is kept for all posIds; each load reuses it.
            if (mRewardVideoAd == null) {
                mRewardVideoAd = new RewardVideoAd();
            }
            ADParams adParams = new ADParams.Builder().setUpId(posId).build();
            mRewardVideoAd.loadAd(adParams, new RewardVideoAd.RewardVideoLoadListener() {
                @Override
                public void onAdRequestSuccess() {
                    sendEvent("onRewardRequestSuccess", null);
                }

                @Override
                public void onAdLoadSuccess() {
                    sendEvent("onRewardLoaded", null);
                    // The promise resolves only on load success, unlike showSplashAd, which
                    // resolves before its ad loads.
                    promise.resolve(true);
                }

                @Override
                public void onAdLoadFailed(int code, String msg) {
                    sendEvent("onRewardError", makeErrorMap(code, msg));
                    // A load failure is reported twice: once as an onRewardError event and once as
                    // a rejection that carries the same code and message.
                    promise.reject("MIMO_REWARD_LOAD_FAIL", "code=" + code + ", msg=" + msg);
                }
            });
        } catch (Exception e) {
            promise.reject("MIMO_REWARD_ERROR", e.getMessage());
        }
    }

    /**
     * 展示激励视频广告
     */
    @ReactMethod
    public void showRewardVideoAd(final Promise promise) {
        try {
            // Rejects with MIMO_NO_AD when the SDK is not inited or no load has yet created the ad
            // instance.
            if (!sInited || mRewardVideoAd == null) {
                promise.reject("MIMO_NO_AD", "广告未加载");
                return;
            }
            final Activity activity = reactContext.getCurrentActivity();
            if (activity == null) {
                promise.reject("MIMO_NO_ACTIVITY", "当前无可用 Activity");
                return;
            }
            // The promise resolves as soon as showAd returns without throwing; playback, reward
            // and dismissal then arrive as events from mRewardListener.
            activity.runOnUiThread(() -> {
                try {
                    mRewardVideoAd.showAd(activity, mRewardListener);
                    promise.resolve(true);
                } catch (Exception e) {
                    promise.reject("MIMO_REWARD_SHOW_ERROR", e.getMessage());
                }
            });
        } catch (Exception e) {
            promise.reject("MIMO_REWARD_ERROR", e.getMessage());
        }
    }

    // 激励视频监听器
    private final RewardVideoAd.RewardVideoInteractionListener mRewardListener =
            new RewardVideoAd.RewardVideoInteractionListener() {
        // Each SDK callback maps to one "onReward…" event name with no payload, except onAdFailed.
        @Override public void onAdPresent() {
            sendEvent("onRewardShow", null);
        }
        @Override public void onAdClick() {
            sendEvent("onRewardClick", null);
        }
        @Override public void onAdDismissed() {
            sendEvent("onRewardDismissed", null);
        }
        @Override public void onAdFailed(String error) {
            // The SDK gives only an error string here, so the error map carries code -1.
            sendEvent("onRewardError", makeErrorMap(-1, error));
        }
        @Override public void onReward() {
            // Only this callback reports that the reward was earned, emitted as onRewardEarned.
            sendEvent("onRewardEarned", null);
        }
        @Override public void onVideoStart() {
            sendEvent("onRewardVideoStart", null);
        }
        @Override public void onVideoPause() {
            sendEvent("onRewardVideoPause", null);
        }
        @Override public void onVideoSkip() {
            sendEvent("onRewardVideoSkip", null);
        }
        @Override public void onVideoComplete() {
            sendEvent("onRewardVideoComplete", null);
        }
        @Override public void onPicAdEnd() {
            sendEvent("onRewardPicAdEnd", null);
        }
    };

    // ===== 工具方法 =====

    private WritableMap makeErrorMap(int code, String msg) {
        WritableMap map = Arguments.createMap();
        map.putInt("code", code);
        // A null message becomes an empty string, so JavaScript always receives a string in
        // "message".
        map.putString("message", msg != null ? msg : "");
        return map;
    }

    /**
     * Event names get the "MimoAds_" prefix; for example, "onSplashShow" is emitted as
     * "MimoAds_onSplashShow". A null params value is sent as an empty map, and emit failures are
     * only logged.
     */
    private void sendEvent(String eventName, WritableMap params) {
        try {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("MimoAds_" + eventName, params != null ? params : Arguments.createMap());
        } catch (Exception e) {
            Log.e(TAG, "sendEvent error: " + e.getMessage());
        }
    }

    // 模块销毁时释放广告资源
    @Override
    public void invalidate() {
        // Releases whichever ads this instance still holds when React Native tears the module
        // down.
        try {
            if (mSplashAd != null) {
                mSplashAd.destroy();
            }
            if (mRewardVideoAd != null) {
                mRewardVideoAd.destroy();
            }
        } catch (Exception e) {
            Log.e(TAG, "invalidate: " + e.getMessage());
        }
        // Runs after the try block, so the superclass teardown happens even when a destroy call
        // throws.
        super.invalidate();
    }
}
