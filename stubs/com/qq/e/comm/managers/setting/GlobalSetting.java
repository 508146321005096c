// Stand-in for Tencent's GDT ad SDK's GlobalSetting: the personalised-ads state (1 on, 0 off).
package com.qq.e.comm.managers.setting;

public class GlobalSetting {
  private static volatile int personalizedState = 1;

  public static void setPersonalizedState(int state) {
    personalizedState = state;
  }
}
