/*
 * ImageModel holds one puzzle image's server metadata together with the player's progress on it.
 * The same fields are stored as a database row through the litesuits annotations, read from server
 * JSON through the Gson names, and passed between components as a Parcelable. Level bookkeeping
 * lives in comma-separated id strings: gameLevels lists all levels, completeGameLevels the
 * completed ones, and levelsUnLockStatus the unlocked ones. complete() and unlock() append the
 * current level to these strings, and the query methods split and compare them. Per-level geometry
 * is fetched through getGameLevel(), which looks up the level in the GameHolder singleton.
 */
package com.daltedex.module_pixelpaint.datacenter.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.daltedex.module_pixelpaint.gamecenter.GameHolder;
import com.daltedex.module_pixelpaint.puzzle.bean.GameLevel;
import com.daltedex.module_pixelpaint.puzzle.bean.PuzzleSlice;
import com.daltedex.module_pixelpaint.util.StringUtils;
import com.daltedex.module_pixelpaint.util.ValueOf;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Table("ImageModel")
public class ImageModel implements Parcelable, Cloneable {
    /**
     * Rebuilds an instance through the protected Parcel constructor, which must read fields in
     * exactly the order writeToParcel writes them.
     */
    public static final Parcelable.Creator<ImageModel> CREATOR = new Parcelable.Creator<ImageModel>() {
        @Override
        public ImageModel createFromParcel(Parcel source) {
            return new ImageModel(source);
        }

        @Override
        public ImageModel[] newArray(int size) {
            return new ImageModel[size];
        }
    };

    /**
     * Local row key that the ORM assigns on insert; it is separate from realId and imageId, which
     * come from the server.
     */
    @Column("id")
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private long _id;

    /**
     * 本体ID-唯一ID
     */
    @Column("realId")
    @SerializedName("r_id")
    public String realId;

    /**
     * 服务器图片ID-不显示在UI
     */
    @Column("imageId")
    @SerializedName("id")
    public String imageId;

    /**
     * 作品解锁类型，0 表示已解锁
     */
    @Column("unlockType")
    @SerializedName("unlock_type")
    public int unlockType;

    @Column("imageIconUrl")
    @SerializedName("image_icon")
    public String imageIconUrl;

    @Column("imageOrigin")
    @SerializedName("image_origin")
    public String imageOrigin;

    /**
     * 图片名称
     */
    @Column("name")
    @SerializedName("name")
    public String name;

    /**
     * 图片描述
     */
    @Column("desc")
    @SerializedName("desc")
    public String desc;

    /**
     * 图片标签名称-该图片就是属于这个TAG
     */
    @Column("tagName")
    @SerializedName("tag_name")
    public String tagName;

    /**
     * 图片标签描述
     */
    @Column("tag_des")
    @SerializedName("tag_des")
    public String tagDesc;

    /**
     * 获取关注星数
     */
    @Column("star")
    @SerializedName("star")
    public String star;

    /**
     * 上一张图
     */
    @Column("preImageId")
    public String preImageId;

    /**
     * 后一张图
     */
    @Column("afterImageId")
    public String afterImageId;

    /**
     * 属于哪个城市
     */
    @Column("parentCityName")
    public String parentCityName;

    /**
     * 在属于的城市中的位置
     */
    @Column("positionInCity")
    public int positionInCity;

    /**
     * 领取完成奖励状态
     */
    @Column("getCompletedReward")
    @SerializedName("getCompletedReward")
    public int getCompletedReward;

    @Ignore
    private ArrayList<PuzzleSlice> puzzleSlices;

    /**
     * Persisted JSON form of the slices; resetProgress and complete clear it together with the
     * list.
     */
    @Column("puzzleSlicesJson")
    public String puzzleSlicesJson;

    /**
     * 进度
     */
    @Column("progress")
    public float progress;

    /**
     * 当前段位
     */
    @Expose(serialize = false, deserialize = false)
    public int level;

    /**
     * 全部段位，逗号分隔
     */
    @Column("gameLevels")
    @SerializedName("game_levels")
    public String gameLevels;

    /**
     * 每个段位完成情况的记录String
     */
    @Column("completeGameLevels")
    @Expose(serialize = false, deserialize = false)
    public String completeGameLevels;

    /**
     * 部分图片可让用户自己修改指定段位
     */
    @Column("userDefined")
    public boolean userDefined;

    /**
     * 已解锁的段位，逗号分隔
     */
    @Column("levelsUnLockStatus")
    public String levelsUnLockStatus;

    /**
     * Elapsed play time. resetProgress zeroes it, but complete and merge leave it unchanged.
     */
    @Column("usedTime")
    public long usedTime;

    /**
     * 当前关卡
     */
    @Ignore
    private GameLevel gameLevel;

    /**
     * 0未获得 1获得权益 2已领取
     */
    @Column("benefitStatus")
    public int benefitStatus;

    /**
     * The three checks read benefitStatus using the 0/1/2 meanings documented on that field.
     */
    public boolean isBenefitNone() {
        return benefitStatus == 0;
    }

    public boolean isBenefitGot() {
        return benefitStatus == 1;
    }

    public boolean isBenefitReceived() {
        return benefitStatus == 2;
    }

    /**
     * Looks up the current level again on every call, overwriting the cached gameLevel. If the
     * level is negative, or the lookup returns null, it falls back to GameHolder's level 0. When
     * level is negative, the lookup is skipped, so a non-null gameLevel restored from a parcel is
     * returned as is.
     */
    @NonNull
    private GameLevel getGameLevel() {
        if (level >= 0) {
            gameLevel = GameHolder.getInstance().getGameLevel(level);
        }

        if (gameLevel == null) {
            gameLevel = GameHolder.getInstance().getGameLevel(0);

        }
        return gameLevel;
    }

    /**
     * Maps each id in gameLevels to its GameLevel, and silently drops ids that GameHolder returns
     * null for. For example, "1,2,3" where 2 is unknown yields two entries. The method returns
     * null only when gameLevels is null.
     */
    @Nullable
    public ArrayList<GameLevel> getAllGameLevel() {
        if (gameLevels == null) {
            return null;
        }
        String[] arr = gameLevels.split(",");
        ArrayList<GameLevel> gameLevels = new ArrayList<>();
        for (String s : arr) {
            GameLevel gameLevel = GameHolder.getInstance().getGameLevel(ValueOf.toInt(s));
            if (gameLevel != null) {
                gameLevels.add(gameLevel);
            }
        }
        return gameLevels;
    }

    /**
     * This getter has a side effect. When the image is unlocked (unlockType 0) and gameLevels is
     * non-null, it overwrites levelsUnLockStatus with the first listed id. Splitting an empty
     * gameLevels yields one empty entry, so the stored status becomes "".
     */
    @Nullable
    public String getLevelsUnLockStatus() {
        //已解锁时以第一个段位作为解锁记录
        if (unlockType == 0) {
            if (gameLevels != null) {
                String[] split = gameLevels.split(",");
                if (split.length > 0) {
                    levelsUnLockStatus = split[0];
                    return levelsUnLockStatus;
                }
            }
        }
        return levelsUnLockStatus;
    }

    //这个下载中下载的等级
    public int getLevelForLockStatus() {
        if (StringUtils.isEmptyOrNullStr(levelsUnLockStatus)) {
            return level + 1;
        }

        if (TextUtils.isEmpty(gameLevels)) {
            return level + 1;
        }

        String[] gameLevelArray = gameLevels.split(",");//全部等级
        String[] unlockLevelArray = levelsUnLockStatus.split(",");//解锁的等级
        // Both arrays are sorted numerically rather than as text, so "10" comes after "9" and the
        // last element is the highest id.
        sort(gameLevelArray);
        sort(unlockLevelArray);
        String downloadLevel = null;
        for (int i = 0; i < gameLevelArray.length; i++) {
            // Ids are matched as text after sorting, so an entry must be spelled exactly the same
            // in both strings to match.
            if (gameLevelArray[i].equals(unlockLevelArray[unlockLevelArray.length - 1])) {
                //等级相同
                if (i == gameLevelArray.length - 1) {
                    //已经解锁最后一个关卡
                    downloadLevel = gameLevelArray[i];
                } else {
                    downloadLevel = gameLevelArray[i + 1];
                }
                break;
            }
        }

        if (TextUtils.isEmpty(downloadLevel)) {
            //最高解锁段位不在全部段位中
            return level + 1;
        } else {
            return Integer.parseInt(downloadLevel);
        }
    }

    //==================以下为针对level情况设置的接口===============

    public int pieces() {
        return getGameLevel().pieces;
    }

    public int allWidth() {
        return getGameLevel().allWidth;
    }

    public int allHeight() {
        return getGameLevel().allHeight;
    }

    public int singleWidth() {
        return getGameLevel().singleWidth;
    }

    public int singleHeight() {
        return getGameLevel().singleHeight;
    }

    public int overlap() {
        return getGameLevel().overlap;
    }

    @Nullable
    public GameLevel nextLevel() {
        // nextLevelIndex is a position in gameLevels, not a level id. For example, one completed
        // entry gives index 1, so the second id in gameLevels is looked up. An index of -1 or an
        // index past the end yields null.
        int i = nextLevelIndex();
        if (gameLevels == null || i < 0) {
            return null;
        } else {
            String[] split = gameLevels.split(",");
            if (i < split.length) {
                int nextLevel = ValueOf.toInt(split[i]);
                return GameHolder.getInstance().getGameLevel(nextLevel);
            } else {
                return null;
            }
        }
    }

    public boolean isFirstLevel() {
        // Compares the first id in gameLevels as text with the current level. It returns false
        // when gameLevels is null or empty.
        return !TextUtils.isEmpty(gameLevels) && TextUtils.equals(gameLevels.split(",")[0], String.valueOf(level));
    }

    /**
     * Depends only on how many completed entries there are, not on which ones. Empty gives 0, one
     * gives 1, two gives 2, three gives -1 (no next level), and four or more gives 0.
     */
    public int nextLevelIndex() {
        if (TextUtils.isEmpty(completeGameLevels)) {
            return 0;
        } else {
            String[] split = completeGameLevels.split(",");
            switch (split.length) {
                case 1:
                    return 1;
                case 2:
                    return 2;
                case 3:
                    return -1;
                default:
                    return 0;
            }
        }
    }

    /**
     * Clears both slice forms, so getPuzzleSlices cannot re-parse stale JSON. The completion and
     * unlock records are kept.
     */
    public void resetProgress() {
        puzzleSlicesJson = null;
        puzzleSlices = null;
        progress = 0;
        usedTime = 0L;
    }

    /**
     * 完成一关的逻辑
     */
    public void complete() {
        //处理完成的段位
        if (completeGameLevels == null) {
            // The first completion starts the list with a single id and no comma.
            completeGameLevels = ValueOf.toString(level);
        } else {
            String[] completeGameLevelArray = completeGameLevels.split(",");

            //没有完成过这个段位
            if (!Arrays.asList(completeGameLevelArray).contains(ValueOf.toString(level))) {
                StringBuilder completeGameLevelStr = new StringBuilder();
                for (String s : completeGameLevelArray) {
                    // Empty pieces are skipped while rebuilding, so stray commas in the stored
                    // string do not survive as blank entries.
                    if (!StringUtils.isEmptyOrNullStr(s)) {
                        completeGameLevelStr.append(s).append(",");
                    }
                }
                completeGameLevelStr.append(level);
                completeGameLevels = completeGameLevelStr.toString();
            }

        }
        puzzleSlices = null;
        puzzleSlicesJson = null;
        progress = 0;
    }

    /**
     * 解锁当前段位
     */
    public void unlock() {
        unlockType = 0;
        if (levelsUnLockStatus == null) {
            levelsUnLockStatus = ValueOf.toString(level);
        } else {
            String[] fixStatusArray = levelsUnLockStatus.split(",");
            //没有这个段位的解锁记录
            if (!Arrays.asList(fixStatusArray).contains(ValueOf.toString(level))) {
                StringBuilder levelsUnLockStatusBuilder = new StringBuilder();
                for (String s : fixStatusArray) {
                    if (!StringUtils.isEmptyOrNullStr(s)) {
                        levelsUnLockStatusBuilder.append(s).append(",");
                    }
                }
                levelsUnLockStatusBuilder.append(level);
                levelsUnLockStatus = levelsUnLockStatusBuilder.toString();
            }
        }

    }

    /**
     * Returns true only when every id in gameLevels appears among the completed ids. For example,
     * gameLevels "1,2,3" with completed "1,3" gives false. A null gameLevels or an empty completed
     * list gives false.
     */
    public boolean isAllComplete() {
        String[] completeGameLevelArray = StringUtils.isEmptyOrNullStr(completeGameLevels) ? null : completeGameLevels.split(",");

        if (completeGameLevelArray == null || completeGameLevelArray.length == 0) {
            return false;
        }

        if (gameLevels == null) {
            return false;
        }

        String[] levels = gameLevels.split(",");
        List<String> completeGameLevelList = Arrays.asList(completeGameLevelArray);
        for (String level : levels) {
            if (!completeGameLevelList.contains(level)) {
                return false;
            }
        }
        return true;
    }

    public boolean isUnlockMaxLevel() {
        // For user-defined images, "max unlocked" means that the next level up has been completed,
        // or that no next level exists.
        if (userDefined) {
            return canUpgradeNextLevel();
        } else {
            if (StringUtils.isEmptyOrNullStr(levelsUnLockStatus)) {
                return false;
            }

            if (TextUtils.isEmpty(gameLevels)) {
                //没有gameLevels 表明这个图不存在段位的说法
                return true;
            } else {
                String[] gameLevelArray = gameLevels.split(",");
                String[] unlockLevelArray = levelsUnLockStatus.split(",");
                // If there are at least as many unlocked entries as levels, the method returns
                // true before anything is parsed or sorted.
                if (unlockLevelArray.length >= gameLevelArray.length) {
                    //解锁的段位不少于全部段位
                    return true;
                }

                sort(gameLevelArray);
                sort(unlockLevelArray);

                // Otherwise it compares the highest ids. For example, gameLevels "1,2,3" with
                // unlocked "1,3" has count 2 < 3, but 3 equals 3, so the result is true.
                return gameLevelArray[gameLevelArray.length - 1].equals(unlockLevelArray[unlockLevelArray.length - 1]);
            }
        }
    }

    /**
     * 查看当前段位是否可以更新
     */
    public boolean canUpgradeNextLevel() {
        String[] completeGameLevelArray = StringUtils.isEmptyOrNullStr(completeGameLevels) ? null : completeGameLevels.split(",");

        if (completeGameLevelArray == null || completeGameLevelArray.length == 0) {
            return false;
        }

        if (gameLevels == null) {
            return false;
        }

        String[] levels = gameLevels.split(",");
        List<String> completeGameLevelList = Arrays.asList(completeGameLevelArray);
        List<String> gameLevelList = Arrays.asList(levels);

        String nextLevel = String.valueOf(level + 1);
        if (!gameLevelList.contains(nextLevel)) {
            return true;
        }

        return completeGameLevelList.contains(nextLevel);
    }

    /**
     * Returns true as soon as any id from gameLevels is found among the completed ids. It returns
     * false when either list is missing.
     */
    public boolean isAnyComplete() {
        String[] completeGameLevelArray = StringUtils.isEmptyOrNullStr(completeGameLevels) ? null : completeGameLevels.split(",");

        if (completeGameLevelArray == null || completeGameLevelArray.length == 0) {
            return false;
        }

        if (gameLevels == null) {
            return false;
        }

        String[] levels = gameLevels.split(",");
        List<String> completeGameLevelList = Arrays.asList(completeGameLevelArray);
        for (String level : levels) {
            if (completeGameLevelList.contains(level)) {
                return true;
            }
        }
        return false;
    }

    /**
     * levelInt is a position in gameLevels, not an id. For example, with gameLevels "5,6,7",
     * isComplete(1) checks whether "6" is completed. A position past the end gives false.
     */
    public boolean isComplete(int levelInt) {
        String[] completeGameLevelArray = StringUtils.isEmptyOrNullStr(completeGameLevels) ? null : completeGameLevels.split(",");

        if (completeGameLevelArray == null || completeGameLevelArray.length == 0) {
            return false;
        }

        if (gameLevels == null) {
            return false;
        }

        String[] levels = gameLevels.split(",");
        List<String> completeGameLevelList = Arrays.asList(completeGameLevelArray);
        if (levelInt < levels.length) {
            return completeGameLevelList.contains(levels[levelInt]);
        }
        return false;
    }

    /**
     * Copies only the progress and level-state fields from newImage. Metadata, ids, usedTime,
     * userDefined and benefitStatus on this object are kept. The slice list is shared, not copied,
     * and the method returns this so calls can be chained.
     */
    public ImageModel merge(ImageModel newImage) {
        puzzleSlicesJson = newImage.puzzleSlicesJson;
        puzzleSlices = newImage.puzzleSlices;
        progress = newImage.progress;
        unlockType = newImage.unlockType;
        levelsUnLockStatus = newImage.levelsUnLockStatus;
        completeGameLevels = newImage.completeGameLevels;
        level = newImage.level;
        return this;
    }

    public ArrayList<PuzzleSlice> getPuzzleSlices() {
        // Parses the JSON only when no list is cached. The parsed list is then reused until
        // resetProgress, complete or setPuzzleSlices replaces it. With no list and no JSON, the
        // result is null.
        if (puzzleSlices == null && !StringUtils.isEmptyOrNullStr(puzzleSlicesJson)) {
            Gson gson = new Gson();
            puzzleSlices = gson.fromJson(puzzleSlicesJson, new TypeToken<List<PuzzleSlice>>() {
            }.getType());
        }
        return puzzleSlices;
    }

    /**
     * Only the in-memory list changes. puzzleSlicesJson, the value the ORM stores, is not
     * regenerated, so callers that need the change persisted must also set the JSON.
     */
    public void setPuzzleSlices(ArrayList<PuzzleSlice> puzzleSlices) {
        this.puzzleSlices = puzzleSlices;
    }

    /**
     * Sorts in place into ascending numeric order. Integer.parseInt throws NumberFormatException
     * for any blank or non-numeric entry, so callers pass only well-formed id lists.
     */
    public void sort(String[] array) {
        Arrays.sort(array, (o1, o2) -> {
            Integer out1 = Integer.parseInt(o1);
            Integer out2 = Integer.parseInt(o2);
            if (out1 > out2) {
                return 1;
            } else if (out1.equals(out2)) {
                return 0;
            } else {
                return -1;
            }
        });
    }

    @Override
    public String toString() {
        // This text leaves out imageOrigin, userDefined and usedTime.
        return "ImageModel{" +
                "_id=" + _id +
                ", realId='" + realId + '\'' +
                ", imageId='" + imageId + '\'' +
                ", unlockType=" + unlockType +
                ", imageIconUrl='" + imageIconUrl + '\'' +
                ", name='" + name + '\'' +
                ", desc='" + desc + '\'' +
                ", tagName='" + tagName + '\'' +
                ", tagDesc='" + tagDesc + '\'' +
                ", star='" + star + '\'' +
                ", preImageId='" + preImageId + '\'' +
                ", afterImageId='" + afterImageId + '\'' +
                ", parentCityName='" + parentCityName + '\'' +
                ", positionInCity=" + positionInCity +
                ", getCompletedReward=" + getCompletedReward +
                ", puzzleSlices=" + puzzleSlices +
                ", puzzleSlicesJson='" + puzzleSlicesJson + '\'' +
                ", progress=" + progress +
                ", level=" + level +
                ", gameLevels='" + gameLevels + '\'' +
                ", completeGameLevels='" + completeGameLevels + '\'' +
                ", gameLevel=" + gameLevel +
                ", levelsUnLockStatus='" + levelsUnLockStatus + '\'' +
                ", benefitStatus='" + benefitStatus + '\'' +
                '}';
    }

    /**
     * Creates a model that carries only its two identifiers; every progress field keeps its
     * default value.
     */
    public ImageModel(String realId, String imageId) {
        this.realId = realId;
        this.imageId = imageId;
    }

    /**
     * The no-argument form is also what clone() uses before copying fields over.
     */
    public ImageModel() {
    }

    @Override
    public ImageModel clone() {
        // This is a shallow copy: the puzzleSlices list and gameLevel are shared with the
        // original.
        ImageModel model = new ImageModel();
        model._id = _id;
        model.realId = realId;
        model.imageId = imageId;
        model.unlockType = unlockType;
        model.imageIconUrl = imageIconUrl;
        model.imageOrigin = imageOrigin;
        model.name = name;
        model.desc = desc;
        model.tagName = tagName;
        model.tagDesc = tagDesc;
        model.star = star;
        model.preImageId = preImageId;
        model.afterImageId = afterImageId;
        model.parentCityName = parentCityName;
        model.positionInCity = positionInCity;
        model.getCompletedReward = getCompletedReward;
        model.puzzleSlices = puzzleSlices;
        model.puzzleSlicesJson = puzzleSlicesJson;
        model.progress = progress;
        model.level = level;
        model.gameLevels = gameLevels;
        model.completeGameLevels = completeGameLevels;
        model.userDefined = userDefined;
        model.levelsUnLockStatus = levelsUnLockStatus;
        model.usedTime = usedTime;
        model.gameLevel = gameLevel;
        model.benefitStatus = benefitStatus;
        return model;
    }

    public boolean existBenefitPiece() {
        // Benefit pieces are offered only on images whose levels are not user-defined.
        return !userDefined;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this._id);
        dest.writeString(this.realId);
        dest.writeString(this.imageId);
        dest.writeInt(this.unlockType);
        dest.writeString(this.imageIconUrl);
        dest.writeString(this.imageOrigin);
        dest.writeString(this.name);
        dest.writeString(this.desc);
        dest.writeString(this.tagName);
        dest.writeString(this.tagDesc);
        dest.writeString(this.star);
        dest.writeString(this.preImageId);
        dest.writeString(this.afterImageId);
        dest.writeString(this.parentCityName);
        dest.writeInt(this.positionInCity);
        dest.writeInt(this.getCompletedReward);
        dest.writeTypedList(this.puzzleSlices);
        dest.writeString(this.puzzleSlicesJson);
        dest.writeFloat(this.progress);
        dest.writeInt(this.level);
        dest.writeString(this.gameLevels);
        dest.writeString(this.completeGameLevels);
        dest.writeByte(this.userDefined ? (byte) 1 : (byte) 0);
        dest.writeString(this.levelsUnLockStatus);
        dest.writeLong(this.usedTime);
        dest.writeParcelable(this.gameLevel, flags);
        dest.writeInt(this.benefitStatus);
    }

    protected ImageModel(Parcel in) {
        // Reads fields in exactly the order writeToParcel writes them. Adding a field means
        // inserting it at the same position in both methods.
        this._id = in.readLong();
        this.realId = in.readString();
        this.imageId = in.readString();
        this.unlockType = in.readInt();
        this.imageIconUrl = in.readString();
        this.imageOrigin = in.readString();
        this.name = in.readString();
        this.desc = in.readString();
        this.tagName = in.readString();
        this.tagDesc = in.readString();
        this.star = in.readString();
        this.preImageId = in.readString();
        this.afterImageId = in.readString();
        this.parentCityName = in.readString();
        this.positionInCity = in.readInt();
        this.getCompletedReward = in.readInt();
        // createTypedArrayList mirrors the writeTypedList call and restores a null list when null
        // was written.
        this.puzzleSlices = in.createTypedArrayList(PuzzleSlice.CREATOR);
        this.puzzleSlicesJson = in.readString();
        this.progress = in.readFloat();
        this.level = in.readInt();
        this.gameLevels = in.readString();
        this.completeGameLevels = in.readString();
        this.userDefined = in.readByte() != 0;
        this.levelsUnLockStatus = in.readString();
        this.usedTime = in.readLong();
        // Uses GameLevel's class loader so that the Parcelable can be resolved when the object is
        // restored.
        this.gameLevel = in.readParcelable(GameLevel.class.getClassLoader());
        this.benefitStatus = in.readInt();
    }
}
