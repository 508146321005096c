// Stand-in for Expo's ApplicationLifecycleDispatcher: none of the app's Expo modules listens to the
// application's lifecycle, so there is nobody to dispatch to.
package expo.modules;

import android.app.Application;
import android.content.res.Configuration;

public class ApplicationLifecycleDispatcher {
  public static void onApplicationCreate(Application application) {}

  public static void onConfigurationChanged(Application application, Configuration newConfig) {}
}
