/*
 * Builds the app-wide React Native host and forwards application lifecycle events to Expo modules.
 * The host is created lazily on first access, from the autolinked package list plus six directly
 * added packages. onCreate assigns the new-architecture release level, then loads React Native and
 * notifies the Expo dispatcher. Configuration changes are forwarded to Expo after the platform has
 * handled them.
 */
package com.mivinex.appd1sz8xmacpvl

import android.app.Application
import android.content.res.Configuration
import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeApplicationEntryPoint.loadReactNative
import com.facebook.react.common.ReleaseLevel
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.mivinex.badge.BadgeManagerPackage
import com.mivinex.mimoads.MimoAdsPackage
import com.mivinex.oppopush.OppoPushPackage
import com.mivinex.vivoads.VivoAdsPackage
import com.mivinex.vivopush.VivoPushPackage
import com.mivinex.xiaomipush.XiaomiPushPackage
import expo.modules.ApplicationLifecycleDispatcher
import expo.modules.ExpoReactHostFactory

class MainApplication : Application(), ReactApplication {

  override val reactHost: ReactHost by lazy {
    val packages = PackageList(this).packages
    packages.add(VivoPushPackage())
    packages.add(OppoPushPackage())
    packages.add(XiaomiPushPackage())
    packages.add(BadgeManagerPackage())
    packages.add(MimoAdsPackage())
    packages.add(VivoAdsPackage())
    ExpoReactHostFactory.getDefaultReactHost(
      context = applicationContext,
      packageList = packages,
    )
  }

  override fun onCreate() {
    super.onCreate()
    // "stable".uppercase() gives "STABLE", so valueOf yields ReleaseLevel.STABLE; if no such
    // constant exists, the catch returns the same value.
    DefaultNewArchitectureEntryPoint.releaseLevel = try {
      ReleaseLevel.valueOf("stable".uppercase())
    } catch (e: IllegalArgumentException) {
      ReleaseLevel.STABLE
    }
    loadReactNative(this)
    ApplicationLifecycleDispatcher.onApplicationCreate(this)
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    ApplicationLifecycleDispatcher.onConfigurationChanged(this, newConfig)
  }
}
