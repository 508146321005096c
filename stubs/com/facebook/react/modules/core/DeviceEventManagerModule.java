// Stand-in for React Native's DeviceEventManagerModule.
package com.facebook.react.modules.core;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DeviceEventManagerModule {
  /** The JavaScript event emitter: keeps each emitted event's name and data, in order, for JavaScript to read. */
  public static class RCTDeviceEventEmitter {
    private final List<Map.Entry<String, Object>> events = new ArrayList<>();

    public void emit(String eventName, Object data) {
      events.add(new AbstractMap.SimpleEntry<>(eventName, data));
    }

    public List<Map.Entry<String, Object>> getEvents() {
      return events;
    }
  }
}
