// Shared by the ad SDK stand-ins in stubs/ (ad services are not rebuilt): the plain placeholder that
// stands where an ad would show, one solid colour with the word 广告.
package stubs;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class AdPlaceholder {
  private AdPlaceholder() {}

  public static TextView create(Context context, int color, View.OnClickListener onClick) {
    TextView view = new TextView(context);
    view.setText("广告");
    view.setTextColor(Color.WHITE);
    view.setTextSize(32);
    view.setGravity(Gravity.CENTER);
    view.setBackgroundColor(color);
    view.setOnClickListener(onClick);
    return view;
  }

  /** Adds the view over everything in the parent, at its full size. */
  public static void addOver(ViewGroup parent, View view) {
    parent.addView(view, new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
  }

  public static void remove(View view) {
    if (view.getParent() instanceof ViewGroup) {
      ((ViewGroup) view.getParent()).removeView(view);
    }
  }
}
