// Stand-in for React Native's ReactHost: owns the one ReactApplicationContext and its native modules.
package com.facebook.react;

import android.app.Activity;
import com.facebook.react.bridge.ReactApplicationContext;

public interface ReactHost {
  void start();

  ReactApplicationContext getCurrentReactContext();

  void onHostResume(Activity activity);

  void destroy();
}
