/*
 * Holds the user's profile as Gson maps it from JSON. recordUserProfile writes the picture, nick,
 * gender and birthday to preferences, and generateUserProfileFromLocalStorage reads those same
 * keys back. getBirthday turns the stored seconds into a yyyy-MM-dd string, and getSampleInfo
 * builds a short display line from the gender, that birthday and the login state from AccountUtil.
 */
package com.daltedex.smartdialer.gamecenter.model;

import android.text.TextUtils;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class UserProfile implements Serializable {

    /**
     * The gender codes start at 1, so the 0 that generateUserProfileFromLocalStorage uses as its
     * default matches none of them.
     */
    public static final int GENDER_UNKNOWN = 1;
    public static final int GENDER_MALE = 2;
    public static final int GENDER_FEMALE = 3;
    public static final String MALE = "male";
    public static final String FEMALE = "female";
    public static final String DATE_FORMAT = "yyyy-MM-dd";

    @SerializedName("profile_picture")
    public String profilePic;

    @SerializedName("nick_name")
    public String nick;

    @SerializedName("gender")
    public int gender;

    /**
     * Seconds since the epoch, and 0 means not set. getBirthday multiplies it by 1000 to get the
     * milliseconds that Date expects.
     */
    @SerializedName("birthday")
    public long birthdayInSec;

    @SerializedName("chips")
    public int chips;

    @SerializedName("coins")
    public int coins;

    @SerializedName("cash")
    public int cash;

    @SerializedName("created_time")
    public String activateTime;


    /**
     * Returns "" when birthdayInSec is 0. Otherwise, for example, 86400 becomes 86,400,000 ms,
     * which prints "1970-01-02" in UTC. The formatter uses the device's default time zone, so the
     * printed day can shift.
     */
    public String getBirthday() {
        if (birthdayInSec == 0) return "";
        // Each call creates its own formatter, so no SimpleDateFormat instance is shared between
        // callers.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT);
        return simpleDateFormat.format(new Date(birthdayInSec * 1000));

    }

    @Override
    public String toString() {
        return "UserProfile{" +
                "profilePic='" + profilePic + '\'' +
                ", nick='" + nick + '\'' +
                ", gender='" + gender + '\'' +
                ", birthdayInSec='" + birthdayInSec + '\'' +
                ", chips=" + chips +
                ", coins=" + coins +
                ", cash=" + cash +
                '}';
    }


    /**
     * Saves both the formatted birthday string and the raw birthdayInSec. The key ending in
     * "_in_millis" receives the value in seconds, and generateUserProfileFromLocalStorage reads
     * that key straight back into birthdayInSec, so the value returns in seconds. Chips, coins,
     * cash and activateTime are not saved.
     */
    public void recordUserProfile() {
        PrefUtil.setKey("key_user_profile_head_img_url", profilePic);
        PrefUtil.setKey("key_user_profile_nick_name", nick);
        PrefUtil.setKey("key_user_profile_gender", gender);
        PrefUtil.setKey("key_user_profile_birthday", getBirthday());
        PrefUtil.setKey("key_user_profile_birthday_in_millis", birthdayInSec);
    }


    /**
     * Restores the picture, nick, gender and birthday. Chips, coins and cash keep their
     * defaults.
     */
    public static UserProfile generateUserProfileFromLocalStorage() {
        UserProfile userProfile = new UserProfile();
        userProfile.profilePic = PrefUtil.getKeyString("key_user_profile_head_img_url", "");
        userProfile.nick = PrefUtil.getKeyString("key_user_profile_nick_name", "");
        // When nothing has been stored, gender becomes 0, and getGender then returns "女".
        userProfile.gender = PrefUtil.getKeyInt("key_user_profile_gender", 0);
        userProfile.birthdayInSec = PrefUtil.getKeyLong("key_user_profile_birthday_in_millis", 0L);
        return userProfile;
    }


    /**
     * Builds a line like "男·30岁" or "女·未知". Age is the current year minus the birth year, so a
     * birthday in 1990 gives 30 in 2020. "·未登录" is appended only when the user is not logged in.
     */
    public String getSampleInfo() {
        String genderText = getGender();
        int age = 0;
        // getBirthday formats the date again each time it is called here. An empty result means no
        // birthday, and age stays 0.
        if (!TextUtils.isEmpty(getBirthday())) {
            // Index 0 of "1990-05-20".split("-") is "1990", the year.
            String birthYear = getBirthday().split("-")[0];
            age = Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(birthYear);
        }
        // Checking birthdayInSec == 0 gives the same result as the empty-birthday check above, so
        // "未知" appears exactly when age was never computed.
        return String.format("%s·%s%s", genderText, birthdayInSec == 0 ? "未知" : String.format("%s岁", age), AccountUtil.isLogged() ? "" : "·未登录");
    }


    /**
     * Any value other than GENDER_MALE gives "女", including GENDER_UNKNOWN and the 0 default from
     * local storage.
     */
    public String getGender() {
        return gender == GENDER_MALE ? "男" : "女";
    }
}
