// Stand-in for vivo's ad SDK's VLocation.
package com.vivo.mobilead.model;

public class VLocation {}
