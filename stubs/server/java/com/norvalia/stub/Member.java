// Stand-in replacement for the app's backend (NOT the real server): a member the server holds.
package com.norvalia.stub;

import java.util.LinkedHashMap;
import java.util.Map;

/** A member as kept in state (and as read from the seed file). */
public final class Member {
    public String mid = "";
    public String member_mobile = "";
    public String password = "";
    public String nickname = "";
    public String avatar = "";
    public int sex = 0;
    public String signature = "";
    /** The server password issued at login/register; with mid it identifies the member. */
    public String p = "";
    /** This member's own invite code. */
    public String ivt_code = "";
    /** mid of the member whose invite code was used at register, or "". */
    public String ivt_from = "";
    /** WeChat unionid when bound, else "". */
    public String openid = "";
    /** The bound WeChat account's nickname, or "". */
    public String wechat_name = "";
    /** Message notifications: 1 on, 0 off. */
    public int msg_state = 1;
    /** The day (yyyy-MM-dd) of the member's last check-in. */
    public String signin_date = "";

    /** The member as the app's User JSON. */
    public Map<String, Object> toUser() {
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("mid", mid);
        u.put("p", p);
        u.put("phone", member_mobile);
        u.put("member_mobile", member_mobile);
        u.put("nickname", nickname);
        u.put("avatar", avatar);
        u.put("sex", sex);
        u.put("signature", signature);
        u.put("is_bindwchat", openid.isEmpty() ? "0" : "1");
        return u;
    }
}
