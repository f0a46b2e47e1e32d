/*
 * Part of the Kuaishou ad SDK stand-in: how a video ad plays.
 */
package com.kwad.sdk.api;

public class KsVideoPlayConfig {
    public boolean showLandscape;
}
