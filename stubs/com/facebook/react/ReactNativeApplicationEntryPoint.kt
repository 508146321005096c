// Stand-in for React Native's ReactNativeApplicationEntryPoint: there are no native libraries to
// load on the JVM, so loading only applies the new-architecture flags.
package com.facebook.react

import android.content.Context
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint

object ReactNativeApplicationEntryPoint {
  @JvmStatic
  fun loadReactNative(context: Context) {
    DefaultNewArchitectureEntryPoint.fabricEnabled = true
  }
}
