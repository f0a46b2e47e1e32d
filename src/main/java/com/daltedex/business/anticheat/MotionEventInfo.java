package com.daltedex.business.anticheat;

import com.game.matrix_crazygame.StringDecoder;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

class MotionEventInfo implements Serializable {
    // 水平方向距离
    @SerializedName("m_x")
    public String horizontal_distance;
    // 垂直方向距离
    @SerializedName("m_y")
    public String vertical_distance;
    // 按下时间
    @SerializedName("m_ps")
    public String press_time;
    // 按压
    @SerializedName("m_pv")
    public String pressure;
    // touchMajor
    @SerializedName("m_ma")
    public String touch_major_distance;
    // touchMinor
    @SerializedName("m_mi")
    public String touch_minor_distance;
    // 是否被遮挡
    @SerializedName("m_is")
    public String obscured;
    // 累计按压
    @SerializedName("m_pvs")
    public String accumulated_pressure;
    // 累计touchMajor
    @SerializedName("m_mas")
    public String accumulated_touch_major_distance;
    // 累计touchMinor
    @SerializedName("m_mis")
    public String accumulated_touch_minor_distance;
    // 事件源
    @SerializedName("m_src")
    public String source;
    // 设备id
    @SerializedName("m_phy")
    public String device_id;
    // 工具类型
    @SerializedName("m_tool")
    public String tool_type;
    // 是否在有效区域内
    @SerializedName("m_in")
    public String in_active_area;
    // 检测组
    @SerializedName("m_id")
    public String group;
    // 动作
    @SerializedName("m_act")
    public String action;
    public String m_is_ok;

    // 是否为嫌疑，关键字0-正常，1-嫌疑
    public transient int keyword;

    @Override
    public String toString() {
        return StringDecoder.decode("") +
                horizontal_distance +
                StringDecoder.decode("") + vertical_distance +
                StringDecoder.decode("") +
                press_time +
                StringDecoder.decode("") +
                pressure +
                StringDecoder.decode("") +
                touch_major_distance +
                StringDecoder.decode("") +
                obscured +
                StringDecoder.decode("") +
                accumulated_pressure +
                StringDecoder.decode("") +
                accumulated_touch_major_distance +
                StringDecoder.decode("") + source +
                StringDecoder.decode("") +
                tool_type +
                StringDecoder.decode("") +
                device_id +
                StringDecoder.decode("") +
                touch_minor_distance +
                StringDecoder.decode("") +
                accumulated_touch_minor_distance +
                StringDecoder.decode("") + keyword + StringDecoder.decode("") + group + StringDecoder.decode("") + action +
                StringDecoder.decode("");
    }
}
