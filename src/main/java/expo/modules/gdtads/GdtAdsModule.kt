/*
 * Bridges an Expo JS module to the GDT ad SDK for splash ads. init starts the SDK once and records
 * success in sdkStarted, which showSplashAd requires before it fetches anything. showSplashAd
 * works on the main thread: it fetches an ad, lays a full-screen container over the activity's
 * content view when the ad loads, and resolves the JS promise once. That result is a shown/reason
 * map from the first of a callback, an error or a timeout. splashAd and splashContainer are shared
 * across calls, and removeContainer clears the container field at once while posting the view
 * removal to the main handler.
 */
package expo.modules.gdtads

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.managers.GDTAdSdk
import com.qq.e.comm.managers.setting.GlobalSetting
import com.qq.e.comm.util.AdError
import expo.modules.kotlin.Promise
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

/**
 * 腾讯广点通（GDT）优量汇开屏广告桥接模块。
 * 开屏在当前 Activity 的 content root 上叠加一个全屏容器，广告 SDK 在其中渲染；
 * 收到 dismissed / exposure / no_ad 等回调后收起容器并 resolve 结果给 JS 层。
 */
class GdtAdsModule : Module() {

    /**
     * Main-looper handler used for both timeouts, the splash UI work and container removal;
     * OnDestroy drops everything still queued on it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /** 仅在 SDK start 成功后置 true。 */
    @Volatile private var sdkStarted = false

    /**
     * Only the latest ad and its container are held; a second showSplashAd call replaces them.
     */
    private var splashAd: SplashAD? = null
    private var splashContainer: FrameLayout? = null

    override fun definition() = ModuleDefinition {
        Name("GdtAds")

        /**
         * 初始化并启动广点通 SDK。
         * onStartSuccess 才置 sdkStarted=true；8 秒超时或失败 resolve(false)。
         */
        AsyncFunction("init") { promise: Promise ->
            var settled = false
            // Declared before settle so settle can cancel the timeout once it is set; it stays
            // null if initWithoutStart throws.
            var timeoutRunnable: Runnable? = null
            try {
                if (sdkStarted) {
                    // 幂等保护：防止 JS 层重复调用 init 导致重复 start
                    promise.resolve(true)
                    return@AsyncFunction
                }
                val context = appContext.reactContext
                if (context == null) {
                    promise.resolve(false)
                    return@AsyncFunction
                }
                // initWithoutStart only registers the app id; the SDK counts as usable only after
                // start reports success below.
                GDTAdSdk.initWithoutStart(context, GDT_APP_ID)
                // settle makes the first outcome win: if start succeeds at 3 s, the 8 s timeout is
                // removed and later calls return early, so the promise resolves exactly once.
                fun settle(ok: Boolean) {
                    if (settled) return
                    settled = true
                    timeoutRunnable?.let { mainHandler.removeCallbacks(it) }
                    // A failure or timeout leaves sdkStarted false, so a later init call will try
                    // to start again.
                    if (ok) sdkStarted = true
                    promise.resolve(ok)
                }
                timeoutRunnable = Runnable { settle(false) }
                mainHandler.postDelayed(timeoutRunnable, 8000L)
                GDTAdSdk.start(object : GDTAdSdk.OnStartListener {
                    override fun onStartSuccess() {
                        Log.i(TAG, "GDT start 成功")
                        settle(true)
                    }
                    override fun onStartFailed(e: Exception?) {
                        Log.w(TAG, "GDT start 失败: ${e?.message}")
                        settle(false)
                    }
                })
            } catch (e: Exception) {
                // Settled here as settle does, so the pending timeout does not resolve again.
                settled = true
                timeoutRunnable?.let { mainHandler.removeCallbacks(it) }
                promise.resolve(false)
            }
        }

        // Always resolves false; no device check is made here.
        AsyncFunction("isExcludedVendorDevice") { promise: Promise ->
            promise.resolve(false)
        }

        Function("setPersonalizedAdEnabled") { enabled: Boolean ->
            try {
                // Maps the flag to 1 or 0; an SDK exception is logged and swallowed, so JS gets no
                // error.
                GlobalSetting.setPersonalizedState(if (enabled) 1 else 0)
            } catch (e: Exception) {
                Log.w(TAG, "setPersonalizedAdEnabled: ${e.message}")
            }
        }

        /**
         * 展示开屏广告：
         * 1. 通过 SplashAD.fetchAdOnly 拉取广告
         * 2. onADLoaded 时在当前 Activity 的 decorView content root 上叠加一个全屏白色容器，并在其中 showAd
         * 3. 事件回调收到后清理容器并 resolve
         */
        AsyncFunction("showSplashAd") { promise: Promise ->
            val activity = appContext.currentActivity
            if (activity == null) {
                promise.resolve(mapOf("shown" to false, "reason" to "no_activity"))
                return@AsyncFunction
            }
            // Checked before posting, so a call made without a successful init resolves at once
            // with reason not_init.
            if (!sdkStarted) {
                promise.resolve(mapOf("shown" to false, "reason" to "not_init"))
                return@AsyncFunction
            }
            // 广告容器操作必须在主线程
            mainHandler.post {
                // Per-call state; settle and the catch below share it so each showSplashAd promise
                // resolves once.
                var settled = false
                var timeoutRunnable: Runnable? = null
                try {
                    val rootView = activity.window?.decorView
                        ?.findViewById<ViewGroup>(android.R.id.content)
                    if (rootView == null) {
                        promise.resolve(mapOf("shown" to false, "reason" to "no_root"))
                        return@post
                    }
                    fun settle(shown: Boolean, reason: String, errorCode: String? = null, errorMessage: String? = null) {
                        if (settled) return
                        settled = true
                        timeoutRunnable?.let { mainHandler.removeCallbacks(it) }
                        promise.resolve(mapOf(
                            "shown" to shown,
                            "reason" to reason,
                            "errorCode" to errorCode,
                            "errorMessage" to errorMessage
                        ))
                    }
                    // 9s 超时兜底，防止 SDK 不回事件导致 promise 永挂
                    timeoutRunnable = Runnable {
                        Log.w(TAG, "开屏超时未回调，释放容器")
                        removeContainer(activity)
                        settle(false, "timeout")
                    }
                    // 9 s after the fetch starts, the container is removed and the promise
                    // resolves false with reason timeout, unless a callback settled first and
                    // cancelled this.
                    mainHandler.postDelayed(timeoutRunnable, 9000L)
                    splashAd = SplashAD(activity, GDT_SPLASH_POS_ID, object : SplashADListener {
                        override fun onADDismissed() {
                            Log.i(TAG, "开屏 onADDismissed")
                            removeContainer(activity)
                            // If exposure already resolved the promise, this settle is a no-op but
                            // the container is still removed.
                            settle(true, "dismissed")
                        }
                        override fun onNoAD(adError: AdError?) {
                            Log.w(TAG, "开屏 onNoAD: ${adError?.errorCode}/${adError?.errorMsg}")
                            removeContainer(activity)
                            settle(false, "no_ad", adError?.errorCode?.toString(), adError?.errorMsg)
                        }
                        override fun onADPresent() {
                            Log.i(TAG, "开屏 onADPresent")
                        }
                        override fun onADClicked() {
                            Log.i(TAG, "开屏 onADClicked")
                        }
                        override fun onADExposure() {
                            Log.i(TAG, "开屏 onADExposure")
                            // Resolves success on exposure without removing the container; it
                            // stays until onADDismissed, since settling here also cancels the
                            // timeout.
                            settle(true, "exposure")
                        }
                        override fun onADTick(millisUntilFinished: Long) {
                            // 不在桥接层处理倒计时
                        }
                        override fun onADLoaded(expireTimestamp: Long) {
                            Log.i(TAG, "开屏 onADLoaded expire=$expireTimestamp")
                            try {
                                val splashView = FrameLayout(activity)
                                splashView.setBackgroundColor(android.graphics.Color.WHITE)
                                // Clickable and focusable so touches on the overlay do not reach
                                // the app views underneath.
                                splashView.isClickable = true
                                splashView.isFocusable = true
                                val params = FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT
                                ).apply { gravity = Gravity.CENTER }
                                // Index childCount adds it as the last child, so it draws above
                                // the existing content.
                                rootView.addView(splashView, rootView.childCount, params)
                                // Stored before showAd so any later removeContainer call can find
                                // it.
                                splashContainer = splashView
                                splashAd?.showAd(splashView)
                            } catch (e: Exception) {
                                Log.w(TAG, "onADLoaded 叠加容器失败: ${e.message}")
                                removeContainer(activity)
                                settle(false, "error")
                            }
                        }
                    }, 5000)
                    // Only fetches; the ad is shown in onADLoaded once the container exists.
                    splashAd?.fetchAdOnly()
                } catch (e: Exception) {
                    Log.w(TAG, "showSplashAd: ${e.message}")
                    // Drops the reference only; no view is removed from the hierarchy here.
                    splashContainer = null
                    // Settled here as settle does, so neither the timeout nor a late callback
                    // resolves again.
                    settled = true
                    timeoutRunnable?.let { mainHandler.removeCallbacks(it) }
                    promise.resolve(mapOf("shown" to false, "reason" to "error"))
                }
            }
        }

        // Only drops references and queued work; an overlay already attached stays in place, and a
        // promise whose timeout is cancelled here is not resolved by this block.
        OnDestroy {
            splashContainer = null
            splashAd = null
            mainHandler.removeCallbacksAndMessages(null)
        }
    }

    /**
     * 从 activity 的 content root 上移除广告容器。
     * 幂等：splashContainer 已被清零则直接 return。
     */
    private fun removeContainer(activity: Activity) {
        // The field is cleared synchronously, so a second caller returns here even before the
        // posted removal runs.
        val container = splashContainer ?: return
        splashContainer = null
        // Posted rather than done inline, so the view leaves the hierarchy on the main thread
        // after the current callback returns.
        mainHandler.post {
            try {
                val rootView = activity.window?.decorView
                    ?.findViewById<ViewGroup>(android.R.id.content)
                // A null root, for example once the activity window is gone, makes this a no-op.
                rootView?.removeView(container)
            } catch (e: Exception) {
                Log.w(TAG, "removeContainer: ${e.message}")
            }
        }
    }

    companion object {
        private const val TAG = "GdtAdsModule"
        private const val GDT_APP_ID = "YOUR_GDT_APP_ID"
        private const val GDT_SPLASH_POS_ID = "YOUR_GDT_SPLASH_POS_ID"
    }
}
