// Stand-in for React Native's DefaultReactActivityDelegate.
package com.facebook.react.defaults;

import android.app.Activity;
import com.facebook.react.ReactActivityDelegate;

public class DefaultReactActivityDelegate extends ReactActivityDelegate {
  /**
   * Ignores fabricEnabled, which React Native uses to choose the renderer.
   */
  public DefaultReactActivityDelegate(Activity activity, String mainComponentName, boolean fabricEnabled) {
    super(activity, mainComponentName);
  }
}
