/*
 * Robolectric tests of the WechatMp module through JsSide. installWeChat fakes the WeChat app with
 * a package signed with the open SDK's WX_APP_SIGNATURE constant, a launcher activity and a
 * content provider. The provider records the mini program launch query so its path and arguments
 * can be checked. Without that setup, registration, the install check and launching all fail.
 * These calls are read without idling, so they settle at once.
 */
package expo.modules.wechatmp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import com.mivinex.appd1sz8xmacpvl.JsSide;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WechatMpModuleTest {
  private JsSide js;

  @Before
  public void start() {
    js = JsSide.start();
  }

  /** The device's part: the WeChat app, signed as the SDK expects, with its launcher and provider. */
  private static final class WeChatApp extends ContentProvider {
    /**
     * Uri of the last query, or null if none came.
     */
    Uri queried;
    List<String> args;

    @Override public boolean onCreate() { return true; }
    /**
     * Records the query and returns no cursor, since the test checks only what was sent.
     */
    @Override public Cursor query(Uri uri, String[] p, String s, String[] args, String o) {
      queried = uri;
      this.args = Arrays.asList(args);
      return null;
    }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues v) { return null; }
    @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
  }

  /**
   * Must run before registerApp, because the checks there and in isWXAppInstalled depend on this
   * package.
   */
  private WeChatApp installWeChat() throws ClassNotFoundException {
    PackageInfo wechat = new PackageInfo();
    wechat.packageName = "com.tencent.mm";
    // The signature comes from the SDK's own constant by reflection, so it matches the value the
    // SDK compares against.
    wechat.signatures = new Signature[] {
        new Signature((String) ReflectionHelpers.getStaticField(
            Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE"))};
    ShadowPackageManager pm = shadowOf(js.activity.getPackageManager());
    pm.installPackage(wechat);
    // WeChat's launcher activity with a MAIN/LAUNCHER filter, as an installed app would have.
    ComponentName launcher = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
    pm.addActivityIfNotPresent(launcher);
    IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
    filter.addCategory(Intent.CATEGORY_LAUNCHER);
    pm.addIntentFilterForActivity(launcher, filter);
    WeChatApp app = new WeChatApp();
    // Makes content resolver queries for this authority reach the fake provider.
    ShadowContentResolver.registerProviderInternal("com.tencent.mm.sdk.comm.provider", app);
    return app;
  }

  @Test
  public void withWeChatInstalledTheMiniProgramRequestIsSent() throws Exception {
    WeChatApp wechat = installWeChat();
    assertEquals(true, js.askExpo("WechatMp", "registerApp", "wx0123456789abcdef").value);
    assertEquals(true, js.askExpo("WechatMp", "isWXAppInstalled").value);
    JsSide.RecordingPromise launched =
        js.askExpo("WechatMp", "launchMiniProgram", "gh_0123456789ab", "pages/index?id=1", 2);
    assertEquals(null, launched.code);
    assertEquals(true, launched.value);
    assertEquals("/launchWXMiniprogram", wechat.queried.getPath());
    // The first four selection args are app id, mini program user name, path and the type as text,
    // "2" for the int 2.
    assertEquals(List.of("wx0123456789abcdef", "gh_0123456789ab", "pages/index?id=1", "2"), wechat.args.subList(0, 4));
  }

  @Test
  public void withoutWeChatEveryCallFails() {
    // The order matters: launching before any registerApp rejects as not registered, while the
    // same call after a failed registerApp rejects as WeChat not installed.
    assertEquals("ERR_NOT_REGISTERED", js.askExpo("WechatMp", "launchMiniProgram", "gh_0123456789ab", "", 0).code);
    assertEquals("ERR_REGISTER_FAILED", js.askExpo("WechatMp", "registerApp", "wx0123456789abcdef").code);
    assertEquals(false, js.askExpo("WechatMp", "isWXAppInstalled").value);
    assertEquals("ERR_WECHAT_NOT_INSTALLED", js.askExpo("WechatMp", "launchMiniProgram", "gh_0123456789ab", "", 0).code);
  }
}
