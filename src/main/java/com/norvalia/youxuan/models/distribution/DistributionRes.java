/*
 * Carries seven int counters and four strings, and implements Parcelable so it can travel between
 * Android components inside a Parcel. The Parcel constructor and writeToParcel handle the eleven
 * fields in one fixed order, the ints first and then the strings, and CREATOR links the two for
 * the framework. Income values are kept as strings, so any arithmetic on them must parse them
 * first.
 */
package com.norvalia.youxuan.models.distribution;

import android.os.Parcel;
import android.os.Parcelable;

public class DistributionRes implements Parcelable {

    private int member_type;
    /**
     * No accessor exposes this field, yet it takes the second slot in the parcel layout. Removing
     * it means removing both its write and its read.
     */
    private int ivt_blank;
    private int total_fans;
    private int news_fans;
    private int fans_order_num;
    private int fans_order_news;
    private int act_count;
    private String total_income;
    private String today_income;
    private String fixed_txt;
    private String fenxiao_url;

    /**
     * Builds an empty instance to be filled through setters; every field starts at 0 or null.
     */
    public DistributionRes() {
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them. A Parcel has no field names, so
     * if the two sequences diverge every later value lands in the wrong field. For example,
     * swapping the first two reads would put ivt_blank into member_type.
     */
    protected DistributionRes(Parcel in) {
        member_type = in.readInt();
        ivt_blank = in.readInt();
        total_fans = in.readInt();
        news_fans = in.readInt();
        fans_order_num = in.readInt();
        fans_order_news = in.readInt();
        act_count = in.readInt();
        total_income = in.readString();
        today_income = in.readString();
        fixed_txt = in.readString();
        fenxiao_url = in.readString();
    }

    /**
     * The Parcelable contract requires this object: createFromParcel rebuilds one instance, and
     * newArray allocates a typed array of the given size with null elements.
     */
    public static final Creator<DistributionRes> CREATOR = new Creator<DistributionRes>() {
        @Override
        public DistributionRes createFromParcel(Parcel in) {
            return new DistributionRes(in);
        }

        @Override
        public DistributionRes[] newArray(int size) {
            return new DistributionRes[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the layout contract with the Parcel constructor; the flags argument
        // is not consulted.
        dest.writeInt(member_type);
        dest.writeInt(ivt_blank);
        dest.writeInt(total_fans);
        dest.writeInt(news_fans);
        dest.writeInt(fans_order_num);
        dest.writeInt(fans_order_news);
        dest.writeInt(act_count);
        // Parcel writeString accepts null and readString returns it, so unset strings survive the
        // round trip as null.
        dest.writeString(total_income);
        dest.writeString(today_income);
        dest.writeString(fixed_txt);
        dest.writeString(fenxiao_url);
    }

    public int getMember_type() {
        return member_type;
    }

    public int getTotal_fans() {
        return total_fans;
    }

    public int getNews_fans() {
        return news_fans;
    }

    public int getFans_order_num() {
        return fans_order_num;
    }

    public int getFans_order_news() {
        return fans_order_news;
    }

    public int getAct_count() {
        return act_count;
    }

    public String getTotal_income() {
        return total_income;
    }

    public String getToday_income() {
        return today_income;
    }

    public String getFixed_txt() {
        return fixed_txt;
    }

    public String getFenxiao_url() {
        return fenxiao_url;
    }

    public void setMember_type(int member_type) {
        this.member_type = member_type;
    }

    public void setTotal_fans(int total_fans) {
        this.total_fans = total_fans;
    }

    public void setNews_fans(int news_fans) {
        this.news_fans = news_fans;
    }

    public void setFans_order_num(int fans_order_num) {
        this.fans_order_num = fans_order_num;
    }

    public void setFans_order_news(int fans_order_news) {
        this.fans_order_news = fans_order_news;
    }

    public void setAct_count(int act_count) {
        this.act_count = act_count;
    }

    public void setTotal_income(String total_income) {
        this.total_income = total_income;
    }

    public void setToday_income(String today_income) {
        this.today_income = today_income;
    }

    public void setFixed_txt(String fixed_txt) {
        this.fixed_txt = fixed_txt;
    }

    public void setFenxiao_url(String fenxiao_url) {
        this.fenxiao_url = fenxiao_url;
    }


}
