/*
 * One comment under a discovery item, with its author, time, reply target and like state; apart
 * from the like count and the like flag, every field is read-only here.
 */
package com.norvalia.youxuan.models.discovery;

/**
 * 发现详情中的评论
 */
public class DiscoveryFeedComment {

    private int cid;
    private String content;
    private String addtime;
    private int agree_num;
    private int agreed;
    private String member_avatar;
    private String member_nickname;
    private String reply_author;
    private String reply_content;
    private int parent_status;

    public int getCid() {
        return cid;
    }

    public String getContent() {
        return content;
    }

    public String getAddtime() {
        return addtime;
    }

    public int getAgree_num() {
        return agree_num;
    }

    /**
     * agree_num and agreed are the only fields with setters, so they are what can change on an
     * existing instance; nothing keeps the two consistent with each other.
     */
    public void setAgree_num(int agree_num) {
        this.agree_num = agree_num;
    }

    public int getAgreed() {
        return agreed;
    }

    public void setAgreed(int agreed) {
        this.agreed = agreed;
    }

    public String getMember_avatar() {
        return member_avatar;
    }

    public String getMember_nickname() {
        return member_nickname;
    }

    public String getReply_author() {
        return reply_author;
    }

    public String getReply_content() {
        return reply_content;
    }

    public int getParent_status() {
        return parent_status;
    }
}
