/*
 * Checks that setBadgeCount picks how to show a badge from the installed home launcher. A launcher
 * with a known package gets its own method: a numbered notification for one and a broadcast for
 * the other. No launcher, or an unknown one, resolves false.
 */
package com.mivinex.badge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import com.mivinex.appd1sz8xmacpvl.JsSide;
import com.mivinex.appd1sz8xmacpvl.MainActivity;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class BadgeManagerModuleTest {
  /**
   * Registers an activity with a MAIN, HOME and DEFAULT filter, so the package manager resolves it
   * as the home app for package pkg.
   */
  private static void installLauncher(JsSide js, String pkg) {
    ShadowPackageManager pm = shadowOf(js.activity.getPackageManager());
    ComponentName home = new ComponentName(pkg, pkg + ".Launcher");
    pm.addActivityIfNotPresent(home);
    IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
    filter.addCategory(Intent.CATEGORY_HOME);
    filter.addCategory(Intent.CATEGORY_DEFAULT);
    pm.addIntentFilterForActivity(home, filter);
  }

  private static Object setBadgeCount(JsSide js, int count) throws Exception {
    // The promise settles during the call, so the value is read without idling the looper.
    return js.ask("BadgeManager", "setBadgeCount", count).value;
  }

  @Test
  public void xiaomiLauncherShowsCountOnNotificationAndZeroRemovesIt() throws Exception {
    JsSide js = JsSide.start();
    installLauncher(js, "com.miui.home");
    NotificationManager nm = (NotificationManager) js.activity.getSystemService(Context.NOTIFICATION_SERVICE);

    assertEquals(true, setBadgeCount(js, 7));
    // The count is carried as the number of notification id 10001, posted on channel
    // "badge_channel".
    assertEquals(7, shadowOf(nm).getNotification(10001).number);
    assertEquals("badge_channel", shadowOf(nm).getNotification(10001).getChannelId());

    assertEquals(true, setBadgeCount(js, 0));
    // A count of 0 cancels the notification instead of posting one with number 0.
    assertNull(shadowOf(nm).getNotification(10001));
  }

  @Test
  public void huaweiLauncherGetsItsBroadcast() throws Exception {
    JsSide js = JsSide.start();
    installLauncher(js, "com.huawei.android.launcher");

    assertEquals(true, setBadgeCount(js, 4));
    List<Intent> sent = shadowOf(js.activity.getApplication()).getBroadcastIntents();
    // Takes the last broadcast, because startup may already have sent others.
    Intent badge = sent.get(sent.size() - 1);
    assertEquals("com.huawei.android.launcher.action.CHANGE_ICON_BADGE", badge.getAction());
    assertEquals(js.activity.getPackageName(), badge.getStringExtra("package"));
    // The broadcast names the launch activity, so the launcher can find the icon to badge.
    assertEquals(MainActivity.class.getName(), badge.getStringExtra("class"));
    assertEquals(4, badge.getIntExtra("badgenumber", -1));
  }

  @Test
  public void unknownOrMissingLauncherGivesFalse() throws Exception {
    JsSide js = JsSide.start();
    assertEquals(false, setBadgeCount(js, 3));
    installLauncher(js, "org.example.launcher");
    // Both with no home activity at all and with an unrecognized launcher package, the result is
    // false rather than a rejection.
    assertEquals(false, setBadgeCount(js, 3));
  }
}
