// Stand-in for Expo's AppContext: the React context and its current activity.
package expo.modules.kotlin

import android.app.Activity
import android.content.Context
import com.facebook.react.bridge.ReactApplicationContext

class AppContext(private val reactApplicationContext: ReactApplicationContext) {
  val reactContext: Context?
    get() = reactApplicationContext

  val currentActivity: Activity?
    get() = reactApplicationContext.currentActivity
}
