package expo.modules.wechatmp;

/** @noinspection ALL */
public final class R {
  private R() {
  }
}
