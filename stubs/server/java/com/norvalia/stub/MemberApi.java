// Stand-in replacement for the app's backend (NOT the real server): group A, login / register / SMS codes.
package com.norvalia.stub;

import java.util.LinkedHashMap;
import java.util.Map;

/** endpoints.md group A: A1 hs_member/login, A2 hs_public/register, A3 hs_public/ivt_register, A4 hs_public/sendsmscode. */
final class MemberApi {
    private MemberApi() {
    }

    static void register(StubServer s) {
        State st = s.state();
        s.on("hs_public/sendsmscode", false, c -> sendSmsCode(st, c));
        s.on("hs_public/ivt_register", false, c -> ivtRegister(st, c));
        s.on("hs_public/register", false, c -> register(st, c));
        s.on("hs_member/login", false, c -> login(st, c));
    }

    static boolean isPhone(String phone) {
        return phone.matches("1\\d{10}");
    }

    /** A4: keeps a new 6-digit code for the phone (printed to stdout, since no SMS goes out). */
    static Reply sendSmsCode(State st, Call c) {
        String phone = c.get("member_mobile");
        if (!isPhone(phone)) return Reply.fail("手机号码格式不正确");
        if (c.get("code_type").equals("1") && st.memberByPhone(phone) != null) return Reply.fail("该手机号已注册");
        String code = st.newSmsCode(phone, c.get("code_type"));
        System.out.println("[stub] SMS code for " + phone + ": " + code);
        return Reply.ok("验证码已发送", null);
    }

    /** Checks shared by A2 and A3: phone, not yet registered, SMS code, invite code. Null when all pass. */
    private static Reply checkNewMember(State st, Call c) {
        String phone = c.get("member_mobile");
        if (!isPhone(phone)) return Reply.fail("手机号码格式不正确");
        if (st.memberByPhone(phone) != null) return Reply.fail("该手机号已注册");
        if (!st.checkSmsCode(phone, c.get("code"))) return Reply.fail("验证码错误");
        String ivt = c.get("ivt_code");
        if (!ivt.isEmpty() && st.memberByInviteCode(ivt) == null) return Reply.fail("邀请码不存在");
        return null;
    }

    /** Creates the member of a checked A2/A3 request and uses up its SMS code. */
    private static Member create(State st, Call c) {
        String phone = c.get("member_mobile");
        Member m = st.addMember(phone, c.get("password"), c.get("member_nickname"));
        String ivt = c.get("ivt_code");
        if (!ivt.isEmpty()) m.ivt_from = st.memberByInviteCode(ivt).mid;
        st.useSmsCode(phone);
        return m;
    }

    /** A3: step 1 checks phone + code + invite code; step 2 also creates the member. */
    static Reply ivtRegister(State st, Call c) {
        Reply bad = checkNewMember(st, c);
        if (bad != null) return bad;
        String step = c.get("step");
        if (step.equals("1")) return Reply.ok("验证通过", null);
        if (!step.equals("2")) return Reply.fail("参数错误");
        if (c.get("password").length() < 6 || c.get("password").length() > 20) return Reply.fail("请设置6-20位密码");
        Member m = create(st, c);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("mid", m.mid);
        if (!m.ivt_from.isEmpty()) data.put("ivt_msg", "邀请成功，感谢您的加入");
        return Reply.ok("注册成功", data);
    }

    /** A2: creates the member from phone + code (password may be empty) and replies the User. */
    static Reply register(State st, Call c) {
        Reply bad = checkNewMember(st, c);
        if (bad != null) return bad;
        Member m = create(st, c);
        m.openid = c.get("openid");
        m.avatar = c.get("avatar");
        try {
            m.sex = Integer.parseInt(c.get("sex"));
        } catch (NumberFormatException ignored) {
        }
        return Reply.ok("注册成功", m.toUser());
    }

    /** A1: login_type 1 = account + password, 2 = account + SMS code; issues a new p. */
    static Reply login(State st, Call c) {
        String account = c.get("account");
        Member m = st.memberByPhone(account);
        if (c.get("login_type").equals("2")) {
            if (!st.checkSmsCode(account, c.get("smscode"))) return Reply.fail("验证码错误");
            if (m == null) return Reply.fail("该手机号未注册");
            st.useSmsCode(account);
        } else {
            if (m == null) return Reply.fail("账号不存在");
            if (m.password.isEmpty() || !m.password.equals(c.get("password"))) return Reply.fail("账号或密码错误");
        }
        m.p = st.newPassword();
        return Reply.ok("登录成功", m.toUser());
    }
}
