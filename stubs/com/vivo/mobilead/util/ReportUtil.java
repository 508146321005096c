// Stand-in for vivo's ad SDK's ReportUtil (ad services are not rebuilt): keeps a record of each
// Kuaishou ad request, by position id and ad type, that can be read back.
package com.vivo.mobilead.util;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ReportUtil {
  private static final List<Map.Entry<String, Integer>> KS_AD_REQUESTS =
      Collections.synchronizedList(new ArrayList<>());

  public static void reportKsAdRequest(String positionId, int adType) {
    KS_AD_REQUESTS.add(new AbstractMap.SimpleEntry<>(positionId, adType));
  }

  public static List<Map.Entry<String, Integer>> getKsAdRequests() {
    return KS_AD_REQUESTS;
  }
}
