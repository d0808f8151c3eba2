// Stand-in replacement for the app's backend (NOT the real server): profile and settings.
package com.norvalia.stub;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * hs_member/member_info, pic_upload, notify, msg_state, feedback;
 * and hs_template/appstore (the settings' recommended apps).
 */
final class ProfileApi {
    private ProfileApi() {
    }

    static void register(StubServer s) {
        State st = s.state();
        ProfileState ps = st.part("profile", ProfileState.class);
        s.on("hs_member/member_info", true, c -> memberInfo(st, c));
        s.on("hs_member/pic_upload", true, c -> picUpload(ps, c));
        s.on("hs_member/notify", false, c -> notify(st, ps, st.part("distribution", DistributionState.class), c));
        s.on("hs_member/msg_state", true, c -> {
            if (!c.get("state").matches("[01]")) return Reply.fail("参数错误");
            c.member.msg_state = Integer.parseInt(c.get("state"));
            return Reply.ok(c.member.msg_state == 1 ? "消息通知已开启" : "消息通知已关闭", null);
        });
        s.on("hs_member/feedback", true, c -> {
            if (c.get("content").isEmpty()) return Reply.fail("请填写反馈内容");
            ps.feedback.add(new ProfileState.Feedback(c.member.mid, c.get("content"), c.get("type")));
            return Reply.ok("反馈成功", null);
        });
        s.on("hs_template/appstore", false, c -> Reply.ok(ps.apps));
    }

    /** The Mine tab's counts, from the member's orders, refunds and coupons as the stand-in keeps them now. */
    static Map<String, Integer> counts(State st, Member m) {
        AfterSaleApi.AfterSale a = st.part("aftersale", AfterSaleApi.AfterSale.class);
        OrderApi.Orders o = st.part("order", OrderApi.Orders.class);
        Map<String, Integer> counts = new HashMap<>();
        for (JsonObject order : AfterSaleApi.orders(a, o, m)) {
            if (order.has("deleted")) continue;
            String state = AfterSaleApi.text(order, "order_state");
            String key = state.equals("10") ? "pay" : state.equals("20") ? "send" : state.equals("30") ? "receive"
                    : state.equals("40") && !order.has("evaluated") ? "commt" : null;
            if (key != null) counts.merge(key, 1, Integer::sum);
        }
        for (JsonObject r : a.refunds) {
            AfterSaleApi.review(a, o, r);
            String step = AfterSaleApi.text(r, "step");
            if (r.get("mid").getAsString().equals(m.mid) && !step.equals("done") && !step.equals("refused")) counts.merge("refunds", 1, Integer::sum);
        }
        for (CouponApi.Coupon k : st.part("coupon", CouponApi.Wallet.class).of(m.mid)) {
            if (!k.used && !k.expired()) counts.merge("coupon", 1, Integer::sum);
        }
        return counts;
    }

    /** The profile as member_info reads it. */
    static Map<String, Object> profile(Member m) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("sex", m.sex);
        p.put("nickname", m.nickname);
        p.put("member_mobile", m.member_mobile);
        p.put("signature", m.signature);
        p.put("avatar", m.avatar);
        return p;
    }

    /** member_info: form_submit 0 reads; 1 writes the one field sent (sex, nickname, signature, or a new phone with its SMS code). */
    static Reply memberInfo(State st, Call c) {
        Member m = c.member;
        if (!c.get("form_submit").equals("1")) return Reply.ok(profile(m));
        Map<String, String> p = c.params;
        if (p.containsKey("member_sex")) {
            if (!c.get("member_sex").matches("[12]")) return Reply.fail("请选择性别");
            m.sex = Integer.parseInt(c.get("member_sex"));
        } else if (p.containsKey("member_nickname")) {
            String nickname = c.get("member_nickname");
            if (nickname.isEmpty()) return Reply.fail("请输入昵称");
            if (nickname.length() > 16) return Reply.fail("昵称最多16个字");
            m.nickname = nickname;
        } else if (p.containsKey("signature")) {
            if (c.get("signature").length() > 60) return Reply.fail("个性签名最多60个字");
            m.signature = c.get("signature");
        } else if (p.containsKey("member_mobile")) {
            String phone = c.get("member_mobile");
            if (!MemberApi.isPhone(phone)) return Reply.fail("手机号码格式不正确");
            if (phone.equals(m.member_mobile)) return Reply.fail("已绑定号码，无需重复绑定");
            if (st.memberByPhone(phone) != null) return Reply.fail("该手机号已被其他账号绑定");
            if (!st.checkSmsCode(phone, c.get("code"))) return Reply.fail("验证码错误");
            st.useSmsCode(phone);
            m.member_mobile = phone;
            return Reply.ok("手机号绑定成功", m.toUser());
        } else {
            return Reply.fail("参数错误");
        }
        return Reply.ok("保存成功", profile(m));
    }

    /** pic_upload: the file part "head" becomes the member's avatar (served back as a picture). */
    static Reply picUpload(ProfileState ps, Call c) {
        Call.Part head = c.files.get("head");
        if (head == null || head.data.length == 0) return Reply.fail("请选择头像图片");
        ps.uploads++;
        c.member.avatar = "http://m.shop.example/images/avatar_" + c.member.mid + "_" + ps.uploads + ".png";
        return Reply.ok("头像上传成功", Map.of("avatar", c.member.avatar));
    }

    /** notify: the Mine tab's texts; for a member also its counts, WeChat binding and notification switch. */
    static Reply notify(State st, ProfileState ps, DistributionState d, Call c) {
        Map<String, Object> n = new LinkedHashMap<>();
        n.put("useful_txt", ps.useful_txt);
        n.put("ivt_txt", ps.ivt_txt);
        n.put("ivt_url", ps.ivt_url);
        n.put("tuan_ivt_url", ps.tuan_ivt_url);
        n.put("ivt_blank", 1);
        Member m = c.member;
        Map<String, Integer> counts = m == null ? Map.of() : counts(st, m);
        for (String k : new String[] {"pay", "send", "receive", "commt", "coupon", "refunds"}) {
            n.put(k, counts.getOrDefault(k, 0));
        }
        // the member's distribution type is kept by the distribution group
        n.put("member_type", m == null ? 0 : DistributionApi.memberType(d, m.mid));
        n.put("is_whbind", m != null && !m.openid.isEmpty() ? 1 : 0);
        n.put("wechat_name", m == null ? "" : m.wechat_name);
        n.put("msg_state", m == null ? "0" : String.valueOf(m.msg_state));
        return Reply.ok(n);
    }
}
