// Stand-in for the Mi push SDK's MiPushMessage: a pushed message.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {
  private final String content;

  public MiPushMessage(String content) {
    this.content = content;
  }
}
