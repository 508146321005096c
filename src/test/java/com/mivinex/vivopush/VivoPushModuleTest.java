/*
 * Robolectric tests that call the VivoPush module as JavaScript would, through JsSide, and read
 * each RecordingPromise after the main looper has run. An installed com.vivo.pushservice package
 * decides the outcome: with it, init succeeds and getRegId must match what VivoPushReceiver
 * logged; without it, both reject.
 */
package com.mivinex.vivopush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import com.mivinex.appd1sz8xmacpvl.JsSide;
import com.mivinex.appd1sz8xmacpvl.JsSide.RecordingPromise;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class VivoPushModuleTest {

  /**
   * Idles after asking so that work posted to the main looper has run before the promise is read.
   */
  private static RecordingPromise call(JsSide js, String method, Object... args) throws Exception {
    RecordingPromise promise = js.ask("VivoPush", method, args);
    JsSide.idle();
    return promise;
  }

  /**
   * Needs an exact match on the message of an entry under the VivoPushReceiver tag.
   */
  private static boolean logged(String message) {
    return ShadowLog.getLogsForTag("VivoPushReceiver").stream().anyMatch(l -> l.msg.equals(message));
  }

  @Test
  public void initOnAVivoDeviceGivesTheRegIdTheReceiverGot() throws Exception {
    JsSide js = JsSide.start();
    PackageInfo service = new PackageInfo();
    service.packageName = "com.vivo.pushservice";
    shadowOf(js.activity.getPackageManager()).installPackage(service);

    assertEquals(true, call(js, "isVivoDevice").value);
    assertEquals("init_success", call(js, "init", "app-id", "app-key").value);
    String regId = (String) call(js, "getRegId").value;
    // Ties the module's answer to the receiver's own callback, since the same id must appear in
    // its log.
    assertTrue(logged("onReceiveRegId: " + regId));
  }

  @Test
  public void withoutThePushServiceInitAndGetRegIdFail() throws Exception {
    JsSide js = JsSide.start();
    assertEquals(false, call(js, "isVivoDevice").value);
    assertEquals("VIVO_INIT_FAIL", call(js, "init", "app-id", "app-key").code);
    assertEquals("VIVO_REGID_ERROR", call(js, "getRegId").code);
  }

  @Test
  public void passThroughMessageReachesTheReceiverThroughTheManifest() {
    JsSide js = JsSide.start();
    // The explicit package keeps delivery inside this app, so the receiver is reached only if the
    // manifest declares it for this action.
    js.activity.sendBroadcast(new Intent("com.vivo.pushclient.action.RECEIVE")
        .setPackage(js.activity.getPackageName())
        .putExtra("type", "message")
        .putExtra("message", "hello"));
    JsSide.idle();
    assertTrue(logged("onTransmissionMessage: hello"));
  }
}
