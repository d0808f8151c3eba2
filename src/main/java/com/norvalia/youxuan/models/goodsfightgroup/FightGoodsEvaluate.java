/*
 * A group-buy product review with reviewer, time, score, text and thumbnail URLs, all read-only.
 */
package com.norvalia.youxuan.models.goodsfightgroup;

import java.util.List;

/**
 * 拼团商品的评价
 */
public class FightGoodsEvaluate {

    private String member_avatar;
    private String member_name;
    private String geval_addtime;
    private String geval_scores;
    private String geval_content;
    /**
     * Has no setter, so it holds whatever the instance was built with and is null if never filled;
     * check it before iterating.
     */
    private List<String> images_small;

    public String getMember_avatar() {
        return member_avatar;
    }

    public String getMember_name() {
        return member_name;
    }

    public String getGeval_addtime() {
        return geval_addtime;
    }

    public String getGeval_scores() {
        return geval_scores;
    }

    public String getGeval_content() {
        return geval_content;
    }

    public List<String> getImages_small() {
        return images_small;
    }
}
