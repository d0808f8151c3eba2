/*
 * Holds a set of point figures as ints, plus two strings, integral_shop and integral_rule, with a
 * getter and setter for each field and a toString that prints all eight. No figure is derived from
 * another: score_total, for example, is stored exactly as set and is never checked against
 * score_available, score_frozen or score_used. Unset ints read as 0 and unset strings as null.
 */
package com.norvalia.youxuan.models.integration;

/**
 * 积分信息
 */
public class IntegrationResource {

    /**
     * Values are whatever the setters receive; negative numbers are kept as they are.
     */
    private int score_available;
    private int score_frozen;
    private int score_used;
    private int score_sign;
    private int score_order;
    private int score_total;
    private String integral_shop;
    private String integral_rule;

    public int getScore_available() {
        return this.score_available;
    }

    public void setScore_available(int score_available) {
        this.score_available = score_available;
    }

    public int getScore_frozen() {
        return this.score_frozen;
    }

    public void setScore_frozen(int score_frozen) {
        this.score_frozen = score_frozen;
    }

    public int getScore_used() {
        return this.score_used;
    }

    public void setScore_used(int score_used) {
        this.score_used = score_used;
    }

    public int getScore_sign() {
        return this.score_sign;
    }

    public void setScore_sign(int score_sign) {
        this.score_sign = score_sign;
    }

    public int getScore_order() {
        return this.score_order;
    }

    public void setScore_order(int score_order) {
        this.score_order = score_order;
    }

    public int getScore_total() {
        return this.score_total;
    }

    public void setScore_total(int score_total) {
        this.score_total = score_total;
    }

    public String getIntegral_shop() {
        return this.integral_shop;
    }

    public void setIntegral_shop(String integral_shop) {
        this.integral_shop = integral_shop;
    }

    public String getIntegral_rule() {
        return this.integral_rule;
    }

    public void setIntegral_rule(String integral_rule) {
        this.integral_rule = integral_rule;
    }

    @Override
    public String toString() {
        // Each int is boxed with Integer.valueOf to fill the Object[] for format, so a fresh
        // instance prints zeros and nulls, e.g. "score_available : 0, ..., integral_shop :null,
        // integral_rule : null".
        return String.format("score_available : %d, score_frozen : %d, score_used : %d, score_sign : %d, score_order : %d, score_total : %d, integral_shop :%s, integral_rule : %s", new Object[]{
                Integer.valueOf(this.score_available),
                Integer.valueOf(this.score_frozen),
                Integer.valueOf(this.score_used),
                Integer.valueOf(this.score_sign),
                Integer.valueOf(this.score_order),
                Integer.valueOf(this.score_total),
                this.integral_shop,
                this.integral_rule});
    }
}
