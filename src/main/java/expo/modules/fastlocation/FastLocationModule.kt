/*
 * Exposes getCurrentPosition to JavaScript as an async function that takes a high-accuracy flag.
 * It rejects with ERR_NO_CONTEXT when no React context exists; otherwise a new LocationRequest
 * settles the promise.
 */
package expo.modules.fastlocation

import expo.modules.kotlin.Promise
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class FastLocationModule : Module() {
  override fun definition() = ModuleDefinition {
    Name("FastLocation")

    AsyncFunction("getCurrentPosition") { highAccuracy: Boolean, promise: Promise ->
      val context = appContext.reactContext
      if (context == null) {
        promise.reject("ERR_NO_CONTEXT", "无法获取应用上下文", null)
        return@AsyncFunction
      }

      val request = LocationRequest(context, promise, highAccuracy)
      request.start()
    }
  }
}
