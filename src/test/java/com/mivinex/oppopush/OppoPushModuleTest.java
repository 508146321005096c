/*
 * Checks OppoPushModule's registration flow. The push service package has to be installed for
 * isOppoDevice to be true and for registration to succeed. getRegisterId either answers from the
 * cached id or waits for the registration callback, and it rejects on a register error or after
 * its wait times out. The cached id and the pending promise are static, so every test clears them
 * first.
 */
package com.mivinex.oppopush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import com.mivinex.appd1sz8xmacpvl.JsSide;
import com.mivinex.appd1sz8xmacpvl.JsSide.RecordingPromise;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class OppoPushModuleTest {
  private JsSide js;

  @Before
  public void start() {
    ReflectionHelpers.setStaticField(OppoPushModule.class, "cachedRegisterId", null);
    // Clears any promise a previous test left waiting, so that a callback in this test cannot
    // settle it.
    ReflectionHelpers.<AtomicReference<?>>getStaticField(OppoPushModule.class, "pendingTokenPromise").set(null);
    js = JsSide.start();
  }

  private void installPushService() {
    PackageInfo service = new PackageInfo();
    // The package com.heytap.mcs is what stands for the device's push service being present.
    service.packageName = "com.heytap.mcs";
    shadowOf(js.activity.getPackageManager()).installPackage(service);
  }


  @Test
  public void initThenGetRegisterIdGivesTheRegisteredId() throws Exception {
    installPushService();
    // init resolves "init_success" at once, while the registration callback comes later on the
    // main looper.
    assertEquals("init_success", js.ask("OppoPush", "init", "app-id", "app-key").value);
    JsSide.idle();
    // After the callback has run, the id is cached and getRegisterId resolves with it directly.
    String id = (String) js.ask("OppoPush", "getRegisterId").value;
    assertFalse(id.isEmpty());
  }

  @Test
  public void getRegisterIdBeforeTheCallbackWaitsForIt() throws Exception {
    installPushService();
    js.ask("OppoPush", "init", "app-id", "app-key");
    RecordingPromise waiting = js.ask("OppoPush", "getRegisterId");
    RecordingPromise alsoWaiting = js.ask("OppoPush", "getRegisterId");
    // Before the looper runs the callback, the first waiting promise is still open.
    assertFalse(waiting.settled);
    JsSide.idle();
    Object id = ReflectionHelpers.getStaticField(OppoPushModule.class, "cachedRegisterId");
    // The callback settles the pending promise with exactly the id it caches.
    assertEquals(id, waiting.value);
    // The second call's own thread settles it, at most 200 ms after the id is cached.
    for (int i = 0; i < 100 && !alsoWaiting.settled; i++) Thread.sleep(20);
    assertEquals(id, alsoWaiting.value);
  }

  @Test
  public void withoutThePushServiceRegisterErrorRejects() throws Exception {
    assertEquals(false, js.ask("OppoPush", "isOppoDevice").value);
    js.ask("OppoPush", "init", "app-id", "app-key");
    RecordingPromise waiting = js.ask("OppoPush", "getRegisterId");
    JsSide.idle();
    // Without the push service, registration fails and the waiting promise rejects with
    // OPPO_REGISTER_ERROR.
    assertEquals("OPPO_REGISTER_ERROR", waiting.code);
    installPushService();
    assertEquals(true, js.ask("OppoPush", "isOppoDevice").value);
  }

  @Test
  public void noCallbackRejectsWithTimeout() throws Exception {
    RecordingPromise waiting = js.ask("OppoPush", "getRegisterId");
    // Cut the 10-second poll short: an interrupted wait ends as the timeout does.
    for (Thread t : Thread.getAllStackTraces().keySet()) {
      for (StackTraceElement frame : t.getStackTrace()) {
        // Matches threads running code from OppoPushModule's nested or anonymous classes, which is
        // where the wait happens.
        if (frame.getClassName().startsWith(OppoPushModule.class.getName() + "$")) {
          t.interrupt();
          // The join lets the interrupted wait record its rejection before the assertion reads it.
          t.join(2000);
        }
      }
    }
    assertEquals("OPPO_TOKEN_TIMEOUT", waiting.code);
  }
}
