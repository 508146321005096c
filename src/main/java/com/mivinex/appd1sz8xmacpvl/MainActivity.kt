package com.mivinex.appd1sz8xmacpvl

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactActivityDelegate
import expo.modules.ReactActivityDelegateWrapper
import expo.modules.splashscreen.SplashScreenManager

/**
 * Root activity for the React Native app. It adds keyboard padding on Android 15+ and keeps the
 * pre-S back behaviour on older releases.
 */
class MainActivity : ReactActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    SplashScreenManager.registerOnActivity(this)
    // Passing null means no saved instance state is restored, so the activity always starts fresh.
    super.onCreate(null)

    // Android 15+ 为 edge-to-edge：把 IME inset 作为 content view 的 padding，
    // 软键盘弹出时内容随之上移。
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
      val contentView = findViewById<View>(android.R.id.content)
      ViewCompat.setOnApplyWindowInsetsListener(contentView) { view, insets ->
        val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
        // When the keyboard is hidden the IME insets are zero, so the padding drops back to 0. Any
        // other padding set on the content view is overwritten.
        view.setPadding(imeInsets.left, imeInsets.top, imeInsets.right, imeInsets.bottom)
        // The insets are returned rather than consumed, so child views still receive them.
        insets
      }
    }
  }

  /**
   * Returns the name of the main component registered from JavaScript. This is used to schedule
   * rendering of the component.
   */
  override fun getMainComponentName(): String = "main"

  /**
   * Returns the instance of the [ReactActivityDelegate]. We use [DefaultReactActivityDelegate]
   * which allows you to enable New Architecture with a single boolean flags [fabricEnabled]
   */
  override fun createReactActivityDelegate(): ReactActivityDelegate =
      ReactActivityDelegateWrapper(
          this,
          true,
          object : DefaultReactActivityDelegate(
              this,
              mainComponentName,
              DefaultNewArchitectureEntryPoint.fabricEnabled
          ){})

  /**
   * Align the back button behavior with Android S
   * where moving root activities to background instead of finishing activities.
   */
  override fun invokeDefaultOnBackPressed() {
      if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
          // moveTaskToBack(false) only moves the task when this activity is the task root;
          // otherwise it returns false.
          if (!moveTaskToBack(false)) {
              // For non-root activities, use the default implementation to finish them.
              super.invokeDefaultOnBackPressed()
          }
          // Returning here stops the call below from also running.
          return
      }

      // Use the default back button implementation on Android S and later.
      super.invokeDefaultOnBackPressed()
  }
}
