// Stand-in for Expo's SplashScreenManager: the app shows no native splash screen here.
package expo.modules.splashscreen;

import android.app.Activity;

public class SplashScreenManager {
  public static void registerOnActivity(Activity activity) {}
}
