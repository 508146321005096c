/*
 * Drives VivoAdsModule the way JavaScript does, idling the main looper after each call. It checks
 * the splash and reward-video event order, the views added to the content frame, the rejections
 * before init, without a posId or before a load, and that the personalization switch reaches the
 * SDK's controller. The module's static flags are reset before each test so that no earlier test's
 * state leaks in.
 */
package com.mivinex.vivoads;

import static com.mivinex.appd1sz8xmacpvl.JsSide.pos;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;
import com.mivinex.appd1sz8xmacpvl.JsSide;
import com.vivo.mobilead.manager.VivoAdManager;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VivoAdsModuleTest {
  private JsSide js;

  @Before
  public void start() {
    ReflectionHelpers.setStaticField(VivoAdsModule.class, "sInited", false);
    ReflectionHelpers.setStaticField(VivoAdsModule.class, "sPersonalizedEnabled", false);
    js = JsSide.start();
  }

  private Object ask(String method, Object... args) throws Exception {
    JsSide.RecordingPromise promise = js.ask("VivoAds", method, args);
    JsSide.idle();
    // Returns the resolved value, or the rejection code when there is one. An unsettled promise
    // gives null.
    return promise.settled && promise.code == null ? promise.value : promise.code;
  }

  /**
   * Reads the text of the top view in the content frame, or of that view's first child when it is
   * a group. Any other case gives null.
   */
  private String topText() {
    ViewGroup content = js.activity.findViewById(android.R.id.content);
    Object top = content.getChildAt(content.getChildCount() - 1);
    if (top instanceof ViewGroup) top = ((ViewGroup) top).getChildAt(0);
    return top instanceof TextView ? ((TextView) top).getText().toString() : null;
  }

  @Test
  public void splashAndRewardVideoRunThroughTheirEvents() throws Exception {
    assertEquals(true, ask("init"));
    assertEquals(true, ask("showSplashAd", pos("splash-1")));
    // By the time showSplashAd resolves and the looper has idled, Loaded and Show have fired, and
    // Dismissed has not.
    assertEquals(List.of("VivoAds_onSplashLoaded", "VivoAds_onSplashShow"), js.events());
    assertEquals("广告", topText());
    JsSide.idleFor(5000);
    assertTrue(js.events().contains("VivoAds_onSplashDismissed"));
    // Once the splash has been dismissed, no TextView is left on top.
    assertEquals(null, topText());

    assertEquals(true, ask("loadRewardVideoAd", pos("reward-1")));
    assertTrue(js.events().contains("VivoAds_onRewardLoaded"));
    // showRewardVideoAd resolves true, and its show event comes during the same idle.
    assertEquals(true, ask("showRewardVideoAd"));
    assertTrue(js.events().contains("VivoAds_onRewardShow"));
    JsSide.idleFor(5000);
    List<String> events = js.events();
    assertTrue(events.indexOf("VivoAds_onRewardEarned") < events.indexOf("VivoAds_onRewardDismissed"));
  }

  @Test
  public void callsAreRejectedBeforeInitWithoutPosIdAndBeforeLoad() throws Exception {
    assertEquals("VIVO_NOT_INIT", ask("showSplashAd", pos("splash-1")));
    assertEquals("VIVO_NOT_INIT", ask("loadRewardVideoAd", pos("reward-1")));
    ask("init");
    assertEquals("VIVO_NO_POSID", ask("showSplashAd", pos(null)));
    assertEquals("VIVO_NO_POSID", ask("loadRewardVideoAd", pos("")));
    // No reward video has been loaded in this test, so showing one rejects with VIVO_NO_AD.
    assertEquals("VIVO_NO_AD", ask("showRewardVideoAd"));
  }

  @Test
  public void personalizedSettingReachesTheKeptController() throws Exception {
    ask("init");
    // With sPersonalizedEnabled reset, the controller kept after init starts with personal
    // recommendation off.
    assertFalse(VivoAdManager.getInstance().getCustomController().isCanPersonalRecommend());
    // Called through call rather than ask, because this method takes no promise.
    js.call("VivoAds", "setPersonalizedAdEnabled", true);
    // The same controller instance now reports true, so the change takes effect without a second
    // init.
    assertTrue(VivoAdManager.getInstance().getCustomController().isCanPersonalRecommend());
  }

  @Test
  public void isVivoDeviceFollowsBrandAndManufacturer() throws Exception {
    ShadowBuild.setBrand("vivo");
    assertEquals(true, ask("isVivoDevice"));
    ShadowBuild.setBrand("google");
    ShadowBuild.setManufacturer("iQOO");
    // The brand no longer matches, so only the manufacturer "iQOO" makes the result true.
    assertEquals(true, ask("isVivoDevice"));
    ShadowBuild.setManufacturer("Google");
    assertEquals(false, ask("isVivoDevice"));
  }
}
