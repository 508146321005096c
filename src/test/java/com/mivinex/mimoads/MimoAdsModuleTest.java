/*
 * Drives MimoAdsModule the way JavaScript does. Calls settle, and timed events fire, only once the
 * main looper is idled. The module is expected to emit events in a fixed order for the splash and
 * reward-video flows, to reject calls that come too early or lack a posId, and to recognize Xiaomi
 * devices by either brand or manufacturer.
 */
package com.mivinex.mimoads;

import static com.mivinex.appd1sz8xmacpvl.JsSide.pos;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.mivinex.appd1sz8xmacpvl.JsSide;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MimoAdsModuleTest {
  private JsSide js;

  @Before
  public void start() {
    // sInited is static and survives from one test to the next, so resetting it makes every test
    // start uninitialized.
    ReflectionHelpers.setStaticField(MimoAdsModule.class, "sInited", false);
    js = JsSide.start();
  }

  private void init() throws Exception {
    JsSide.RecordingPromise init = js.ask("MimoAds", "init");
    JsSide.idle();
    // init resolves only after the main looper runs its posted work.
    assertEquals(true, init.value);
  }

  @Test
  public void splashAndRewardVideoRunThroughTheirEvents() throws Exception {
    init();
    // A second init resolves true straight away, without idling.
    assertEquals(true, js.ask("MimoAds", "init").value);

    assertEquals(true, js.ask("MimoAds", "showSplashAd", pos("splash-1")).value);
    JsSide.idle();
    ViewGroup decor = (ViewGroup) js.activity.getWindow().getDecorView();
    // The splash view is added to the decor view under this tag, which is also how the test finds
    // it again to check it was removed.
    View container = decor.findViewWithTag("mimo_splash_container");
    assertEquals("广告", ((TextView) ((ViewGroup) container).getChildAt(0)).getText().toString());
    // Five seconds of looper time lets the splash run to its dismissal, which then removes the
    // container.
    JsSide.idleFor(5000);
    assertEquals(List.of("MimoAds_onSplashRequestSuccess", "MimoAds_onSplashLoaded",
        "MimoAds_onSplashShow", "MimoAds_onSplashDismissed"), js.events());
    assertEquals(null, decor.findViewWithTag("mimo_splash_container"));

    JsSide.RecordingPromise load = js.ask("MimoAds", "loadRewardVideoAd", pos("reward-1"));
    JsSide.idle();
    assertEquals(true, load.value);
    assertTrue(js.events().contains("MimoAds_onRewardLoaded"));
    // Shows the reward video loaded just before. Its show, earned and dismissed events all fall
    // within the next five seconds.
    js.ask("MimoAds", "showRewardVideoAd");
    JsSide.idleFor(5000);
    List<String> events = js.events();
    assertTrue(events.indexOf("MimoAds_onRewardShow") < events.indexOf("MimoAds_onRewardEarned"));
    assertTrue(events.indexOf("MimoAds_onRewardEarned") < events.indexOf("MimoAds_onRewardDismissed"));
  }

  @Test
  public void callsAreRejectedBeforeInitWithoutPosIdAndBeforeLoad() throws Exception {
    // Before init, both show and load reject with MIMO_NOT_INIT, ahead of any posId check.
    assertEquals("MIMO_NOT_INIT", js.ask("MimoAds", "showSplashAd", pos("splash-1")).code);
    assertEquals("MIMO_NOT_INIT", js.ask("MimoAds", "loadRewardVideoAd", pos("reward-1")).code);
    init();
    assertEquals("MIMO_NO_POSID", js.ask("MimoAds", "showSplashAd", pos(null)).code);
    // An empty posId is refused just as a missing one is.
    assertEquals("MIMO_NO_POSID", js.ask("MimoAds", "loadRewardVideoAd", pos("")).code);
    // No reward video has been loaded in this test, so showing one rejects with MIMO_NO_AD.
    assertEquals("MIMO_NO_AD", js.ask("MimoAds", "showRewardVideoAd").code);
  }

  @Test
  public void isXiaomiDeviceFollowsBrandAndManufacturer() throws Exception {
    ShadowBuild.setBrand("Redmi");
    assertEquals(true, js.ask("MimoAds", "isXiaomiDevice").value);
    ShadowBuild.setBrand("google");
    // The brand no longer matches, so only the manufacturer "POCO" makes the result true.
    ShadowBuild.setManufacturer("POCO");
    assertEquals(true, js.ask("MimoAds", "isXiaomiDevice").value);
    ShadowBuild.setManufacturer("Google");
    assertFalse((Boolean) js.ask("MimoAds", "isXiaomiDevice").value);
  }
}
