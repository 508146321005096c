/*
 * Starts the real app under Robolectric and checks what the host sets up. It verifies which native
 * and Expo modules JavaScript can reach, which component the root view shows, how keyboard insets
 * turn into padding, and what back does on a task root on each side of Android 12. The startup
 * test prints the module lists and content view so a run shows them.
 */
package com.mivinex.appd1sz8xmacpvl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Insets;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import expo.modules.ExpoModulesProxy;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  /** The start: prints what JavaScript can reach and what the activity shows. */
  @Test
  public void startsWithEveryModuleReachable() {
    JsSide js = JsSide.start();
    List<String> nativeModules = new ArrayList<>();
    js.reactContext.getNativeModules().forEach(m -> nativeModules.add(m.getName()));
    List<String> expoModules = new ArrayList<>(
        ((ExpoModulesProxy) js.reactContext.getNativeModule(ExpoModulesProxy.NAME)).getModuleNames());
    // The first child of the content frame is the view the host attached, and its tag carries the
    // component name.
    View content = ((ViewGroup) js.activity.findViewById(android.R.id.content)).getChildAt(0);
    System.out.println("Native modules: " + nativeModules);
    System.out.println("Expo modules: " + expoModules);
    System.out.println("Content view: " + content.getClass().getSimpleName() + " for component " + content.getTag());

    // containsAll rather than equals, so extra modules registered by the host do not break the
    // check.
    assertTrue(nativeModules.containsAll(List.of(
        "BadgeManager", "OppoPush", "VivoPush", "XiaomiPush", "MimoAds", "VivoAds")));
    assertTrue(expoModules.containsAll(List.of("FastLocation", "GdtAds", "WechatMp")));
    assertEquals("main", content.getTag());
    // The React context has to see this activity as current, or the modules that show views would
    // have nowhere to attach them.
    assertEquals(js.activity, js.reactContext.getCurrentActivity());
  }

  @Test
  public void keyboardInsetsBecomeContentPadding() {
    JsSide js = JsSide.start();
    View content = js.activity.findViewById(android.R.id.content);
    // A 700-pixel bottom IME inset stands for an open keyboard.
    content.dispatchApplyWindowInsets(new WindowInsets.Builder()
        .setInsets(WindowInsets.Type.ime(), Insets.of(0, 0, 0, 700)).build());
    assertEquals(700, content.getPaddingBottom());
    // Empty insets, meaning the keyboard is closed, have to reset the padding to 0 rather than
    // leave the old value.
    content.dispatchApplyWindowInsets(new WindowInsets.Builder().build());
    assertEquals(0, content.getPaddingBottom());
  }

  @Test
  public void backMovesTaskToBackOnAndroid11AndEarlier() {
    JsSide js = JsSide.start();
    shadowOf(js.activity).setIsTaskRoot(true);
    // Fakes SDK_INT as R (API 30, Android 11) so that the older back branch runs.
    ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.R);
    try {
      js.activity.onBackPressed();
    } finally {
      // Restored in finally so that a failing back call cannot leave later tests on API 30.
      ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
    }
    assertTrue(shadowOf(js.activity).isTaskMovedToBack());
    // On API 30 the task moves to the back instead of the activity finishing.
    assertFalse(js.activity.isFinishing());
  }

  @Test
  public void backDoesTheDefaultOnLaterVersions() {
    JsSide js = JsSide.start();
    shadowOf(js.activity).setIsTaskRoot(true);
    // Here SDK_INT stays at the test's default, and back on a task root finishes the activity
    // without moving the task.
    js.activity.onBackPressed();
    assertFalse(shadowOf(js.activity).isTaskMovedToBack());
    assertTrue(js.activity.isFinishing());
  }
}
