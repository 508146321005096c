/*
 * Exposes a React Native method that sets the app icon's badge count. It finds the default home
 * launcher's package and picks one protocol by substring matches on that name. One branch posts or
 * cancels a fixed-id notification on a dedicated channel whose number carries the count. The
 * others send a broadcast carrying the app package, the launch activity's class name and the
 * count. The promise always resolves, with true once a protocol was attempted and false when the
 * launcher is unrecognised or a step throws; it never rejects.
 */
package com.mivinex.badge;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;

@ReactModule(name = BadgeManagerModule.NAME)
public class BadgeManagerModule extends ReactContextBaseJavaModule {
  public static final String NAME = "BadgeManager";
  /**
   * Kept for package manager, system service and broadcast access used by every branch.
   */
  private final ReactApplicationContext reactContext;

  public BadgeManagerModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
  }

  @Override
  public String getName() {
    return NAME;
  }

  /**
   * 设置桌面角标数量
   * @param count 0 表示清除角标
   */
  @ReactMethod
  public void setBadgeCount(int count, Promise promise) {
    // Any exception becomes a false result, so the JS side gets a boolean rather than a rejection.
    try {
      boolean ok = applyBadge(count);
      promise.resolve(ok);
    } catch (Exception e) {
      promise.resolve(false);
    }
  }

  private String getLauncherPackageName() {
    // A HOME intent resolves to the default launcher's activity; an empty string means nothing
    // resolved, which applyBadge treats as unsupported.
    Intent intent = new Intent(Intent.ACTION_MAIN);
    intent.addCategory(Intent.CATEGORY_HOME);
    ResolveInfo resolveInfo = reactContext.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
    if (resolveInfo != null && resolveInfo.activityInfo != null) {
      return resolveInfo.activityInfo.packageName;
    }
    return "";
  }

  /**
   * 按启动器包名选对应厂商的角标协议。
   */
  private boolean applyBadge(int count) {
    String launcher = getLauncherPackageName();
    if (launcher.isEmpty()) {
      return false;
    }
    // Checks run in order and the first case-sensitive substring match wins, so a package name
    // that matches two checks takes the earlier branch.
    if (launcher.contains("miui") || launcher.contains("xiaomi")) {
      return setXiaomiBadge(count);
    }
    if (launcher.contains("huawei")) {
      return sendBroadcastBadge("com.huawei.android.launcher.action.CHANGE_ICON_BADGE", count);
    }
    if (launcher.contains("hihonor")) {
      return sendBroadcastBadge("com.hihonor.android.launcher.action.CHANGE_ICON_BADGE", count);
    }
    if (launcher.contains("oppo") || launcher.contains("heytap")) {
      return sendOppoBadge(count);
    }
    if (launcher.contains("vivo")) {
      return sendVivoBadge(count);
    }
    if (launcher.contains("secandroid") || launcher.contains("samsung")) {
      return sendSamsungBadge(count);
    }
    // An unrecognised launcher sets no badge and yields false.
    return false;
  }

  private boolean setXiaomiBadge(int count) {
    // NotificationChannel needs API 26 (O), so older devices get false on this branch.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      return false;
    }
    NotificationManager nm = (NotificationManager) reactContext.getSystemService(Context.NOTIFICATION_SERVICE);
    if (nm == null) {
      return false;
    }

    // The channel is created on each call before posting, because notifications on API 26+ must
    // name an existing channel.
    String channelId = "badge_channel";
    NotificationChannel channel = new NotificationChannel(
      channelId,
      "未读消息角标",
      NotificationManager.IMPORTANCE_MIN
    );
    channel.setShowBadge(true);
    nm.createNotificationChannel(channel);

    // A count of 0 cancels the notification with the same id 10001 used by notify, clearing it;
    // any other value, negatives included, is posted.
    if (count == 0) {
      nm.cancel(10001);
      return true;
    }

    // The count goes into setNumber; posting again under id 10001 replaces the earlier
    // notification instead of adding a second one.
    Notification notification = new Notification.Builder(reactContext, channelId)
      .setContentTitle("闲对")
      .setContentText("你有 " + count + " 条未读消息")
      .setSmallIcon(android.R.drawable.ic_dialog_info)
      .setAutoCancel(true)
      .setNumber(count)
      .build();

    nm.notify(10001, notification);
    return true;
  }

  /**
   * Used for both broadcast-action branches, which differ only in the action string. It returns
   * true once sendBroadcast returns, whether or not any receiver handled it.
   */
  private boolean sendBroadcastBadge(String action, int count) {
    try {
      Bundle bundle = new Bundle();
      bundle.putString("package", reactContext.getPackageName());
      // May be an empty string when no launch activity is found; the broadcast is still sent.
      bundle.putString("class", getLauncherActivity());
      bundle.putInt("badgenumber", count);
      Intent intent = new Intent(action);
      intent.putExtras(bundle);
      reactContext.sendBroadcast(intent);
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  private boolean sendOppoBadge(int count) {
    try {
      Intent intent = new Intent("com.heytapmcs.launcher.action.CHANGE_ICON_BADGE");
      intent.putExtra("packageName", reactContext.getPackageName());
      intent.putExtra("className", getLauncherActivity());
      intent.putExtra("badgeNumber", count);
      intent.setData(Uri.parse("badge://" + reactContext.getPackageName() + "_" + count));
      reactContext.sendBroadcast(intent);
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  private boolean sendVivoBadge(int count) {
    try {
      Intent intent = new Intent("launcher.action.CHANGE_ICON_BADGE");
      intent.putExtra("packageName", reactContext.getPackageName());
      intent.putExtra("className", getLauncherActivity());
      intent.putExtra("badgeNumber", count);
      reactContext.sendBroadcast(intent);
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  private boolean sendSamsungBadge(int count) {
    try {
      Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
      // This protocol uses its own extra keys, so the shared bundle from sendBroadcastBadge cannot
      // be reused here.
      intent.putExtra("badge_count", count);
      intent.putExtra("badge_count_package_name", reactContext.getPackageName());
      intent.putExtra("badge_count_class_name", getLauncherActivity());
      reactContext.sendBroadcast(intent);
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Returns the class name of this app's launch activity, or an empty string when there is no
   * launch intent or the lookup throws.
   */
  private String getLauncherActivity() {
    try {
      Intent intent = reactContext.getPackageManager().getLaunchIntentForPackage(reactContext.getPackageName());
      if (intent != null && intent.getComponent() != null) {
        return intent.getComponent().getClassName();
      }
    } catch (Exception ignored) {}
    return "";
  }
}
