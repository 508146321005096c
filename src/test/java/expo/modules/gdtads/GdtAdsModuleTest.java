/*
 * Robolectric tests of the GdtAds module through JsSide. init must resolve before showSplashAd can
 * show anything; the tests then check the placeholder view, failure reasons and time limits by
 * changing GDTAdSdk's static fields or finishing the activity.
 */
package expo.modules.gdtads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.ViewGroup;
import android.widget.TextView;
import com.mivinex.appd1sz8xmacpvl.JsSide;
import com.mivinex.appd1sz8xmacpvl.JsSide.RecordingPromise;
import com.qq.e.comm.managers.GDTAdSdk;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GdtAdsModuleTest {
  private JsSide js;

  @Before
  public void start() {
    js = JsSide.start();
  }

  /**
   * Idles so that the deferred SDK start has finished before the value is read.
   */
  private Object init() {
    RecordingPromise init = js.askExpo("GdtAds", "init");
    JsSide.idle();
    return init.value;
  }

  private Map<?, ?> showSplashAd() {
    RecordingPromise shown = js.askExpo("GdtAds", "showSplashAd");
    JsSide.idle();
    return (Map<?, ?>) shown.value;
  }

  @Test
  public void showSplashAdShowsThePlaceholderUntilDismissed() {
    assertEquals(true, init());
    // A repeated init answers true without idling.
    assertEquals(true, js.askExpo("GdtAds", "init").value);
    ViewGroup content = js.activity.findViewById(android.R.id.content);

    Map<?, ?> result = showSplashAd();
    assertEquals(true, result.get("shown"));
    assertEquals("exposure", result.get("reason"));
    // The splash container is expected as the last child added to the content view.
    ViewGroup container = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    assertEquals("广告", ((TextView) container.getChildAt(0)).getText().toString());
    // After 4 s the container must have left the content view.
    JsSide.idleFor(4000);
    assertEquals(-1, content.indexOfChild(container));
  }

  @Test
  public void showSplashAdBeforeInitIsNotShown() {
    assertEquals("not_init", showSplashAd().get("reason"));
  }

  @Test
  public void fetchWithNoAdGivesTheError() {
    init();
    // Clearing started after a successful init makes the next fetch fail with the SDK's error.
    ReflectionHelpers.setStaticField(GDTAdSdk.class, "started", false);
    Map<?, ?> result = showSplashAd();
    assertEquals(false, result.get("shown"));
    assertEquals("no_ad", result.get("reason"));
    assertEquals("4001", result.get("errorCode"));
    assertEquals("SDK not started", result.get("errorMessage"));
  }

  @Test
  public void noCallbackTimesOutAfterNineSeconds() {
    init();
    // With the activity finished no ad callback comes, so only the time limit settles the promise,
    // between 8.9 s and 9.1 s.
    js.activity.finish();
    RecordingPromise shown = js.askExpo("GdtAds", "showSplashAd");
    JsSide.idleFor(8900);
    assertFalse(shown.settled);
    JsSide.idleFor(200);
    assertEquals("timeout", ((Map<?, ?>) shown.value).get("reason"));
  }

  @Test
  public void initIsFalseWhenStartFails() {
    RecordingPromise init = js.askExpo("GdtAds", "init");
    // appId is cleared after asking but before idling, so the start that runs on the looper fails.
    ReflectionHelpers.setStaticField(GDTAdSdk.class, "appId", null);
    JsSide.idle();
    assertEquals(false, init.value);
  }
}
