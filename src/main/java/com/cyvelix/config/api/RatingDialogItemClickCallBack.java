package com.cyvelix.config.api;

/**
 * 评价的选择: 0 不满意, 1 满意
 */
public interface RatingDialogItemClickCallBack {
    void onRatingDialogItemClick(int ratingLevel);
}
