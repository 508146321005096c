// Stand-in for vivo's ad SDK's VCustomController: the twelve questions the SDK asks the app.
package com.vivo.mobilead.model;

public abstract class VCustomController {
  public abstract boolean isCanUseLocation();

  public abstract VLocation getLocation();

  public abstract boolean isCanUsePhoneState();

  public abstract String getImei();

  public abstract String getOaid();

  public abstract boolean isCanUseWriteExternal();

  public abstract boolean isCanUseAndroidId();

  public abstract boolean isCanUseMac();

  public abstract boolean isCanUseImsi();

  public abstract boolean isCanUseIp();

  public abstract boolean isCanPersonalRecommend();

  public abstract boolean isCanUseApplist();
}
