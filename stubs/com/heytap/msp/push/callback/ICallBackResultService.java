// Stand-in for the Heytap push SDK's ICallBackResultService (the SDK is not served by any registry).
package com.heytap.msp.push.callback;

public interface ICallBackResultService {
  void onRegister(int responseCode, String registerId, String packageName, String callbackId);

  void onUnRegister(int responseCode, String packageName, String callbackId);

  void onError(int responseCode, String message, String packageName, String callbackId);

  void onGetPushStatus(int responseCode, int status);

  void onGetNotificationStatus(int responseCode, int status);

  void onSetPushTime(int responseCode, String pushTime);
}
