package com.mivinex.xiaomipush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.mivinex.appd1sz8xmacpvl.JsSide;
import com.mivinex.appd1sz8xmacpvl.JsSide.RecordingPromise;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class XiaomiPushModuleTest {
  private static Object call(JsSide js, String method, Object... args) throws Exception {
    RecordingPromise promise = new RecordingPromise();
    Object[] withPromise = java.util.Arrays.copyOf(args, args.length + 1);
    withPromise[args.length] = promise;
    js.call("XiaomiPush", method, withPromise);
    return promise.settled ? promise.value : promise;
  }

  @Test
  public void initRegistersAndGetRegIdReadsWhatTheReceiverSaved() throws Exception {
    JsSide js = JsSide.start();
    assertEquals("register_success", call(js, "init", "2882303761500000000", "5000000000000"));
    assertEquals("", call(js, "getRegId"));
    JsSide.idle();
    String regId = (String) call(js, "getRegId");
    assertFalse(regId.isEmpty());
    assertEquals(regId, PushMessageReceiverImpl.getCachedRegId(js.activity));
  }

  @Test
  public void failedRegistrationSavesNothing() throws Exception {
    JsSide js = JsSide.start();
    call(js, "init", "", "");
    JsSide.idle();
    assertEquals("", call(js, "getRegId"));
  }

  @Test
  public void isXiaomiDeviceFollowsBrandAndManufacturer() throws Exception {
    JsSide js = JsSide.start();
    ShadowBuild.setManufacturer("Google");
    for (String brand : new String[] {"Xiaomi", "Redmi", "POCO"}) {
      ShadowBuild.setBrand(brand);
      assertEquals(brand, true, call(js, "isXiaomiDevice"));
    }
    ShadowBuild.setBrand("google");
    assertEquals(false, call(js, "isXiaomiDevice"));
    ShadowBuild.setManufacturer("Xiaomi");
    assertEquals(true, call(js, "isXiaomiDevice"));
  }
}
