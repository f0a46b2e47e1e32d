package com.daltedex.business.anticheat;

import android.content.Context;
import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.NetworkUtils;
import com.daltedex.business.utils.Utility;
import com.daltedex.business.utils.Utils;
import com.game.matrix_crazygame.StringDecoder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

class UploadInfo implements Serializable {

	// 当前时间戳
	public String ts;
	// 手机所在语言
	public String le;
	// 手机所在网络类型
	public String nt;
	// 手机所在时区
	public String tz;
	// 是否嫌疑，1-是，0-否
	public String is_s;
	// 电量
	public String cap;
	// SIM卡网络代码
	public String mnc;
	// 手机屏幕宽
	public String sx;
	// 手机屏幕高
	public String sy;
	// 手机IP
	public String ip;
	// 本次传送motion数组长度
	public String mlen;
	// 报告类型
    public String type;

    public ArrayList<MotionEventInfo> mes;


	public UploadInfo(Context context, int type, ArrayList<MotionEventInfo> mes, int len) {
		try {
            le = Locale.getDefault().getLanguage() + StringDecoder.decode("") + Locale.getDefault().getCountry();
            ip = NetworkUtils.getIpAddressString();
            long offset = TimeZone.getDefault().getRawOffset() / (60 * 60 * 1000);
            if (offset > 0)
                tz = StringDecoder.decode("") + offset;
            else
                tz = StringDecoder.decode("") + offset;
            ts = String.valueOf(System.currentTimeMillis());
            nt = NetworkUtils.getNetworkStateDisplayName(context);
            this.type = String.valueOf(type);
            is_s = String.valueOf(0);

            this.mes = mes;
            for (MotionEventInfo m : mes) {
                if (m.keyword == 1) {
                    is_s = String.valueOf(1);
                    break;
                }
            }

            String mncSim = Utility.getMncSim(bbase.app());
            mnc = TextUtils.isEmpty(mncSim) ? "" : mncSim;
            cap = String.valueOf(BBaseBatteryReceiver.BatteryHolder.getLevel());
            sx = String.valueOf(Utils.getTrueScreenWidth(bbase.app()));
            sy = String.valueOf(Utils.getTrueScreenHeight(bbase.app()));
            mlen = String.valueOf(len);
        } catch (Exception e) {
		    e.printStackTrace();
        }
	}

    @Override
    public String toString() {
        return StringDecoder.decode("") +
                le + '\'' +
                StringDecoder.decode("") + ip + '\'' +
                StringDecoder.decode("") + tz + '\'' +
                StringDecoder.decode("") + ts +
                StringDecoder.decode("") + nt + '\'' +
                StringDecoder.decode("") + type +
                StringDecoder.decode("") + is_s +
                StringDecoder.decode("") + cap +
                StringDecoder.decode("") + mnc +
                StringDecoder.decode("") + sx +
                StringDecoder.decode("") + sy +
                StringDecoder.decode("") + mlen +
                StringDecoder.decode("") + mes +
                StringDecoder.decode("");
    }
}
