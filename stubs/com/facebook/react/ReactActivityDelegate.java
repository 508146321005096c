// Stand-in for React Native's ReactActivityDelegate: starts the app's ReactHost, shows a plain root
// view for the main component and hands the resumed activity to the host.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class ReactActivityDelegate {
  private final Activity activity;
  private final String mainComponentName;

  public ReactActivityDelegate(Activity activity, String mainComponentName) {
    this.activity = activity;
    this.mainComponentName = mainComponentName;
  }

  protected ReactHost getReactHost() {
    return ((ReactApplication) activity.getApplication()).getReactHost();
  }

  public void onCreate(Bundle savedInstanceState) {
    getReactHost().start();
    FrameLayout rootView = new FrameLayout(activity);
    rootView.setTag(mainComponentName);
    activity.setContentView(rootView);
  }

  public void onResume() {
    getReactHost().onHostResume(activity);
  }

  /** The host keeps the current activity while it is paused, as React Native does. */
  public void onPause() {}
}
