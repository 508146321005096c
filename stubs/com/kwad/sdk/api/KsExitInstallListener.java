// Stand-in for the Kuaishou ad SDK's KsExitInstallListener.
package com.kwad.sdk.api;

public interface KsExitInstallListener {}
