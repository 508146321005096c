package expo.modules.gdtads;

/** @noinspection ALL */
public final class R {
  private R() {
  }

  public static final class xml {
    private xml() {
    }

    public static int gdt_file_path = 2132148228;
  }
}
