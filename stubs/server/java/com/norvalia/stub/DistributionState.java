// Stand-in replacement for the app's backend (NOT the real server): the distribution group's state.
package com.norvalia.stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the distribution group keeps, seeded from data/distribution.json: each member's distribution type, and per
 * distributor (by mid) the seeded fans, the fans' orders (kept here: orders are another group's),
 * the withdrawals and the fans invited to become distributors. A member whose Member.ivt_from is
 * the distributor's mid is a fan too.
 */
public final class DistributionState {
    /** By mid (members and seeded fans): 0 ordinary, 1 may become a distributor, 2 distributor. */
    public Map<String, Integer> member_type = new HashMap<>();
    /** The amounts a withdrawal may ask for. */
    public List<Integer> select_amount = new ArrayList<>();
    /** Withdrawals a month. */
    public int withdraw_times = 3;
    /** Fans a distributor may invite to become distributors. */
    public int invite_max_num = 5;
    public int next_record_id = 1;
    /** The day (yyyy-MM-dd HH:mm) a registered fan was first listed. */
    public Map<String, String> joined = new HashMap<>();
    /** By the distributor's mid. */
    public Map<String, Centre> centres = new HashMap<>();

    public static final class Centre {
        public String real_name = "";
        public String wx_account = "";
        public String fillmobile = "";
        public List<Fan> fans = new ArrayList<>();
        public List<Order> orders = new ArrayList<>();
        public List<Record> records = new ArrayList<>();
        /** Fans invited to become distributors, in order. */
        public List<String> invited = new ArrayList<>();
    }

    public static final class Fan {
        public String member_id = "";
        public String member_nickname = "";
        public String member_avatar = "";
        public String ivt_time = "";
    }

    public static final class Order {
        public String member_id = "";
        public String add_time = "";
        public String goods_pay_price = "0.00";
        public String fenxiao_amount = "0.00";
        /** "已完成" settles the reward; any other state keeps it frozen. */
        public String order_state = "";
    }

    public static final class Record {
        public int record_id;
        public String recode_amount = "0.00";
        public String add_time = "";
        /** 10 under review, 30 paid, 40 refused (the amount returns to the balance). */
        public int status = 10;
        public String done_time = "";
        public String record_remark = "";
    }
}
