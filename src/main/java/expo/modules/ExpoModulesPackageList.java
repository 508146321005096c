package expo.modules;

import java.util.Arrays;
import java.util.List;

import expo.modules.fastlocation.FastLocationModule;
import expo.modules.gdtads.GdtAdsModule;
import expo.modules.kotlin.modules.Module;
import expo.modules.wechatmp.WechatMpModule;

/**
 * The app's Expo modules, which autolinking would generate; ExpoModulesPackage creates them.
 */
public class ExpoModulesPackageList {
  public List<Class<? extends Module>> getModulesList() {
    return Arrays.<Class<? extends Module>>asList(
      FastLocationModule.class,
      GdtAdsModule.class,
      WechatMpModule.class
    );
  }
}
