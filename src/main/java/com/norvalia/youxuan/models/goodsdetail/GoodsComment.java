/*
 * A product review with reviewer, time, score, text, remark and two image-URL lists; only the
 * lists have setters, so they can be filled in after the rest.
 */
package com.norvalia.youxuan.models.goodsdetail;

import java.util.List;

/**
 * 商品评价
 */
public class GoodsComment {

    private String member_name;
    private String member_avatar;
    private String geval_addtime;
    private String geval_content;
    /**
     * The score is a String, so comparing or averaging scores needs parsing.
     */
    private String geval_scores;
    private String geval_remark;
    /**
     * Nothing ties the two lists' lengths together; code that pairs small and bigger images by
     * index must check the sizes itself.
     */
    private List<String> smallImages;
    private List<String> biggerImages;

    public String getMember_name() {
        return member_name;
    }

    public String getMember_avatar() {
        return member_avatar;
    }

    public String getGeval_addtime() {
        return geval_addtime;
    }

    public String getGeval_content() {
        return geval_content;
    }

    public String getGeval_scores() {
        return geval_scores;
    }

    public String getGeval_remark() {
        return geval_remark;
    }

    public List<String> getSmallImages() {
        return smallImages;
    }

    public void setSmallImages(List<String> smallImages) {
        this.smallImages = smallImages;
    }

    public List<String> getBiggerImages() {
        return biggerImages;
    }

    public void setBiggerImages(List<String> biggerImages) {
        this.biggerImages = biggerImages;
    }
}
