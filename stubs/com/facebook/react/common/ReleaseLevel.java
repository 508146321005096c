// Stand-in for React Native's ReleaseLevel.
package com.facebook.react.common;

public enum ReleaseLevel {
  STABLE
}
