/*
 * Uploads a head image file to a fixed storage path and maps numeric prize ids to prize key
 * strings.
 */
package com.daltedex.smartdialer.gamecenter.util;

import android.support.annotation.WorkerThread;
import android.support.v4.util.Pair;

import com.daltedex.smartdialer.utils.UploadAliyunUtil;

import java.io.File;

public class PrizeUtil {

  private static final String URL_ALIYUN_UPLOAD_USER_HEAD = "http://oss.aliyuncs.com/example-bucket/app/game/head/";

  /**
   * Blocking upload meant for a worker thread. The returned pair carries the upload helper's
   * status code and the full object URL, built from the base path plus imgName.
   */
  @WorkerThread
  public static Pair<Integer, String> uploadHeadImgToAliyun(String imgName, String imgPath) {
    String url = String.format("%s%s", URL_ALIYUN_UPLOAD_USER_HEAD, imgName);
      int code = UploadAliyunUtil.upload( new File(imgPath),url);
    return new Pair<>(code, url);
  }

  /**
   * Ids 1 to 10 map to fixed keys. Any other id, including 0 or a negative, returns an empty
   * string.
   */
  public static String exchangePrizeFromId(int id) {
    String prize = "";
    switch (id) {
      case 1:
        prize = "hw_p40";
        break;
      case 2:
        prize = "iphone11";
        break;
      case 3:
        prize = "ipad_air2";
        break;
      case 4:
        prize = "hw_earphone";
        break;
      case 5:
        prize = "mi_power_bank";
        break;
      case 6:
        prize = "mi_band4";
        break;
      case 7:
        prize = "tmall_elf";
        break;
      case 8:
        prize = "midea_juecer";
        break;
      case 9:
        prize = "weight_scale";
        break;
      case 10:
        prize = "prop_card";
        break;
      default:
    }
    return prize;
  }
}
