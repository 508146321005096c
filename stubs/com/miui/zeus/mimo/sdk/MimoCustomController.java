// Stand-in for Xiaomi's Mimo ad SDK's MimoCustomController: what the app lets the SDK use.
package com.miui.zeus.mimo.sdk;

public abstract class MimoCustomController {
  public abstract boolean isCanUseWifiState();

  public abstract boolean isCanUseLocation();

  public abstract MimoLocation getMimoLocation();

  public abstract boolean alist();
}
