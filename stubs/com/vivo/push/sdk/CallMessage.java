// Stand-in for the vivo push SDK's CallMessage.
package com.vivo.push.sdk;

public class CallMessage {}
