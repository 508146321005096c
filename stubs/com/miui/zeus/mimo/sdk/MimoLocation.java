// Stand-in for Xiaomi's Mimo ad SDK's MimoLocation (ad services are not rebuilt).
package com.miui.zeus.mimo.sdk;

public class MimoLocation {}
