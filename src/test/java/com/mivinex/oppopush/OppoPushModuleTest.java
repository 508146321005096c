package com.mivinex.oppopush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import com.mivinex.appd1sz8xmacpvl.JsSide;
import com.mivinex.appd1sz8xmacpvl.JsSide.RecordingPromise;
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
    ReflectionHelpers.setStaticField(OppoPushModule.class, "pendingTokenPromise", null);
    js = JsSide.start();
  }

  private void installPushService() {
    PackageInfo service = new PackageInfo();
    service.packageName = "com.heytap.mcs";
    shadowOf(js.activity.getPackageManager()).installPackage(service);
  }

  private RecordingPromise call(String method, Object... args) throws Exception {
    RecordingPromise promise = new RecordingPromise();
    Object[] withPromise = java.util.Arrays.copyOf(args, args.length + 1);
    withPromise[args.length] = promise;
    js.call("OppoPush", method, withPromise);
    return promise;
  }

  @Test
  public void initThenGetRegisterIdGivesTheRegisteredId() throws Exception {
    installPushService();
    assertEquals("init_success", call("init", "app-id", "app-key").value);
    JsSide.idle();
    String id = (String) call("getRegisterId").value;
    assertFalse(id.isEmpty());
  }

  @Test
  public void getRegisterIdBeforeTheCallbackWaitsForIt() throws Exception {
    installPushService();
    call("init", "app-id", "app-key");
    RecordingPromise waiting = call("getRegisterId");
    assertFalse(waiting.settled);
    JsSide.idle();
    assertEquals(ReflectionHelpers.getStaticField(OppoPushModule.class, "cachedRegisterId"), waiting.value);
  }

  @Test
  public void withoutThePushServiceRegisterErrorRejects() throws Exception {
    assertEquals(false, call("isOppoDevice").value);
    call("init", "app-id", "app-key");
    RecordingPromise waiting = call("getRegisterId");
    JsSide.idle();
    assertEquals("OPPO_REGISTER_ERROR", waiting.code);
    installPushService();
    assertEquals(true, call("isOppoDevice").value);
  }

  @Test
  public void noCallbackRejectsWithTimeout() throws Exception {
    RecordingPromise waiting = call("getRegisterId");
    // Cut the 10-second poll short: an interrupted wait ends as the timeout does.
    for (Thread t : Thread.getAllStackTraces().keySet()) {
      for (StackTraceElement frame : t.getStackTrace()) {
        if (frame.getClassName().startsWith(OppoPushModule.class.getName() + "$")) {
          t.interrupt();
          t.join(2000);
        }
      }
    }
    assertEquals("OPPO_TOKEN_TIMEOUT", waiting.code);
  }
}
