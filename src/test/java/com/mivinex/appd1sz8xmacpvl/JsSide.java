package com.mivinex.appd1sz8xmacpvl;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import expo.modules.ExpoModulesProxy;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.robolectric.Robolectric;

/** Plays the JavaScript side: starts the app as the host does and calls its modules by name. */
public final class JsSide {
  public final MainActivity activity;
  public final ReactApplicationContext reactContext;

  private JsSide(MainActivity activity) {
    this.activity = activity;
    this.reactContext = ((ReactApplication) activity.getApplication()).getReactHost().getCurrentReactContext();
  }

  public static JsSide start() {
    return new JsSide(Robolectric.buildActivity(MainActivity.class).setup().get());
  }

  /** Calls a native module's @ReactMethod by name, as the bridge does. */
  public Object call(String module, String method, Object... args) throws Exception {
    NativeModule target = reactContext.getNativeModule(module);
    for (Method m : target.getClass().getMethods()) {
      if (m.getName().equals(method) && m.isAnnotationPresent(ReactMethod.class)) {
        return m.invoke(target, args);
      }
    }
    throw new NoSuchMethodException(module + "." + method);
  }

  /** Calls a native module's @ReactMethod with a new promise as its last argument. */
  public RecordingPromise ask(String module, String method, Object... args) throws Exception {
    RecordingPromise promise = new RecordingPromise();
    call(module, method, withLast(args, promise));
    return promise;
  }

  /** Calls an Expo module's AsyncFunction with a new promise. */
  public RecordingPromise askExpo(String module, String function, Object... args) {
    RecordingPromise promise = new RecordingPromise();
    callExpo(module, function, withLast(args, promise));
    return promise;
  }

  private static Object[] withLast(Object[] args, Object last) {
    Object[] all = Arrays.copyOf(args, args.length + 1);
    all[args.length] = last;
    return all;
  }

  /** Calls an Expo module's function by name; an AsyncFunction takes the promise last. */
  public Object callExpo(String module, String function, Object... args) {
    ExpoModulesProxy proxy = (ExpoModulesProxy) reactContext.getNativeModule(ExpoModulesProxy.NAME);
    return proxy.callFunction(module, function, args);
  }

  /** Ad options as JavaScript passes them: { posId }, or {} for null. */
  public static WritableMap pos(String posId) {
    WritableMap options = Arguments.createMap();
    if (posId != null) options.putString("posId", posId);
    return options;
  }

  public List<String> events() {
    return reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
        .getEvents().stream().map(Map.Entry::getKey).collect(Collectors.toList());
  }

  public static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  public static void idleFor(long millis) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  /** A promise as JavaScript holds it: what it settled with, if anything. */
  public static final class RecordingPromise implements Promise, expo.modules.kotlin.Promise {
    public volatile boolean settled;
    public volatile Object value;
    public volatile String code;
    public volatile String message;

    @Override
    public void resolve(Object value) {
      this.value = value;
      settled = true;
    }

    @Override
    public void reject(String code, String message) {
      this.code = code;
      this.message = message;
      settled = true;
    }

    @Override
    public void reject(String code, String message, Throwable cause) {
      reject(code, message);
    }
  }
}
