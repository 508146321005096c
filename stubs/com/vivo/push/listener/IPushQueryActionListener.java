// Stand-in for the vivo push SDK's IPushQueryActionListener.
package com.vivo.push.listener;

public interface IPushQueryActionListener {
  void onSuccess(String result);

  void onFail(Integer errorCode);
}
