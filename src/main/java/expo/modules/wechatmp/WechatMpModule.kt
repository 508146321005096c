/*
 * Bridges the WeChat OpenSDK to JavaScript as the WechatMp module, whose three async functions
 * each settle a promise. registerApp creates the IWXAPI instance and stores it in the shared api
 * field, which the other two functions read, so registerApp must run first. Until then,
 * isWXAppInstalled resolves false and launchMiniProgram rejects with ERR_NOT_REGISTERED.
 */
package expo.modules.wechatmp

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import expo.modules.kotlin.Promise
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

/**
 * 微信 OpenSDK（Android 端）桥接模块。
 *
 * 暴露三个 JS 方法：
 * - registerApp: 用移动应用的 AppID 注册 IWXAPI
 * - isWXAppInstalled: 检测本机是否安装微信
 * - launchMiniProgram: 拉起指定小程序（path / originId / miniprogramType）
 */
class WechatMpModule : Module() {
  /**
   * Shared state that is replaced on every registerApp call.
   */
  private var api: IWXAPI? = null

  override fun definition() = ModuleDefinition {
    Name("WechatMp")

    AsyncFunction("registerApp") { appId: String, promise: Promise ->
      val context = appContext.reactContext
      if (context == null) {
        promise.reject("ERR_NO_CONTEXT", "无法获取应用上下文", null)
        return@AsyncFunction
      }
      try {
        // The third argument, true, asks the SDK to check the app signature.
        val instance = WXAPIFactory.createWXAPI(context, appId, true)
        val registered = instance.registerApp(appId)
        // The instance is stored before the result is checked, so a failed registration still
        // leaves an instance for the other functions.
        api = instance
        if (registered) {
          promise.resolve(true)
        } else {
          promise.reject(
            "ERR_REGISTER_FAILED",
            "微信 SDK 注册失败：请确认移动应用 AppID 与包名/签名匹配，且已在微信开放平台通过审核",
            null
          )
        }
      } catch (e: Exception) {
        promise.reject("ERR_REGISTER_EXCEPTION", e.message ?: "注册微信 SDK 异常", e)
      }
    }

    AsyncFunction("isWXAppInstalled") { promise: Promise ->
      promise.resolve(api?.isWXAppInstalled ?: false)
    }

    AsyncFunction("launchMiniProgram") { originId: String, path: String, miniprogramType: Int, promise: Promise ->
      val instance = api
      if (instance == null) {
        promise.reject("ERR_NOT_REGISTERED", "微信 SDK 未初始化", null)
        return@AsyncFunction
      }
      // This check runs before the request is built, so a missing WeChat gets its own error code
      // instead of a send failure.
      if (!instance.isWXAppInstalled) {
        promise.reject("ERR_WECHAT_NOT_INSTALLED", "未检测到微信，请安装最新版微信后再试", null)
        return@AsyncFunction
      }
      try {
        val req = WXLaunchMiniProgram.Req()
        req.userName = originId
        req.path = path
        req.miniprogramType = miniprogramType
        // A false return becomes ERR_SEND_FAILED, while a thrown exception becomes
        // ERR_SEND_EXCEPTION.
        val sent = instance.sendReq(req)
        if (sent) {
          promise.resolve(true)
        } else {
          promise.reject(
            "ERR_SEND_FAILED",
            "拉起微信小程序被拒绝：请确认小程序原始 ID 正确，且移动应用与目标小程序同主体（或已建立关联）",
            null
          )
        }
      } catch (e: Exception) {
        promise.reject("ERR_SEND_EXCEPTION", e.message ?: "拉起微信小程序异常", e)
      }
    }
  }
}
