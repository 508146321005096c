// Stand-in for the vivo push SDK's UPSNotificationMessage: a notification that arrived in the foreground.
package com.vivo.push.model;

public class UPSNotificationMessage {
  private final String title;
  private final String content;

  public UPSNotificationMessage(String title, String content) {
    this.title = title;
    this.content = content;
  }

  @Override
  public String toString() {
    return "UPSNotificationMessage{title=" + title + ", content=" + content + "}";
  }
}
