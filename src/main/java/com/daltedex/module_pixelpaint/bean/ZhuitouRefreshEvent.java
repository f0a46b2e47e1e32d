package com.daltedex.module_pixelpaint.bean;

/**
 * RxBus event: the direct-ad slots should load again.
 */
public class ZhuitouRefreshEvent {
}
