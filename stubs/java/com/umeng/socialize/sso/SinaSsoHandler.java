// Stand-in for the Umeng SDK (not served by a registry): only what the app calls.
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
}
