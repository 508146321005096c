// Stand-in for the vivo push SDK's UnvarnishedMessage: a pass-through message.
package com.vivo.push.model;

public class UnvarnishedMessage {
  private final String message;

  public UnvarnishedMessage(String message) {
    this.message = message;
  }

  public String getMessage() {
    return message;
  }
}
