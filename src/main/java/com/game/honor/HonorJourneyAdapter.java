/*
 * Builds and binds a vertical path of cup-threshold rows, each a ChipsPathItem, and places player
 * badges on it. setData loads the first batch, appendData adds later pages at the end, and
 * prependData adds earlier pages at the front. Each of these stamps the current cup count on every
 * row, recomputes the progress bars in computeProgress and attaches the top three, current and
 * next users to rows through placeUserInfos. setData and appendData can then cut the list after
 * the top user's row and put a placeholder row there. The found flags, the page range and
 * nextPageCups persist across these calls. Tapping a claimable row sends a claim request and marks
 * that row done on success.
 */
package com.game.honor;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.RecyclerViewAdapter;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.dialer.base.ui.holder.HolderBase;
import com.daltedex.smartdialer.retrofit.service.ChipsPathItem;
import com.daltedex.smartdialer.retrofit.service.ChipsPathResult;
import com.daltedex.smartdialer.retrofit.service.HonorJourneyNextUserInfo;
import com.daltedex.smartdialer.retrofit.service.UserInfo;
import com.daltedex.smartdialer.utils.DimentionUtil;
import com.game.idiomhero.bus.LiveDataBus;
import com.game.idiomhero.model.AwardChipsInfo;
import com.game.idiomhero.model.AwardChipsItem;
import com.game.idiomhero.net.ApiResponse;
import com.game.idiomhero.net.SignManager;
import com.game.matrix_crazygame.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Each holder receives this adapter as its click listener, so a row tap reaches onItemClick.
 */
public class HonorJourneyAdapter extends RecyclerViewAdapter implements HolderJourneyItemBase.ItemClickListener {
    private HonorJourneyActivity activity;

    /**
     * These pixel sizes are read once when the class loads; all badge margin arithmetic below is
     * done in these units.
     */
    private static final int cupHeight = DimentionUtil.getDimen(R.dimen.hj_cup_height);
    private static final int userItemHeight = DimentionUtil.getDimen(R.dimen.hj_user_item_height);
    /**
     * Half heights are integer-halved and subtracted from a margin so that a badge is centred on
     * its progress point rather than hanging from it.
     */
    private static final int userItemHalfHeight = DimentionUtil.getDimen(R.dimen.hj_user_item_height) / 2;
    private static final int nextInfoItemHeight = DimentionUtil.getDimen(R.dimen.hj_next_info_item_height);
    private static final int nextInfoItemHalfHeight = DimentionUtil.getDimen(R.dimen.hj_next_info_item_height) / 2;
    private static final int itemHeight = DimentionUtil.getDimen(R.dimen.hj_item_height);
    private static final int itemUserExtraHeight = DimentionUtil.getDimen(R.dimen.hj_item_user_extra_height);

    private List<ChipsPathItem> items;
    private int curCups;
    private List<UserInfo> top3UserInfo;
    private UserInfo firstUserInfo;
    private UserInfo secondUserInfo;
    private UserInfo thirdUserInfo;
    private UserInfo curUserInfo;
    private HonorJourneyNextUserInfo nextUserInfo;
    private CompositeSubscription subscriptions;
    /**
     * minPage starts at Integer.MAX_VALUE so the first result always lowers it; maxPage starts at
     * 0 so the first result always raises it.
     */
    private int minPage = Integer.MAX_VALUE;
    private int maxPage = 0;
    private int scrollPosition = 0;
    /**
     * Only ever raised by incoming results, so it holds the largest next-page threshold seen so
     * far.
     */
    private int nextPageCups = 0;
    /**
     * Set to 1 once a header row sits at index 0; computeProgress uses it to treat rows 0 and 1 as
     * a special pair.
     */
    private int hasHeaderItem = 0;
    /**
     * Set only by addPlaceHolder and never cleared, so after it flips appendData ignores all
     * further pages.
     */
    private boolean isRewardLoading = false; //是否已标记为最后一页


    //标志位，各用户信息是否已放置到item上
    private boolean isCurFound = false;
    /**
     * isCurFound guards firstUserInfo, isFirstFound guards secondUserInfo, isSecondFound guards
     * thirdUserInfo and isHeroFound guards curUserInfo. None is reset, so each badge is attached
     * to a row at most once over the adapter's life.
     */
    private boolean isFirstFound = false;
    private boolean isSecondFound = false;
    private boolean isNextPlaced = false;
    private boolean isHeroFound = false;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder2((HolderBase) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public HonorJourneyAdapter(HonorJourneyActivity activity) {
        this.activity = activity;
        items = new ArrayList<>();
        subscriptions = new CompositeSubscription();
    }

    @NonNull
    public HolderBase createHolder(@NonNull ViewGroup parent, int viewType) {
        HolderBase holder;
        LayoutInflater inflate = LayoutInflater.from(parent.getContext());
        if (viewType == 2) {
            //固定的参数
            View itemView = inflate.inflate(R.layout.holder_honor_journey_item_left_fixed, parent, false);
            holder = new HolderJourneyRewardItem(itemView, viewType, this);
        } else if (viewType == 1) {
            //普通item
            View itemView = inflate.inflate(R.layout.holder_honor_journey_item_left, parent, false);
            holder = new HolderJourneyItemPlain(itemView, viewType, this);
        } else if (viewType == 6) {
            //普通item 带排名
            View itemView = inflate.inflate(R.layout.holder_honor_journey_item_left_rank, parent, false);
            holder = new HolderJourneyTop3Item(itemView, viewType, this);
        } else if (viewType == 7) {
            //带排名 带参数
            View itemView = inflate.inflate(R.layout.holder_honor_journey_item_left_fixed_rank, parent, false);
            holder = new HolderJourneyTop3Plain(itemView, viewType, this);
        } else if (viewType == 8) {
            //普通item 带领取状态
            View itemView = inflate.inflate(R.layout.holder_honor_journey_item_left_pass, parent, false);
            holder = new HolderJourneyPassVariant(itemView, viewType, this);
        } else if (viewType == 9) {
            //带领取状态 带参数
            View itemView = inflate.inflate(R.layout.holder_honor_journey_item_left_fixed_pass, parent, false);
            holder = new HolderJourneyPassItem(itemView, viewType, this);
        } else if (viewType == 5) {
            //未获取最高排名，显示排名信息的header
            View itemView = inflate.inflate(R.layout.holder_honor_journey_header, parent, false);
            holder = new HolderJourneyProgress(itemView, viewType, this);
        } else if (viewType == 10) {
            //占位holder
            View itemView = inflate.inflate(R.layout.holder_honor_journey_place_holder, parent, false);
            holder = new HolderJourneyPlaceholder(itemView);
        }
        else{
            // Any viewType outside the handled set fails here rather than producing an unbound
            // view.
            throw new IllegalArgumentException(String.format("unknown view type: %s", viewType));
        }
        return holder;
    }

    /**
     * Path holders get the whole item; the header only needs the item's progress value; the
     * placeholder only needs its height.
     */
    public void bindHolder2(@NonNull HolderBase holder, int position) {
        ChipsPathItem data = items.get(position);
        if (holder instanceof HolderJourneyItemBase) {
            holder.bindHolder(data, position);
        } else if (holder instanceof HolderJourneyProgress) {
            holder.bindHolder(data.progress);
        } else if (holder instanceof HolderJourneyPlaceholder){
            holder.bindHolder(data.placeHeight);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The row's own viewType drives holder choice, so rows changed by changeViewType get a
        // different holder on rebind.
        return items.get(position).viewType;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        // Unsubscribes any claim requests still in flight and drops the composite, so their
        // callbacks no longer reach this adapter.
        if (subscriptions != null) {
            subscriptions.clear();
            subscriptions = null;
        }
    }

    private Context getContext() {
        return activity;
    }

    /**
     * Tracks the lowest and highest page loaded; minPage <= 1 is what lets computeProgress show
     * the first row's cup.
     */
    private void updatePageRange(ChipsPathResult result) {
        if (result.page < minPage) {
            minPage = result.page;
        }

        if (result.page > maxPage) {
            maxPage = result.page;
        }
    }

    /**
     * Replaces all rows. The result must carry at least three top users, because indexes 0 to 2
     * are read directly.
     */
    public void setData(ChipsPathResult result) {
        top3UserInfo = result.top3UserInfo;
        firstUserInfo = top3UserInfo.get(0);
        secondUserInfo = top3UserInfo.get(1);
        thirdUserInfo = top3UserInfo.get(2);
        curUserInfo = result.curUserInfo;
        nextUserInfo = result.nextUserInfo;
        updatePageRange(result);

        if (items == null) {
            items = new ArrayList<>();
        }
        // The list is cleared but the found flags are not, so users placed by an earlier load are
        // not placed again.
        items.clear();
        curCups = result.curCups;

        if (result.nextPageCups > nextPageCups) {
            nextPageCups = result.nextPageCups;
        }

        // Only page 1 gets the synthetic header row at index 0, which holds the progress before
        // the first real cup.
        if (result.page == 1) {
            //添加占位item
            ChipsPathItem headerFakeItem = createHeaderItem();
            items.add(headerFakeItem);
            hasHeaderItem = 1;
        }
        items.addAll(result.paths);
        updateProgress();
        // placeUserInfos returns the first-ranked user's row index or -1; addPlaceHolder uses it
        // to truncate the list after that row.
        int scrollPos = placeUserInfos();
        addPlaceHolder(scrollPos); //添加占位数据， 用于装载底部loading ui

        // The scroll target is computed after truncation, so it indexes the final list.
        scrollPosition = findScrollPosition();
        Log.i("honor", String.format("init scroll position: %s", scrollPosition));
        notifyDataSetChanged();
        // Scrolls one row before the target so the target is not at the very edge; a target of 0
        // causes no scroll.
        if (scrollPosition > 0) {
            activity.scrollToPage(scrollPosition - 1);
        }
    }

    /**
     * Adds a later page at the end. It relies on setData having filled top3UserInfo, since the
     * result's own top-three list is not read here.
     */
    public void appendData(ChipsPathResult result) {
        //已经被标记为最后一页的情况下，不再分页
        if (isRewardLoading) {
            return;
        }
        firstUserInfo = top3UserInfo.get(0);
        secondUserInfo = top3UserInfo.get(1);
        thirdUserInfo = top3UserInfo.get(2);
        curUserInfo = result.curUserInfo;
        nextUserInfo = result.nextUserInfo;
        updatePageRange(result);
        curCups = result.curCups;
        if (result.nextPageCups > nextPageCups) {
            nextPageCups = result.nextPageCups;
        }
        // Records the old size before adding, so the insert notification starts at the first new
        // row.
        int insertIndex = items.size();
        items.addAll(result.paths);
        updateProgress();
        //放置其他用户占位
        int scrollPos = placeUserInfos();
        //添加占位数据， 用于装载底部loading ui
        addPlaceHolder(scrollPos);
        // Only the appended range is announced, unless the placeholder step removed or added rows,
        // in which case the whole list is refreshed.
        if (isRewardLoading) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(insertIndex, result.paths.size());
        }
    }


    /**
     * Adds an earlier page at the front. It never truncates, and the first-user index from
     * placeUserInfos is ignored here.
     */
    public void prependData(ChipsPathResult result) {
        updatePageRange(result);
        curCups = result.curCups;
        if (result.nextPageCups > nextPageCups) {
            nextPageCups = result.nextPageCups;
        }
        int insertSize = result.paths.size();
        //向前追加数据，用addAll的index参数
        items.addAll(0, result.paths);
        // Fetching page 1 backwards still gets the header row, but only if no header exists yet;
        // insertSize counts it so the notified range covers it.
        if (result.page == 1 && hasHeaderItem == 0) {
            ChipsPathItem headerFakeItem = createHeaderItem();
            items.add(0, headerFakeItem);
            hasHeaderItem = 1;
            insertSize++;
        }
        updateProgress();
        // Rows already holding badges keep them because the rows move as objects; only users not
        // yet found are searched for in the grown list.
        placeUserInfos();
        notifyItemRangeInserted(0,  insertSize);
    }

    /**
     * Runs at most once, when the first-ranked user's row is known. Example: 12 rows with the user
     * at index 7 removes rows 11 to 8 and inserts the placeholder at 8, leaving 9 rows.
     */
    private void addPlaceHolder(int scrollPosition) {
        if (scrollPosition == -1) {
            //未找到第一名用户所在的item
            return;
        }

        if (isRewardLoading) {
            return;
        }
        isRewardLoading = true;

        // Tells the activity no further pages should be requested, matching the isRewardLoading
        // gate in appendData.
        activity.markLastPage();

        //移除该位置之后的item
        for (int i = items.size() - 1; i > scrollPosition; i--) {
            items.remove(i);
        }

        //占位view
        ChipsPathItem place = createPlaceHolderItem();
        items.add(scrollPosition + 1, place);

    }

    private ChipsPathItem createPlaceHolderItem() {
        ChipsPathItem place = new ChipsPathItem();
        place.viewType = 10;
        place.cups = 0;
        place.status = ChipsPathItem.STATUS_NO;
        place.isDone = false;
        place.isNextTarget = false;
        return place;
    }

    private ChipsPathItem createHeaderItem() {
        ChipsPathItem header = new ChipsPathItem();
        header.viewType = 5;
        header.cups = 0;
        header.status = ChipsPathItem.STATUS_NO;
        header.isDone = false;
        header.isNextTarget = false;
        return header;
    }

    /**
     * Prefers the first claimable row. Otherwise it picks the first row flagged as the next
     * target, and otherwise row 0.
     */
    private int findScrollPosition() {
        for (int i = 0, length = items.size(); i < length; i++) {
            ChipsPathItem item = items.get(i);
            //可领取
            if (item.status == ChipsPathItem.STATUS_RECV_WAIT) {
                return i;
            }
        }

        for (int i = 0, length = items.size(); i < length; i++) {
            ChipsPathItem item = items.get(i);
            if (item.isNextTarget) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Each row gets the same current cup count so holders can draw against it; progress values are
     * then recalculated over the whole list.
     */
    private void updateProgress() {
        for (ChipsPathItem item : items) {
            item.curCup = curCups;
        }
        long startTime = System.currentTimeMillis();
        computeProgress();
        long endTime = System.currentTimeMillis();
        long costTime = endTime - startTime;
    }

    /**
     * Finds the first row whose cups exceed curCups. Rows before it fill to 100, and the progress
     * in the gap before it is split at the midpoint between two cups.
     */
    private void computeProgress() {
        int nextIndex = -1;
        for (int i = 0, length = items.size(); i < length; i++) {
            if (curCups < items.get(i).cups) {
                nextIndex = i;
                break;
            }
        }

        int totalSize = items.size();
        // If no row exceeds curCups, the last row becomes the target while below nextPageCups;
        // otherwise nextIndex equals the row count and everything is lit.
        if (nextIndex == -1) {
            if (curCups < nextPageCups) {
                nextIndex = items.size() - 1;
            } else {
                nextIndex = totalSize;
            }
        }

        // With a header whose cups are 0, nextIndex is 1 whenever curCups is below row 1's cups.
        // Cups 0, 1 and 2 fill the header to 0, 50 and 100.
        if (nextIndex == 1 && hasHeaderItem > 0) {
            //特殊情况，下一个奖杯是header后的首个item，只控制header和首个item的进度
            if (curCups == 0) {
                items.get(0).progress = 0;
                items.get(1).progress = 0;
            } else if (curCups == 1) {
                items.get(0).progress = 50;
                items.get(1).progress = 0;
            } else if (curCups == 2) {
                items.get(0).progress = 100;
                items.get(1).progress = 0;
            } else {
                items.get(0).progress = 100;
                // Beyond 2 cups, row 1 takes 0 to 50 over the range 2 to its cups. Example: row 1
                // at 10 and curCups 6 gives (6-2)*50/8 = 25.
                int firstItemProgress = (int)((curCups - 2)*50.0/(items.get(1).cups - 2));
                Log.i("honor", String.format("first progress: %s", firstItemProgress));
                items.get(1).progress = firstItemProgress;
            }
            for (int i = 2; i < totalSize; i++) {
                items.get(i).progress = 0;
                items.get(i).showCup = false;
            }
            items.get(1).showCup = true;
            return;
        }

        // Reached only without a header, when even the first row is above curCups. Example: first
        // cup 40 and curCups 10 gives 12.
        if (nextIndex == 0) {
            //当前用户小于首个奖杯，进程在0-50之间
            int firstCup = items.get(0).cups;
            int progress = (int)(curCups*50.0/firstCup);
            items.get(0).progress = progress;
            if (minPage <= 1) {
                items.get(0).showCup = true;
            }
            for (int i = items.size() - 1; i > 0; i--) {
                items.get(i).progress = 0;
                items.get(i).showCup = false;
            }
            return;
        }

        // Rows two or more before the target are fully passed; the row just before it is set
        // below, depending on the midpoint.
        for (int i = 0; i < nextIndex - 1; i++) {
            //奖杯已经过了，进度条全亮
            items.get(i).progress = 100;
            items.get(i).showCup = false;
        }

        // Every threshold has been passed, so the last row is also filled and no cup marker is
        // shown.
        if (nextIndex == totalSize) {
            //当前进度溢出,右侧解锁
            items.get(totalSize - 1).progress = 100;
            items.get(totalSize - 1).showCup = false;
            return;
        }

        //如果是非右侧锁的情况，计算两个奖杯的中点，更新进度
        int leftValue = items.get(nextIndex - 1).cups;
        int rightValue = items.get(nextIndex).cups;
        int midValue = leftValue + (rightValue - leftValue)/2;
        if (curCups >= midValue) {
            //定位到midValue和rightValue区间
            //前一个item进度全亮
            items.get(nextIndex - 1).progress = 100;
            int progress = (int)((curCups - midValue)*50.0/(rightValue - midValue));

            items.get(nextIndex).progress = progress;
            items.get(nextIndex).showCup = true;
        } else {
            //定位到mid和leftvalue区间
            int progress = 50 + (int)((curCups - leftValue)*50.0/(midValue - leftValue));
            // Below 95 the cup marker stays on the left row; near the top of its bar it moves to
            // the target row.
            items.get(nextIndex - 1).progress = progress;
            if (progress < 95) {
                items.get(nextIndex - 1).showCup =  true;
            } else {
                items.get(nextIndex).showCup = true;
            }
        }
    }

    //将其他用户放置到items里
    //@return: 第一名用户放置的item index，未放置时为-1
    private int placeUserInfos() {
        // Scans each interior row i from 2 to size-2. Its window runs from the midpoint with the
        // previous row to the midpoint with the next row, and a user whose cups fall inside is
        // attached to the previous or current row.
        int length = items.size();
        int currUserIndex = 1;
        int firstUserIndex = -1;

        // Row 0 and the last row are never the current row, and row 0 is never the previous row,
        // so users there are not matched.
        for (int i = 2; i < length - 1; i++) {
            ChipsPathItem prev = items.get(i - 1);
            ChipsPathItem curr = items.get(i);
            ChipsPathItem post = items.get(i + 1);
            int leftValue = (prev.cups + curr.cups)/2;
            int rightValue = (curr.cups + post.cups)/2;

            // Example: rows at 10, 20 and 40 give the window [15, 30), so a user with 18 cups
            // lands in this iteration.
            if (leftValue <= firstUserInfo.cups && firstUserInfo.cups < rightValue) {
                if (!isCurFound) {
                    isCurFound = true;
                    placeUserInfo(leftValue, rightValue, prev, curr, firstUserInfo);
                    // placeUserInfo may attach to either row, so membership is checked to report
                    // the right index.
                    if (prev.userInfo.contains(firstUserInfo)) {
                        firstUserIndex = i - 1;
                    }
                    if (curr.userInfo.contains(firstUserInfo)) {
                        firstUserIndex = i;
                    }
                }
            }

            if (leftValue <= secondUserInfo.cups && secondUserInfo.cups < rightValue && !isFirstFound) {
                isFirstFound = true;
                placeUserInfo(leftValue, rightValue, prev, curr, secondUserInfo);
            }

            if (leftValue <= thirdUserInfo.cups && thirdUserInfo.cups < rightValue && !isSecondFound) {
                isSecondFound = true;
                placeUserInfo(leftValue, rightValue, prev, curr, thirdUserInfo);
            }

            if (leftValue <= curUserInfo.cups && curUserInfo.cups < rightValue && !isHeroFound) {
                isHeroFound = true;
                placeUserInfo(leftValue, rightValue, prev, curr, curUserInfo);
                // The current user's row index is taken as prev whenever prev already holds any
                // badge, including one placed earlier by a different user.
                if (prev.userInfo != null && prev.userInfo.size() > 0) {
                    currUserIndex = i - 1;
                } else {
                    currUserIndex = i;
                }
            }
        }

        //未放置当前用户时，把当前用户添加到首个item
        if (!isHeroFound && !items.get(1).userInfo.contains(curUserInfo)) {
            // Fallback when the current user fits no window: the badge goes on row 1, so the list
            // needs at least two rows, or three if cups exceed row 1's.
            ChipsPathItem firstItem = items.get(1);
            if (curUserInfo.cups <= firstItem.cups) {
                int progress = (int)(curUserInfo.cups * 50.0/ firstItem.cups);
                //防止进度过小，遮挡item
                if (progress < 16) {
                    // Example: 2 cups against a first row of 40 gives 2. Anything under 16 is
                    // raised to 20 so the badge does not cover the row.
                    progress = 20;
                }
                curUserInfo.localProgress = progress;
                int marginTop = (int)((100 - progress)*1.0/100 * itemHeight) - userItemHalfHeight;
                curUserInfo.marginTop = marginTop;
            } else {
                // Above row 1's cups, progress runs from 50 up toward the midpoint between rows 1
                // and 2, in the same way as the upper half of a window.
                ChipsPathItem secondItem = items.get(2);
                int bnd = (secondItem.cups + firstItem.cups)/2;
                int progress = 50 + (int)((curUserInfo.cups - firstItem.cups)*50.0/(bnd - firstItem.cups));
                curUserInfo.localProgress = progress;
                int marginTop = (int)((100 - progress)*1.0/100 * itemHeight) - userItemHalfHeight;
                curUserInfo.marginTop = marginTop;
            }
            items.get(1).userInfo.add(curUserInfo);
            items.get(1).changeViewType();

            currUserIndex = 1;
        }

        Log.i("honor", String.format("parse user info, find cur index: %s", currUserIndex));

        if (!isNextPlaced && nextUserInfo != null && nextUserInfo.isValid()) {
            //nextUserInfo的奖杯数不大于40时，放在当前用户下一个item的奖杯数+10处
            if (nextUserInfo.cups <= 40) {
                // A next user with 40 cups or fewer is moved to 10 above the row after the current
                // user's. Example: that row at 60 gives 70.
                nextUserInfo.cups = items.get(currUserIndex + 1).cups + 10;
            }

            // The next user is attached to the first matching window only; if none matches,
            // isNextPlaced stays false and a later load tries again.
            for (int i = 2; i < length - 1; i++) {
                ChipsPathItem prev = items.get(i - 1);
                ChipsPathItem curr = items.get(i);
                ChipsPathItem post = items.get(i + 1);
                int leftValue = (prev.cups + curr.cups)/2;
                int rightValue = (curr.cups + post.cups)/2;
                if (leftValue <= nextUserInfo.cups && nextUserInfo.cups < rightValue) {
                    isNextPlaced = true;
                    placeNextUserInfo(leftValue, rightValue, prev, curr, nextUserInfo);
                    break;
                }
            }
        }
        // This is -1 on every call after the one that places the first-ranked user, which keeps
        // addPlaceHolder from running again.
        return firstUserIndex;
    }

    /**
     * Progress is the user's position inside the window, from 0 to 100, and marginTop is measured
     * down from the row's top.
     */
    private void placeUserInfo(int leftValue, int rightValue, ChipsPathItem prev, ChipsPathItem curr, UserInfo userInfo) {
        int progress = (int)((userInfo.cups - leftValue)*100.0/(rightValue - leftValue));
        userInfo.localProgress = progress;

        int marginTop = (int)((100 - progress)*1.0/100 * itemHeight) - userItemHalfHeight;
        Log.i("honor", String.format("bindUserInfo cup: %s, p: %s, marginTop: %s, rank: %s", userInfo.cups,
                progress, marginTop, userInfo.rank));

        // If the badge would spill past the row plus its allowed extra height, it goes on prev
        // with a negative margin. Example: itemHeight 100, badge 40, extra 10 and progress 5 give
        // 75+40 > 110, so the margin becomes -5-20 = -25.
        if (marginTop + userItemHeight > itemHeight + itemUserExtraHeight) {
            prev.userInfo.add(userInfo);
            marginTop = (int)(-progress*1.0/100 * itemHeight) - userItemHalfHeight;
            userInfo.marginTop = marginTop;
            prev.changeViewType();
        } else {
            userInfo.marginTop = marginTop;
            curr.userInfo.add(userInfo);
            curr.changeViewType();
        }
    }

    /**
     * Uses the same window and overflow rule as placeUserInfo, but with the next-info badge's
     * height. It sets a single nextUserInfo field on the row instead of adding to a list.
     */
    private void placeNextUserInfo(int leftValue, int rightValue, ChipsPathItem prev, ChipsPathItem curr, HonorJourneyNextUserInfo nextUserInfo) {
        int progress = (int)((nextUserInfo.cups - leftValue)*100.0/(rightValue - leftValue));
        nextUserInfo.localProgress = progress;

        int marginTop = (int)((100 - progress)*1.0/100 * HonorJourneyAdapter.itemHeight) - HonorJourneyAdapter.nextInfoItemHalfHeight;

        if (marginTop + HonorJourneyAdapter.nextInfoItemHeight > HonorJourneyAdapter.itemHeight + HonorJourneyAdapter.itemUserExtraHeight) {
            marginTop = (int)(-progress*1.0/100 * HonorJourneyAdapter.itemHeight) - HonorJourneyAdapter.nextInfoItemHalfHeight;
            nextUserInfo.marginTop = marginTop;
            prev.nextUserInfo = (nextUserInfo);
            prev.changeViewType();
        } else {
            nextUserInfo.marginTop = marginTop;
            curr.nextUserInfo = (nextUserInfo);
            curr.changeViewType();
        }
    }


    //点击事件入口
    public void claimReward(ChipsPathItem data, int position) {
        // The click statistic is recorded for every tap, before the status check, so taps on
        // unclaimable rows are counted too.
        Log.i("honor", String.format("onRewardClick, cups: %s, position: %s", data.cups, position));
        Map<String, Object> map = new HashMap<>();
        map.put("event", "alpha_fragment_click");
        map.put("cups", data.cups);
        // Status is reported as not_obtained, available or obtained; the prize id is sent only for
        // fixed-prize rows, and -1 otherwise.
        map.put("alpha_fragment_status", data.status == ChipsPathItem.STATUS_NO ? "not_obtained" : data.status == ChipsPathItem.STATUS_RECV_WAIT ? "available" :  "obtained");
        map.put("alpha_fragment", data.isFixedPrize() ? data.prizeItem.prizeId : -1);
        StatRecorder.record("path_glory_road", map);
        // Only a claimable row starts a request; this check also covers callers other than
        // onItemClick.
        if (data.status != ChipsPathItem.STATUS_RECV_WAIT) {
            return;
        }

        // Touch input is cancelled before the request goes out.
        activity.cancelTouch();

        HashMap<String, Object> params = new HashMap<>();
        params.put("type", "fight");
        params.put("cups", data.cups);

        // Kept in the composite so onDestroy can unsubscribe it; the callbacks run when the
        // response or error arrives.
        Subscription subscription = SignManager.getInstance().awardChips2(params, new SignManager.ResultCallback<ApiResponse<AwardChipsInfo>>() {
            @Override
            public void onNext(ApiResponse<AwardChipsInfo> apiResponse) {
                handleResponse(apiResponse);
            }

            @Override
            public void onError(Throwable t) {
                ToastUtil.showMessageInCenter(getContext(), "网络异常，请稍候重试～");
            }

            public void handleResponse(ApiResponse<AwardChipsInfo> response) {
                // Code 2000 with data is success. It posts a prize-list refresh and clears the
                // pending-debris preference when the server says no more chips are claimable.
                if (response != null && response.code == 2000 && response.data != null) {
                    //通知刷新奖品列表
                    LiveDataBus.get().with("msg_stage_refresh_prize_list", Boolean.class).post(true);
                    if (!response.data.canGetChips) {
                        Log.i("honor", "server can get chips false");
                        PrefUtil.setKey("key_has_debris_to_get", false);
                    }
                    // Only the first awarded item is reported and handed to the activity, so the
                    // list must not be empty.
                    AwardChipsItem chipsItem = response.data.awardChipsItems.get(0);
                    Map<String, Object> map = new HashMap<>();
                    map.put("event", "benefit_debris");
                    map.put("benefit_debris", chipsItem.prizeId);
                    map.put("source", "cups");
                    map.put("cups", curCups);
                    map.put("game", activity.getSource());
                    StatRecorder.record("path_benefit_signin", map);

                    if (activity != null) {
                        activity.onAwardChipsGot(chipsItem);
                        // position is the index captured at tap time, so the row marked done is
                        // whichever sits there when the response arrives; an index failure shows a
                        // toast instead.
                        try {
                            items.get(position).isDone = true;
                            items.get(position).status = ChipsPathItem.STATUS_RECV_DONE;
                            Log.i("honor", String.format("onRewardClick suc, cups: %s, position: %s, source data cups: %s",
                                    data.cups, position, items.get(position).cups));
                            notifyDataSetChanged();
                        } catch (Exception t) {
                            ToastUtil.showMessageInCenter(getContext(),"更新失败，请稍候重试～");
                        }
                    }
                }

                // Any other code shows the server's message; a null response shows nothing.
                if (response != null && response.code != 2000) {
                    if (getContext() != null) {
                        ToastUtil.showMessageInCenter(getContext(), response.msg);
                    }
                }
            }
        });

        // Adds to the composite created in the constructor, which onDestroy sets to null.
        subscriptions.add(subscription);
    }

    @Override
    public void onItemClick(ChipsPathItem data, int position) {
        // Taps on rows that are not claimable are dropped here, before any statistic is recorded.
        if (data.status != ChipsPathItem.STATUS_RECV_WAIT) {
            return;
        }
        claimReward(data, position);
    }
}
