// Stand-in for TopOn's SDK (com.anythink), which can't be had for this build: only what the project calls.
package com.anythink.splashad.api;

public class ATSplashAdExtraInfo {
}
