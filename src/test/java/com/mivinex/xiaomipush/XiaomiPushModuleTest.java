/*
 * Robolectric tests of the XiaomiPush module through JsSide. They check that a registration id
 * appears only after the main looper runs and equals the receiver's cached copy, that a failed
 * registration leaves it empty, and that isXiaomiDevice follows Build brand and manufacturer.
 */
package com.mivinex.xiaomipush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.mivinex.appd1sz8xmacpvl.JsSide;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class XiaomiPushModuleTest {

  @Test
  public void initRegistersAndGetRegIdReadsWhatTheReceiverSaved() throws Exception {
    JsSide js = JsSide.start();
    assertEquals("register_success", js.ask("XiaomiPush", "init", "2882303761500000000", "5000000000000").value);
    // Read before idling, so the registration result has not arrived yet and the id is still
    // empty.
    assertEquals("", js.ask("XiaomiPush", "getRegId").value);
    JsSide.idle();
    String regId = (String) js.ask("XiaomiPush", "getRegId").value;
    assertFalse(regId.isEmpty());
    assertEquals(regId, PushMessageReceiverImpl.getCachedRegId(js.activity));
  }

  @Test
  public void failedRegistrationSavesNothing() throws Exception {
    JsSide js = JsSide.start();
    // Empty app id and key make registration fail, so after idling nothing has been cached.
    js.ask("XiaomiPush", "init", "", "");
    JsSide.idle();
    assertEquals("", js.ask("XiaomiPush", "getRegId").value);
  }

  @Test
  public void isXiaomiDeviceFollowsBrandAndManufacturer() throws Exception {
    JsSide js = JsSide.start();
    // With a non-Xiaomi manufacturer, only the brand can make each loop check true.
    ShadowBuild.setManufacturer("Google");
    for (String brand : new String[] {"Xiaomi", "Redmi", "POCO"}) {
      ShadowBuild.setBrand(brand);
      assertEquals(brand, true, js.ask("XiaomiPush", "isXiaomiDevice").value);
    }
    ShadowBuild.setBrand("google");
    assertEquals(false, js.ask("XiaomiPush", "isXiaomiDevice").value);
    // Either field is enough: brand "google" fails but manufacturer "Xiaomi" passes.
    ShadowBuild.setManufacturer("Xiaomi");
    assertEquals(true, js.ask("XiaomiPush", "isXiaomiDevice").value);
  }
}
