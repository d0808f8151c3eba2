// Stand-in replacement for the app's backend (NOT the real server): login / register / SMS codes.
package com.norvalia.stub;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * hs_member/login, hs_public/register, hs_public/ivt_register, hs_public/sendsmscode,
 * validitysms, changepasswd, hs_member/change_passwd, hs_oauth (WeChat login, phone binding, WeChat binding).
 */
final class MemberApi {
    private MemberApi() {
    }

    static void register(StubServer s) {
        State st = s.state();
        s.on("hs_public/sendsmscode", false, c -> sendSmsCode(st, c));
        s.on("hs_public/ivt_register", false, c -> ivtRegister(st, c));
        s.on("hs_public/register", false, c -> register(st, c));
        s.on("hs_member/login", false, c -> login(st, c));
        s.on("hs_public/validitysms", false, c -> st.checkSmsCode(c.get("member_mobile"), c.get("code"))
                ? Reply.ok("验证成功", null) : Reply.fail("验证码错误"));
        s.on("hs_public/changepasswd", false, c -> resetPassword(st, c));
        s.on("hs_member/change_passwd", true, c -> changePassword(st, c));
        s.on("hs_oauth/oauth_login", false, c -> oauthLogin(st, c));
        s.on("hs_oauth/checked_exit", false, c -> checkedExit(st, c));
        s.on("hs_oauth/mobile_bind", false, c -> mobileBind(st, c));
        s.on("hs_oauth/bind_step1", true, c -> bindStep1(c));
        s.on("hs_oauth/bind_step2", true, c -> bindStep2(st, c));
    }

    static boolean isPhone(String phone) {
        return phone.matches("1\\d{10}");
    }

    /** sendsmscode: keeps a new 6-digit code for the phone (printed to stdout, since no SMS goes out). */
    static Reply sendSmsCode(State st, Call c) {
        String phone = c.get("member_mobile");
        if (!isPhone(phone)) return Reply.fail("手机号码格式不正确");
        String type = c.get("code_type");
        Member known = st.memberByPhone(phone);
        if (type.equals("1") && known != null) return Reply.fail("该手机号已注册");
        if (type.equals("2") && known == null) return Reply.fail("该手机号未注册");
        if (type.equals("4") && known != null) return Reply.fail("该手机号已被其他账号绑定");
        String code = st.newSmsCode(phone, type);
        System.out.println("[stub] SMS code for " + phone + ": " + code);
        return Reply.ok("验证码已发送", null);
    }

    /** Checks shared by register and ivt_register: phone, not yet registered, SMS code, invite code. Null when all pass. */
    private static Reply checkNewMember(State st, Call c) {
        String phone = c.get("member_mobile");
        if (!isPhone(phone)) return Reply.fail("手机号码格式不正确");
        if (st.memberByPhone(phone) != null) return Reply.fail("该手机号已注册");
        if (!st.checkSmsCode(phone, c.get("code"))) return Reply.fail("验证码错误");
        String ivt = c.get("ivt_code");
        if (!ivt.isEmpty() && st.memberByInviteCode(ivt) == null) return Reply.fail("邀请码不存在");
        return null;
    }

    /** Creates the member of a checked register/ivt_register request and uses up its SMS code. */
    private static Member create(State st, Call c) {
        String phone = c.get("member_mobile");
        Member m = st.addMember(phone, c.get("password"), c.get("member_nickname"));
        String ivt = c.get("ivt_code");
        if (!ivt.isEmpty()) m.ivt_from = st.memberByInviteCode(ivt).mid;
        st.useSmsCode(phone);
        return m;
    }

    /** ivt_register: step 1 checks phone + code + invite code; step 2 also creates the member. */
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

    /** register: creates the member from phone + code (password may be empty) and replies the User. */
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

    /** hs_member/login: login_type 1 = account + password, 2 = account + SMS code; issues a new p. */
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

    static boolean badPassword(String password) {
        return password.length() < 6 || password.length() > 20;
    }

    /** changepasswd: forgotten password: phone + SMS code + new password. */
    static Reply resetPassword(State st, Call c) {
        String phone = c.get("member_mobile");
        Member m = st.memberByPhone(phone);
        if (m == null) return Reply.fail("该手机号未注册");
        if (!st.checkSmsCode(phone, c.get("code"))) return Reply.fail("验证码错误");
        if (badPassword(c.get("password"))) return Reply.fail("请设置6-20位密码");
        st.useSmsCode(phone);
        m.password = c.get("password");
        return Reply.ok("密码重置成功", null);
    }

    /** change_passwd: the logged-in member's own phone + its SMS code + new password; issues a new p. */
    static Reply changePassword(State st, Call c) {
        Member m = c.member;
        if (!m.member_mobile.equals(c.get("member_mobile"))) return Reply.fail("手机号与当前账号不符");
        if (!st.checkSmsCode(m.member_mobile, c.get("code"))) return Reply.fail("验证码错误");
        if (badPassword(c.get("password"))) return Reply.fail("请设置6-20位密码");
        st.useSmsCode(m.member_mobile);
        m.password = c.get("password");
        m.p = st.newPassword();
        return Reply.ok("密码修改成功", Map.of("p", m.p));
    }

    /** oauth_login: WeChat sign-in: the member bound to the unionid logs in (mobile_bind 1), else the profile comes back to bind a phone. */
    static Reply oauthLogin(State st, Call c) {
        String unionid = c.get("unionid").isEmpty() ? c.get("openid") : c.get("unionid");
        if (unionid.isEmpty()) return Reply.fail("授权信息不完整");
        for (Member m : st.members()) {
            if (m.openid.equals(unionid)) {
                m.p = st.newPassword();
                Map<String, Object> u = m.toUser();
                u.put("mobile_bind", 1);
                u.put("oauth_type", 1);
                u.put("openid", unionid);
                return Reply.ok("登录成功", u);
            }
        }
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("mobile_bind", 0);
        u.put("oauth_type", HomeApi.intOf(c.get("oauth_type")));
        u.put("openid", unionid);
        u.put("nickname", c.get("nickname"));
        u.put("sex", HomeApi.intOf(c.get("sex")));
        u.put("avatar", c.get("avatar"));
        return Reply.ok("请绑定手机号", u);
    }

    /** checked_exit: before binding a phone to a WeChat account: 0 = bind now, 1 = the phone has an account (confirm), 2 = it has another WeChat. */
    static Reply checkedExit(State st, Call c) {
        String phone = c.get("member_mobile");
        if (!st.checkSmsCode(phone, c.get("auth_code"))) return Reply.fail("验证码错误");
        Member m = st.memberByPhone(phone);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("state", m == null ? 0 : m.openid.isEmpty() ? 1 : 2);
        data.put("message", m == null ? "" : m.openid.isEmpty() ? "该手机号已注册，绑定后可用微信登录" : "该手机号已绑定其他微信，继续将改绑为当前微信");
        return Reply.ok(data);
    }

    /** mobile_bind: binds the phone (a new member when it has none) to the WeChat account and logs in. */
    static Reply mobileBind(State st, Call c) {
        String phone = c.get("member_mobile");
        if (!isPhone(phone)) return Reply.fail("手机号码格式不正确");
        if (!st.checkSmsCode(phone, c.get("auth_code"))) return Reply.fail("验证码错误");
        if (c.get("openid").isEmpty()) return Reply.fail("授权信息不完整");
        String ivt = c.get("ivt_code");
        Member inviter = ivt.isEmpty() ? null : st.memberByInviteCode(ivt);
        if (!ivt.isEmpty() && inviter == null) return Reply.fail("邀请码不存在");
        Member m = st.memberByPhone(phone);
        if (m == null) {
            m = st.addMember(phone, "", c.get("nickname"));
            m.avatar = c.get("avatar");
            m.sex = HomeApi.intOf(c.get("sex"));
            if (inviter != null) m.ivt_from = inviter.mid;
        }
        st.useSmsCode(phone);
        m.openid = c.get("openid");
        m.wechat_name = c.get("nickname");
        m.p = st.newPassword();
        Map<String, Object> u = m.toUser();
        if (inviter != null) u.put("ivt_msg", "邀请成功，感谢您的加入");
        return Reply.ok("绑定成功", u);
    }

    /** bind_step1: the WeChat profile of an authorisation (the stand-in has none but the openid). */
    static Reply bindStep1(Call c) {
        if (c.get("openid").isEmpty()) return Reply.fail("微信授权失败");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("nickname", "微信用户");
        data.put("sex", 0);
        data.put("avatar", "");
        data.put("openid", c.get("openid"));
        return Reply.ok(data);
    }

    /** bind_step2: binds the WeChat openid to the member; 996 when another member has it. */
    static Reply bindStep2(State st, Call c) {
        String openid = c.get("openid");
        if (openid.isEmpty()) return Reply.fail("微信授权失败");
        for (Member other : st.members()) {
            if (other != c.member && other.openid.equals(openid)) return new Reply(996, "该微信已绑定其他账号", null);
        }
        c.member.openid = openid;
        if (c.member.wechat_name.isEmpty()) c.member.wechat_name = "微信用户";
        return Reply.ok("微信绑定成功", Map.of("is_whbind", "1"));
    }
}
