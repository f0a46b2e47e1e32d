package com.daltedex.module_pixelpaint.bean;

/**
 * The server's reward-video strategy reply (GameCenterService.getWatchVideoStrategy); kept as it
 * comes by AdUtils.
 */
public class WatchVideoStrategy {
}
