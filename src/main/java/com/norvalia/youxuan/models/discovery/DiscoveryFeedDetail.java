/*
 * Extends the feed entry with body text, share data and a list of GoodsInDiscovery items. One
 * object therefore carries both the list-level fields inherited from DiscoveryFeed and the detail
 * fields. Like its parent it is a plain mutable bean, and it inherits Serializable.
 */
package com.norvalia.youxuan.models.discovery;

import java.util.List;

public class DiscoveryFeedDetail extends DiscoveryFeed {
    String tweet_content;
    String share_url;
    String share_image;
    String share_desc;
    /**
     * The m prefix carries into the accessor names, getmGoodsList and setmGoodsList. The field
     * stays null until set, and the setter keeps the given list reference.
     */
    List<GoodsInDiscovery> mGoodsList;

    public DiscoveryFeedDetail() {
    }

    public String getTweet_content() {
        return tweet_content;
    }

    public void setTweet_content(String tweet_content) {
        this.tweet_content = tweet_content;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getShare_image() {
        return share_image;
    }

    public void setShare_image(String share_image) {
        this.share_image = share_image;
    }

    public String getShare_desc() {
        return share_desc;
    }

    public void setShare_desc(String share_desc) {
        this.share_desc = share_desc;
    }

    public List<GoodsInDiscovery> getmGoodsList() {
        return mGoodsList;
    }

    public void setmGoodsList(List<GoodsInDiscovery> mGoodsList) {
        this.mGoodsList = mGoodsList;
    }
}
