/*
 * Checks KsLoadManagerProxy against a recording delegate and the shared request list in
 * ReportUtil. Each load is expected to add one (posId, code) report, where posId is the scene id
 * as a string and the code depends on the ad type. The listener is expected to reach the delegate
 * inside its matching wrapper. Bid tokens and the install dialog are expected to come from the
 * delegate when one exists and from fixed defaults when none does.
 */
package com.ads.kuaishou.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ads.internal.kuaishou.proxy.feed.FeedAdListenerWrapper;
import com.ads.internal.kuaishou.proxy.fullscreen.FullScreenVideoAdListenerWrapper;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.vivo.mobilead.util.ReportUtil;
import java.lang.reflect.Proxy;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;

public class KsLoadManagerProxyTest {
  /** What the delegate load manager was handed, in order: each load's listener. */
  private final List<Object> handed = new ArrayList<>();
  /**
   * A JDK dynamic proxy stands in for the SDK's load manager. String-returning methods give
   * "token", boolean ones give true, and every other call records its listener.
   */
  private final KsLoadManager delegate = (KsLoadManager) Proxy.newProxyInstance(
      KsLoadManager.class.getClassLoader(), new Class<?>[] {KsLoadManager.class}, (proxy, method, args) -> {
        if (method.getReturnType() == String.class) return "token";
        if (method.getReturnType() == boolean.class) return true;
        // Assumes every load method takes the listener as its second argument, after the KsScene,
        // so handed lists listeners in call order.
        handed.add(args[1]);
        return null;
      });
  private final List<String> received = new ArrayList<>();
  private final KsLoadManager.FeedAdListener feedListener = new KsLoadManager.FeedAdListener() {
    @Override public void onError(int code, String msg) { received.add("error " + code); }
    @Override public void onFeedAdLoad(List<?> ads) { received.add("loaded " + ads.size()); }
  };

  /**
   * The report list is static and outlives a test, so clearing it first keeps earlier tests'
   * reports out of each exact comparison.
   */
  @Before
  public void clearReports() {
    ReportUtil.getKsAdRequests().clear();
  }

  /**
   * Builds the expected report list from alternating posId and code. For example, reports("1", 8,
   * "2", 9) gives [("1", 8), ("2", 9)]. Map.Entry equality compares only key and value, so these
   * match whatever entry type ReportUtil stores.
   */
  private static List<SimpleEntry<String, Integer>> reports(Object... posIdAndCode) {
    List<SimpleEntry<String, Integer>> expected = new ArrayList<>();
    for (int i = 0; i < posIdAndCode.length; i += 2) {
      expected.add(new SimpleEntry<>((String) posIdAndCode[i], (Integer) posIdAndCode[i + 1]));
    }
    return expected;
  }

  @Test
  public void feedLoadIsReportedAndCallbacksReachTheListenerThroughTheWrapper() {
    new KsLoadManagerProxy(delegate).loadFeedAd(new KsScene(1001L), feedListener);
    assertEquals(reports("1001", 10), ReportUtil.getKsAdRequests());
    // The cast only succeeds if the proxy wrapped feedListener rather than passing it on as it is.
    FeedAdListenerWrapper wrapper = (FeedAdListenerWrapper) handed.get(0);
    wrapper.onFeedAdLoad(List.of("ad"));
    wrapper.onError(40003, "no fill");
    // Both callbacks arrive at feedListener in the order they were fired, with the ad count and
    // the error code unchanged.
    assertEquals(List.of("loaded 1", "error 40003"), received);
  }

  @Test
  public void eachAdTypeIsReportedWithItsCode() {
    KsLoadManager proxy = new KsLoadManagerProxy(delegate);
    proxy.loadRewardVideoAd(new KsScene(1L), new KsLoadManager.RewardVideoAdListener() {
      @Override public void onError(int code, String msg) {}
      @Override public void onRewardVideoAdLoad(List<?> ads) {}
    });
    proxy.loadFullScreenVideoAd(new KsScene(2L), null);
    proxy.loadInterstitialAd(new KsScene(3L), null);
    proxy.loadSplashScreenAd(new KsScene(4L), null);
    // Reports come in call order with the type codes reward 8, full-screen 9, interstitial 13 and
    // splash 7, and feed uses 10.
    assertEquals(reports("1", 8, "2", 9, "3", 13, "4", 7), ReportUtil.getKsAdRequests());

    // Index 1 is the full-screen load, because the reward load came first. Even with a null
    // listener it is wrapped, and the wrapper's null checks make both callbacks no-ops.
    FullScreenVideoAdListenerWrapper wrapped = (FullScreenVideoAdListenerWrapper) handed.get(1);
    wrapped.onFullScreenVideoAdLoad(List.of());
    wrapped.onError(1, "harmless");
  }

  @Test
  public void withoutDelegateOrListenerOnlyTheRulesApply() {
    KsLoadManager noDelegate = new KsLoadManagerProxy(null);
    noDelegate.loadInterstitialAd(new KsScene(5L), null);
    noDelegate.loadSplashScreenAd(new KsScene(6L), null);
    noDelegate.loadFeedAd(new KsScene(7L), feedListener);
    // With no delegate, interstitial and splash loads are still reported, but the feed load adds
    // nothing.
    assertEquals(reports("5", 13, "6", 7), ReportUtil.getKsAdRequests());
    assertEquals("", noDelegate.getBidRequestToken(new KsScene(5L)));
    assertEquals("", noDelegate.getBidRequestTokenV2(new KsScene(5L)));
    // With no delegate, tokens fall back to "" and the install dialog to false, instead of the
    // delegate's "token" and true.
    assertFalse(noDelegate.showInstallDialog(null, null));

    new KsLoadManagerProxy(delegate).loadFeedAd(new KsScene(8L), null);
    // A feed load with a null listener adds no report, yet it still reaches the delegate, which
    // receives null rather than a wrapper.
    assertEquals(2, ReportUtil.getKsAdRequests().size());
    assertNull(handed.get(0));
    assertTrue(new KsLoadManagerProxy(delegate).showInstallDialog(null, null));
  }
}
