// Stand-in for React Native's ReactApplicationContext: the app's Context, the current activity, the
// native modules by name and the JavaScript event emitter.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class ReactApplicationContext extends ContextWrapper {
  private final Map<String, NativeModule> nativeModules = new LinkedHashMap<>();
  private final DeviceEventManagerModule.RCTDeviceEventEmitter eventEmitter =
      new DeviceEventManagerModule.RCTDeviceEventEmitter();
  private Activity currentActivity;

  public ReactApplicationContext(Context base) {
    super(base);
  }

  public Activity getCurrentActivity() {
    return currentActivity;
  }

  public void onHostResume(Activity activity) {
    currentActivity = activity;
  }

  /**
   * Unlike React Native, which proxies any JavaScript module interface, this returns only its
   * event emitter; other classes throw ClassCastException.
   */
  public <T> T getJSModule(Class<T> jsInterface) {
    return jsInterface.cast(eventEmitter);
  }

  public void registerNativeModule(NativeModule module) {
    nativeModules.put(module.getName(), module);
  }

  public NativeModule getNativeModule(String name) {
    return nativeModules.get(name);
  }

  public Collection<NativeModule> getNativeModules() {
    return nativeModules.values();
  }
}
