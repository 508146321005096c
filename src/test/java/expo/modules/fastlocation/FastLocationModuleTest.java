/*
 * Robolectric tests of FastLocation's getCurrentPosition against a shadowed LocationManager. Each
 * test seeds cached fixes or simulates new ones, advances the main looper with JsSide.idle or
 * idleFor, and inspects the RecordingPromise. Together they pin when a cached fix is returned at
 * once, when the module waits for a new one, how high accuracy filters fixes, the timeout fallback
 * and the permission check.
 */
package expo.modules.fastlocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import com.mivinex.appd1sz8xmacpvl.JsSide;
import com.mivinex.appd1sz8xmacpvl.JsSide.RecordingPromise;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class FastLocationModuleTest {
  private JsSide js;
  private ShadowLocationManager device;

  /**
   * Runs before each test, granting fine location and enabling both providers so each test starts
   * with a usable device.
   */
  @Before
  public void start() {
    js = JsSide.start();
    shadowOf(js.activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    device = shadowOf((LocationManager) js.activity.getSystemService(Context.LOCATION_SERVICE));
    device.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    device.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
  }

  /**
   * Both clocks are moved back by the same age, so the fix looks equally old however the module
   * measures it; ageMillis 10_000 gives a time 10 s ago and elapsed nanos 10_000_000_000 lower.
   */
  private static Location fix(String provider, float accuracy, long ageMillis) {
    Location location = new Location(provider);
    location.setLatitude(31.23);
    location.setLongitude(121.47);
    location.setAccuracy(accuracy);
    location.setTime(System.currentTimeMillis() - ageMillis);
    location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() - ageMillis * 1_000_000);
    return location;
  }

  private RecordingPromise getCurrentPosition(boolean highAccuracy) {
    RecordingPromise promise = js.askExpo("FastLocation", "getCurrentPosition", highAccuracy);
    JsSide.idle();
    return promise;
  }

  @Test
  public void freshCachedFixComesBackAtOnce() {
    // A 10 s old fix counts as fresh, so it resolves without any new location.
    Location cached = fix(LocationManager.NETWORK_PROVIDER, 20f, 10_000);
    device.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, cached);
    Map<?, ?> position = (Map<?, ?>) getCurrentPosition(false).value;
    assertEquals(31.23, position.get("latitude"));
    assertEquals(121.47, position.get("longitude"));
    assertEquals(20.0, position.get("accuracy"));
    assertEquals(cached.getTime(), position.get("timestamp"));
    assertEquals("network", position.get("provider"));
  }

  @Test
  public void staleCacheWaitsForALaterFixAndRemovesItsListeners() {
    // A three-hour-old fix is not returned at once, leaving the promise open.
    device.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 20f, 3 * 3_600_000));
    RecordingPromise promise = getCurrentPosition(false);
    assertFalse(promise.settled);
    device.simulateLocation(fix(LocationManager.GPS_PROVIDER, 8f, 0));
    JsSide.idle();
    assertEquals("gps", ((Map<?, ?>) promise.value).get("provider"));
    // Once settled, no location listener may stay registered.
    assertTrue(device.getLocationUpdateListeners().isEmpty());
  }

  @Test
  public void highAccuracySkipsACoarseNetworkFix() {
    RecordingPromise promise = getCurrentPosition(true);
    // With high accuracy, a 500 m fix does not settle the promise even after a second, while a 35
    // m one does.
    device.simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 500f, 0));
    JsSide.idleFor(1000);
    assertFalse(promise.settled);
    device.simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 35f, 0));
    JsSide.idle();
    assertEquals(35.0, ((Map<?, ?>) promise.value).get("accuracy"));
  }

  @Test
  public void timeoutFallsBackToARecentCacheOrFails() {
    // A 30-minute-old cached fix must have been returned within 8 s.
    device.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 5f, 1_800_000));
    RecordingPromise promise = getCurrentPosition(false);
    JsSide.idleFor(8_000);
    assertEquals(5.0, ((Map<?, ?>) promise.value).get("accuracy"));

    device.setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
    promise = getCurrentPosition(true);
    // With no cache, the high-accuracy request is still open at 9.9 s and rejects by 10 s.
    JsSide.idleFor(9_900);
    assertFalse(promise.settled);
    JsSide.idleFor(100);
    assertEquals("ERR_TIMEOUT", promise.code);
  }

  @Test
  public void withoutPermissionItIsDenied() {
    shadowOf(js.activity.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    assertEquals("ERR_PERMISSION_DENIED", getCurrentPosition(false).code);
  }
}
