// Stand-in for Expo's ExpoReactHostFactory: a ReactHost that, when started, creates one
// ReactApplicationContext with every package's native modules registered under their names.
package expo.modules

import android.app.Activity
import android.content.Context
import com.facebook.react.ReactHost
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.ReactApplicationContext

/**
 * start builds the context once and registers every package's modules; destroy invalidates them
 * and clears the context, so a later start rebuilds it.
 */
object ExpoReactHostFactory {
  @JvmStatic
  fun getDefaultReactHost(context: Context, packageList: List<ReactPackage>): ReactHost =
    DefaultReactHost(context, packageList)

  private class DefaultReactHost(
    private val context: Context,
    private val packages: List<ReactPackage>,
  ) : ReactHost {
    private var reactContext: ReactApplicationContext? = null

    override fun start() {
      if (reactContext != null) return
      val created = ReactApplicationContext(context)
      packages.flatMap { it.createNativeModules(created) }.forEach(created::registerNativeModule)
      reactContext = created
    }

    override fun getCurrentReactContext(): ReactApplicationContext? = reactContext

    override fun onHostResume(activity: Activity) {
      reactContext?.onHostResume(activity)
    }

    override fun destroy() {
      reactContext?.nativeModules?.forEach { it.invalidate() }
      reactContext = null
    }
  }
}
