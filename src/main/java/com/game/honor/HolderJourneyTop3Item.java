/*
 * Step row that also shows up to three HolderJourneyRank cards for the users on this step, ordered
 * so the smallest rank number sits in the first card. The base binding runs first because the card
 * logic reads item.userInfo from the step it sets; cards without a user are hidden.
 */
package com.game.honor;

import android.view.View;

import com.game.matrix_crazygame.R;

public class HolderJourneyTop3Item extends HolderJourneyItemBase {
    /**
     * Cards in display order; rankItem1 receives the smallest rank.
     */
    private HolderJourneyRank rankItem1;
    private HolderJourneyRank rankItem2;
    private HolderJourneyRank rankItem3;

    public HolderJourneyTop3Item(View itemView, int type, ItemClickListener listener) {
        super(itemView, type, listener);
        rankItem1 = new HolderJourneyRank(itemView.findViewById(R.id.rank_container));
        rankItem2 = new HolderJourneyRank(itemView.findViewById(R.id.rank_container_2));
        rankItem3 = new HolderJourneyRank(itemView.findViewById(R.id.rank_container_3));
    }

    @Override
    public void bindHolder(Object data) {
        super.bindHolder(data);
    }

    /**
     * item.userInfo must not be null; lists of 0 to 3 users are laid out, and each case hides the
     * cards it has no user for.
     */
    @Override
    public void bindHolder(Object data, Object position) {
        super.bindHolder(data, position);
        if (item.userInfo.size() == 0) {
            rankItem1.setVisible(false);
            rankItem2.setVisible(false);
            rankItem3.setVisible(false);
        } else if (item.userInfo.size() == 1) {
            rankItem1.setVisible(true);
            rankItem1.bindUser(item.userInfo.get(0));
            rankItem2.setVisible(false);
            rankItem3.setVisible(false);
        } else if (item.userInfo.size() == 2) {
            rankItem1.setVisible(true);
            rankItem2.setVisible(true);

            // 排名小的排在前面
            if (item.userInfo.get(0).rank < item.userInfo.get(1).rank) {
                rankItem1.bindUser(item.userInfo.get(0));
                rankItem2.bindUser(item.userInfo.get(1));
            } else {
                rankItem1.bindUser(item.userInfo.get(1));
                rankItem2.bindUser(item.userInfo.get(0));
            }

            rankItem3.setVisible(false);
        } else if (item.userInfo.size() == 3) {
            // 排名小的排在前面
            rankItem1.setVisible(true);
            rankItem2.setVisible(true);
            rankItem3.setVisible(true);
            // Sorts three entries with at most three comparisons; the comment in each leaf names
            // the list indices in display order. Trace for ranks [3, 1, 2]: 3 <= 1 fails, 1 > 2
            // fails, 3 < 2 fails, giving order 1, 2, 0, that is ranks 1, 2, 3.
            if (item.userInfo.get(0).rank <= item.userInfo.get(1).rank) {
                if (item.userInfo.get(1).rank <= item.userInfo.get(2).rank) { // 012
                    rankItem1.bindUser(item.userInfo.get(0));
                    rankItem2.bindUser(item.userInfo.get(1));
                    rankItem3.bindUser(item.userInfo.get(2));
                } else {
                    if (item.userInfo.get(0).rank < item.userInfo.get(2).rank) {
                        // 021
                        rankItem1.bindUser(item.userInfo.get(0));
                        rankItem2.bindUser(item.userInfo.get(2));
                        rankItem3.bindUser(item.userInfo.get(1));
                    } else {
                        // 201
                        rankItem1.bindUser(item.userInfo.get(2));
                        rankItem2.bindUser(item.userInfo.get(0));
                        rankItem3.bindUser(item.userInfo.get(1));
                    }
                }
            } else {
                // Here entry 0 has the larger rank number than entry 1, so if entry 1 also exceeds
                // entry 2 the list is fully descending and is shown reversed.
                if (item.userInfo.get(1).rank > item.userInfo.get(2).rank) {
                    //210
                    rankItem1.bindUser(item.userInfo.get(2));
                    rankItem2.bindUser(item.userInfo.get(1));
                    rankItem3.bindUser(item.userInfo.get(0));
                } else {
                    if (item.userInfo.get(0).rank < item.userInfo.get(2).rank) {
                        // 102
                        rankItem1.bindUser(item.userInfo.get(1));
                        rankItem2.bindUser(item.userInfo.get(0));
                        rankItem3.bindUser(item.userInfo.get(2));
                    } else {
                        // 120
                        rankItem1.bindUser(item.userInfo.get(1));
                        rankItem2.bindUser(item.userInfo.get(2));
                        rankItem3.bindUser(item.userInfo.get(0));
                    }
                }
            }
        }
    }
}
