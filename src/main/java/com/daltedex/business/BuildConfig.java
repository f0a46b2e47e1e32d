package com.daltedex.business;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  @Deprecated
  public static final String APPLICATION_ID = "com.daltedex.business";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0.0";
  public static final String LIBRARY_PACKAGE_NAME = "com.daltedex.business";
  public static final String libraryVersion = "6.3.3.0-mainland.202105081717-pcu-merge_toutiao-video_complete-naga_header_biddin-kuaishou_339-preinit-delay_ezalter_oaid-isapptype-hb_naga_cache-send_ssp-gdt_4310-naga_1710-multi_reward-zhuiguang_063-ecpm";
}
