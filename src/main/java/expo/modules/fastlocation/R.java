package expo.modules.fastlocation;

/** @noinspection ALL */
public final class R {
  private R() {
  }
}
