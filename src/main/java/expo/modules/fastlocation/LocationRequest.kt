/*
 * Obtains one device position and settles the given promise at most once, either resolving with a
 * map of the fix or rejecting with an error code. start posts all of its work to the main looper.
 * There it checks permission and takes the newest last-known location, then either answers from
 * that location at once or listens on the network and GPS providers while a timeout runs. succeed
 * and fail share the resolved flag, so whichever runs first wins, and both call cleanup.
 */
package expo.modules.fastlocation

import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import expo.modules.kotlin.Promise

/**
 * 定位请求（单次），使用 Android LocationManager。
 *
 * 超时: 高精度 10s / 低精度 8s
 * 策略: 同时注册 network provider 与 GPS provider，返回第一个可用的 fix；
 *       高精度模式下非 GPS 的 fix 仅在 accuracy 为 1~100m 时返回。
 */
internal class LocationRequest(
    private val context: Context,
    private val promise: Promise,
    private val highAccuracy: Boolean,
) {
  /**
   * The setup in start and the listener callbacks both run on this looper, so the fields below are
   * used from one thread.
   */
  private val mainHandler = Handler(Looper.getMainLooper())
  private var listener: LocationListener? = null
  private var resolved = false

  // 保存最近的粗定位结果，超时时作为 fallback
  private var bestCached: Location? = null

  fun start() {
    mainHandler.post {
      try {
        if (!hasLocationPermission()) {
          fail("ERR_PERMISSION_DENIED", "未授予定位权限")
          return@post
        }

        val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

        // ── 取各 provider 中最新的缓存位置 ──
        bestCached = listOf(
          LocationManager.NETWORK_PROVIDER,
          LocationManager.GPS_PROVIDER,
          LocationManager.PASSIVE_PROVIDER,
        )
          .mapNotNull { p ->
            runCatching {
              // Any exception from a provider becomes null, so one failing provider does not stop
              // the scan of the others.
              if (lm.isProviderEnabled(p)) lm.getLastKnownLocation(p) else null
            }.getOrNull()
          }
          .maxByOrNull { it.time }

        // 快速路径：缓存在 1 分钟内（新鲜），不发新请求
        val cached = bestCached
        // Example: a fix taken 30,000 ms ago passes the 60,000 ms check and resolves at once; one
        // taken 90,000 ms ago falls through to live updates.
        if (cached != null
            && System.currentTimeMillis() - cached.time < 60_000L) {
          succeed(cached)
          return@post
        }

        // ── 注册 listener（不立即 return，等待 fix） ──
        val fixListener = LocationListener { loc -> onFix(loc) }
        listener = fixListener

        // Each registration is wrapped separately, so a failure for one provider still lets the
        // other be registered.
        runCatching {
          lm.requestLocationUpdates(
            LocationManager.NETWORK_PROVIDER,
            500L,
            0f,
            fixListener,
            mainHandler.looper
          )
        }
        runCatching {
          lm.requestLocationUpdates(
            LocationManager.GPS_PROVIDER,
            1000L,
            0f,
            fixListener,
            mainHandler.looper
          )
        }

        // ── 超时 fallback 到缓存 / 失败 ──
        val timeout = if (highAccuracy) 10_000L else 8_000L
        // A fallback taken within two hours resolves the promise; for example, one an hour old
        // (3,600,000 < 7,200,000 ms) is returned, and otherwise the promise rejects. By this point
        // bestCached may hold a low-quality fix stored by onFix.
        mainHandler.postDelayed({
          // 缓存在 2 小时内 → 返回缓存
          bestCached?.let { cachedLoc ->
            if (System.currentTimeMillis() - cachedLoc.time < 7_200_000L) {
              succeed(cachedLoc)
              return@postDelayed
            }
          }
          fail("ERR_TIMEOUT", "定位超时，请重试或手动选择位置")
        }, timeout)
      } catch (e: Exception) {
        fail("ERR_EXCEPTION", e.message ?: "定位异常")
      }
    }
  }

  private fun onFix(loc: Location) {
    if (resolved) return
    // 高精度模式：优先 GPS，accuracy 在合理范围内才返回
    if (highAccuracy && loc.provider != LocationManager.GPS_PROVIDER) {
      // In high-accuracy mode, a non-GPS fix resolves only with an accuracy from 1 to 100 m, so a
      // 150 m fix or a 0 m fix is held back. GPS fixes, and every fix in low-accuracy mode,
      // resolve directly.
      if (loc.accuracy in 1f..100f) {
        succeed(loc)
        return
      }
      // 精度不合格：保留较新的结果作为超时 fallback，继续等待
      val cached = bestCached
      if (cached != null && loc.time <= cached.time) return
      bestCached = loc
      return
    }
    succeed(loc)
  }

  private fun succeed(loc: Location) {
    if (resolved) return
    resolved = true
    cleanup()
    promise.resolve(
      mapOf(
        "latitude" to loc.latitude,
        "longitude" to loc.longitude,
        "accuracy" to loc.accuracy.toDouble(),
        "timestamp" to loc.time,
        "provider" to (loc.provider ?: ""),
      )
    )
  }

  private fun fail(code: String, message: String) {
    if (resolved) return
    resolved = true
    cleanup()
    promise.reject(code, message, null)
  }

  private fun cleanup() {
    listener?.let { l ->
      runCatching {
        val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        lm.removeUpdates(l)
      }
    }
    listener = null
    // Passing null removes every pending runnable on this handler, which cancels the timeout
    // posted in start.
    mainHandler.removeCallbacksAndMessages(null)
  }

  private fun hasLocationPermission(): Boolean {
    return ContextCompat.checkSelfPermission(
      context,
      android.Manifest.permission.ACCESS_FINE_LOCATION
    ) == PackageManager.PERMISSION_GRANTED
      ||
      ContextCompat.checkSelfPermission(
        context,
        android.Manifest.permission.ACCESS_COARSE_LOCATION
      ) == PackageManager.PERMISSION_GRANTED
  }
}
