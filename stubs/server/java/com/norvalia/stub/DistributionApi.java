// Stand-in replacement for the app's backend (NOT the real server): distribution, fans, withdrawals.
package com.norvalia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * tuan_central, flowers_list, consumption, invite_flowers, flowers_order,
 * commission, apply_list, apply_detail, apply_submit, tuan_confirm, tuan_fillin; and the
 * member_type the Mine tab reads from hs_member/notify.
 */
final class DistributionApi {
    private DistributionApi() {
    }

    static void register(StubServer s) {
        State st = s.state();
        DistributionState d = st.part("distribution", DistributionState.class);
        s.on("hs_member/tuan_confirm", true, c -> confirm(d, c));
        s.on("hs_member/tuan_fillin", true, c -> fillin(d, c));
        s.on("hs_tuan/tuan_central", true, c -> distributor(d, c) == null ? Reply.fail("您还不是乐享家") : Reply.ok(central(st, d, c.member)));
        s.on("hs_tuan/flowers_list", true, c -> Reply.ok(page(fans(st, d, c.member.mid), c)));
        s.on("hs_tuan/consumption", true, c -> Reply.ok(ranking(st, d, c)));
        s.on("hs_tuan/invite_flowers", true, c -> invite(st, d, c));
        s.on("hs_tuan/flowers_order", true, c -> Reply.ok(orders(st, d, c)));
        s.on("hs_tuan/commission", true, c -> Reply.ok(commission(d, c.member)));
        s.on("hs_tuan/apply_list", true, c -> Reply.ok(page(records(d, c.member.mid), c)));
        s.on("hs_tuan/apply_detail", true, c -> detail(d, c));
        s.on("hs_tuan/apply_submit", true, c -> submit(d, c));
    }

    /** A member's distribution type (0 ordinary, 1 may become a distributor, 2 distributor). */
    static int memberType(DistributionState d, String mid) {
        return d.member_type.getOrDefault(mid, 0);
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    static String money(BigDecimal v) {
        return v.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    static DistributionState.Centre centre(DistributionState d, String mid) {
        return d.centres.computeIfAbsent(mid, k -> new DistributionState.Centre());
    }

    /** The caller's centre when the caller is a distributor, else null. */
    static DistributionState.Centre distributor(DistributionState d, Call c) {
        return memberType(d, c.member.mid) == 2 ? centre(d, c.member.mid) : null;
    }

    /** tuan_confirm: accepting the rules makes a member of type 1 a distributor. */
    static Reply confirm(DistributionState d, Call c) {
        if (!c.get("confirm_type").equals("1")) return Reply.fail("参数错误");
        if (memberType(d, c.member.mid) == 0) return Reply.fail("您暂时还不能成为乐享家");
        d.member_type.put(c.member.mid, 2);
        centre(d, c.member.mid);
        return Reply.ok("您已成为乐享家", null);
    }

    /** tuan_fillin: the distributor's name, WeChat account and phone. */
    static Reply fillin(DistributionState d, Call c) {
        DistributionState.Centre centre = distributor(d, c);
        if (centre == null) return Reply.fail("请先同意分销规则");
        if (c.get("real_name").isEmpty()) return Reply.fail("请输入您的真实姓名");
        if (c.get("wx_account").isEmpty()) return Reply.fail("请输入您的微信号");
        if (!MemberApi.isPhone(c.get("fillmobile"))) return Reply.fail("请输入11位手机号");
        centre.real_name = c.get("real_name");
        centre.wx_account = c.get("wx_account");
        centre.fillmobile = c.get("fillmobile");
        return Reply.ok("资料已保存", null);
    }

    /** The distributor's fans, newest first: the seeded ones and the members registered with their invite code. */
    static List<JsonObject> fans(State st, DistributionState d, String mid) {
        List<JsonObject> list = new ArrayList<>();
        for (DistributionState.Fan f : centre(d, mid).fans) {
            list.add(fan(d, f.member_id, f.member_nickname, f.member_avatar, f.ivt_time));
        }
        for (Member m : st.members()) {
            if (m.ivt_from.equals(mid)) {
                list.add(fan(d, m.mid, m.nickname, m.avatar, d.joined.computeIfAbsent(m.mid, k -> now())));
            }
        }
        list.sort(Comparator.comparing((JsonObject o) -> o.get("ivt_time").getAsString()).reversed());
        return list;
    }

    static JsonObject fan(DistributionState d, String id, String nickname, String avatar, String time) {
        JsonObject o = new JsonObject();
        o.addProperty("member_id", Integer.parseInt(id));
        o.addProperty("member_nickname", nickname);
        o.addProperty("member_avatar", avatar);
        o.addProperty("ivt_time", time);
        o.addProperty("member_type", memberType(d, id));
        return o;
    }

    /** {max_count, data_list} of the curpage page. */
    static JsonObject page(List<JsonObject> all, Call c) {
        JsonArray array = new JsonArray();
        all.forEach(array::add);
        JsonObject o = new JsonObject();
        o.addProperty("max_count", all.size());
        o.add("data_list", HomeApi.page(array, c));
        return o;
    }

    static BigDecimal sum(List<DistributionState.Order> orders, String fan, boolean settledOnly) {
        BigDecimal total = BigDecimal.ZERO;
        for (DistributionState.Order o : orders) {
            if ((fan == null || o.member_id.equals(fan)) && (!settledOnly || o.order_state.equals("已完成"))) {
                total = total.add(new BigDecimal(o.fenxiao_amount));
            }
        }
        return total;
    }

    /** tuan_central: the centre's figures. */
    static JsonObject central(State st, DistributionState d, Member m) {
        DistributionState.Centre centre = centre(d, m.mid);
        String today = now().substring(0, 10);
        List<JsonObject> fans = fans(st, d, m.mid);
        int newFans = 0, newOrders = 0;
        BigDecimal todayIncome = BigDecimal.ZERO;
        for (JsonObject f : fans) if (f.get("ivt_time").getAsString().startsWith(today)) newFans++;
        for (DistributionState.Order o : centre.orders) {
            if (o.add_time.startsWith(today)) {
                newOrders++;
                todayIncome = todayIncome.add(new BigDecimal(o.fenxiao_amount));
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("member_type", memberType(d, m.mid));
        o.addProperty("total_fans", fans.size());
        o.addProperty("news_fans", newFans);
        o.addProperty("fans_order_num", centre.orders.size());
        o.addProperty("fans_order_news", newOrders);
        o.addProperty("act_count", actCount(d, centre));
        o.addProperty("today_income", money(todayIncome));
        o.addProperty("total_income", money(sum(centre.orders, null, false)));
        o.addProperty("fixed_txt", "累计收益（元）");
        o.addProperty("fenxiao_url", "http://wx.mall.example/wap/index.php?act=member_ivt&op=share&ivt_code=" + m.ivt_code);
        return o;
    }

    /** consumption: the fans ranked by what they paid, with the invite button's state. */
    static JsonObject ranking(State st, DistributionState d, Call c) {
        DistributionState.Centre centre = centre(d, c.member.mid);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject f : fans(st, d, c.member.mid)) {
            String id = f.get("member_id").getAsString();
            BigDecimal paid = BigDecimal.ZERO;
            for (DistributionState.Order o : centre.orders) {
                if (o.member_id.equals(id)) paid = paid.add(new BigDecimal(o.goods_pay_price));
            }
            int order = centre.invited.indexOf(id) + 1;
            JsonObject r = new JsonObject();
            r.add("member_id", f.get("member_id"));
            r.add("member_nickname", f.get("member_nickname"));
            r.add("member_avatar", f.get("member_avatar"));
            r.add("member_type", f.get("member_type"));
            r.addProperty("goods_pay_price", money(paid));
            r.addProperty("fenxiao_amount", money(sum(centre.orders, id, false)));
            r.addProperty("invite_order", order > 0 ? order : centre.invited.size() >= d.invite_max_num ? -1 : 0);
            r.addProperty("is_member_invite", order > 0);
            r.addProperty("is_show_button", order > 0 || memberType(d, id) == 0);
            rows.add(r);
        }
        rows.sort(Comparator.comparing((JsonObject r) -> new BigDecimal(r.get("goods_pay_price").getAsString())).reversed());
        JsonObject o = page(rows, c);
        o.addProperty("invite_max_num", d.invite_max_num);
        o.addProperty("invite_num", centre.invited.size());
        return o;
    }

    /** invite_flowers: invites one of the caller's ordinary fans to become a distributor. */
    static Reply invite(State st, DistributionState d, Call c) {
        DistributionState.Centre centre = distributor(d, c);
        if (centre == null) return Reply.fail("您还不是乐享家");
        String id = c.get("invite_member_id");
        boolean mine = false;
        for (JsonObject f : fans(st, d, c.member.mid)) mine |= f.get("member_id").getAsString().equals(id);
        if (!mine) return Reply.fail("该用户不是您的粉丝");
        if (memberType(d, id) != 0) return Reply.fail("该粉丝已被邀请");
        if (centre.invited.size() >= d.invite_max_num) return Reply.fail("本月邀请名额已用完");
        centre.invited.add(id);
        d.member_type.put(id, 1);
        JsonObject o = new JsonObject();
        o.addProperty("invite_num", centre.invited.size());
        o.addProperty("invite_num_txt", String.valueOf(centre.invited.size()));
        o.addProperty("invite_max_num", d.invite_max_num);
        return Reply.ok("邀请成功", o);
    }

    /** flowers_order: the fans' orders, newest first, with the totals. */
    static JsonObject orders(State st, DistributionState d, Call c) {
        DistributionState.Centre centre = centre(d, c.member.mid);
        List<JsonObject> fans = fans(st, d, c.member.mid);
        List<JsonObject> rows = new ArrayList<>();
        BigDecimal paid = BigDecimal.ZERO;
        for (DistributionState.Order o : centre.orders) {
            JsonObject r = new JsonObject();
            r.addProperty("member_id", o.member_id);
            for (JsonObject f : fans) {
                if (f.get("member_id").getAsString().equals(o.member_id)) {
                    r.add("member_name", f.get("member_nickname"));
                    r.add("member_avatar", f.get("member_avatar"));
                }
            }
            r.addProperty("add_time", o.add_time);
            r.addProperty("goods_pay_price", o.goods_pay_price);
            r.addProperty("fenxiao_amount", o.fenxiao_amount);
            r.addProperty("order_state", o.order_state);
            rows.add(r);
            paid = paid.add(new BigDecimal(o.goods_pay_price));
        }
        rows.sort(Comparator.comparing((JsonObject r) -> r.get("add_time").getAsString()).reversed());
        JsonObject o = page(rows, c);
        o.addProperty("fenxiao_amount", money(sum(centre.orders, null, false)));
        o.addProperty("goods_pay_price", money(paid));
        return o;
    }

    static BigDecimal withdrawn(DistributionState.Centre centre, int status) {
        BigDecimal total = BigDecimal.ZERO;
        for (DistributionState.Record r : centre.records) {
            if (r.status == status) total = total.add(new BigDecimal(r.recode_amount));
        }
        return total;
    }

    /** Settled rewards less what was paid out or is under review. */
    static BigDecimal available(DistributionState.Centre centre) {
        return sum(centre.orders, null, true).subtract(withdrawn(centre, 30)).subtract(withdrawn(centre, 10));
    }

    static int actCount(DistributionState d, DistributionState.Centre centre) {
        String month = now().substring(0, 7);
        int used = 0;
        for (DistributionState.Record r : centre.records) if (r.add_time.startsWith(month)) used++;
        return Math.max(0, d.withdraw_times - used);
    }

    /** commission: total = available + frozen (unsettled rewards and withdrawals under review) + paid out. */
    static JsonObject commission(DistributionState d, Member m) {
        DistributionState.Centre centre = centre(d, m.mid);
        BigDecimal all = sum(centre.orders, null, false);
        BigDecimal frozen = all.subtract(sum(centre.orders, null, true)).add(withdrawn(centre, 10));
        JsonObject o = new JsonObject();
        o.addProperty("fenxiao_amount", money(available(centre)));
        o.addProperty("availe_amount", money(available(centre)));
        o.addProperty("bank_info", "微信钱包");
        o.addProperty("bank_user", centre.real_name);
        o.addProperty("total_cash", money(all));
        o.addProperty("lock_cash", money(frozen));
        o.addProperty("successful", money(withdrawn(centre, 30)));
        o.addProperty("act_count", actCount(d, centre));
        o.addProperty("wx_successful", !withdrawn(centre, 30).equals(BigDecimal.ZERO));
        return o;
    }

    static String statusText(int status) {
        return status == 30 ? "已到账" : status == 40 ? "已退回" : "审核中";
    }

    /** apply_list rows, newest first. */
    static List<JsonObject> records(DistributionState d, String mid) {
        List<JsonObject> rows = new ArrayList<>();
        for (DistributionState.Record r : centre(d, mid).records) {
            JsonObject o = new JsonObject();
            o.addProperty("record_id", r.record_id);
            o.addProperty("recode_amount", r.recode_amount);
            o.addProperty("add_time", r.add_time);
            o.addProperty("record_status", statusText(r.status));
            rows.add(0, o);
        }
        return rows;
    }

    /** apply_detail: one withdrawal with its steps. */
    static Reply detail(DistributionState d, Call c) {
        DistributionState.Centre centre = centre(d, c.member.mid);
        for (DistributionState.Record r : centre.records) {
            if (String.valueOf(r.record_id).equals(c.get("record_id"))) {
                JsonArray steps = new JsonArray();
                steps.add(step(10, r.add_time, "提现申请已提交，等待审核"));
                if (r.status == 30) steps.add(step(30, r.done_time, "提现成功，已转入微信钱包"));
                if (r.status == 40) steps.add(step(40, r.done_time, "提现失败，奖励已退回"));
                JsonObject o = new JsonObject();
                o.addProperty("record_id", String.valueOf(r.record_id));
                o.addProperty("recode_amount", r.recode_amount);
                o.addProperty("record_bank", "微信钱包");
                o.addProperty("record_realname", centre.real_name.isEmpty() ? c.member.nickname : centre.real_name);
                o.addProperty("record_remark", r.record_remark);
                o.add("record_option", steps);
                return Reply.ok(o);
            }
        }
        return Reply.fail("提现记录不存在");
    }

    static JsonObject step(int status, String time, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("record_status", status);
        o.addProperty("update_time", time);
        o.addProperty("status_fortxt", text);
        return o;
    }

    /** apply_submit: form_submit 0 gives the amounts to choose from; 1 applies for recode_amount. */
    static Reply submit(DistributionState d, Call c) {
        DistributionState.Centre centre = distributor(d, c);
        if (centre == null) return Reply.fail("您还不是乐享家");
        if (!c.get("form_submit").equals("1")) {
            JsonObject o = new JsonObject();
            o.addProperty("fenxiao_amount", money(available(centre)));
            JsonArray amounts = new JsonArray();
            d.select_amount.forEach(amounts::add);
            o.add("select_amount", amounts);
            return Reply.ok(o);
        }
        int amount = HomeApi.intOf(c.get("recode_amount"));
        if (amount <= 0) return Reply.fail("请选择提现金额");
        if (c.member.openid.isEmpty()) return Reply.fail("请先绑定微信");
        if (actCount(d, centre) <= 0) return Reply.fail("本月提现次数已用完，下月再来吧");
        if (BigDecimal.valueOf(amount).compareTo(available(centre)) > 0) {
            return Reply.fail("提现金额超过可提现奖励" + money(available(centre)) + "元");
        }
        DistributionState.Record r = new DistributionState.Record();
        r.record_id = d.next_record_id++;
        r.recode_amount = money(BigDecimal.valueOf(amount));
        r.add_time = now();
        centre.records.add(r);
        JsonObject o = new JsonObject();
        o.addProperty("record_id", r.record_id);
        return Reply.ok("提现申请已提交", o);
    }
}
