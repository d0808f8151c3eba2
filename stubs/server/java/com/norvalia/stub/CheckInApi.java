// Stand-in replacement for the app's backend (NOT the real server): the daily check-in.
package com.norvalia.stub;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

/**
 * hs_member/signin. The day of a member's last check-in is {@link Member#signin_date} (app_gift
 * reads it as is_signed); the days in a row are kept here, the points earned on the member's card of PointsApi (score_sign).
 */
final class CheckInApi {
    private CheckInApi() {
    }

    /** data/checkin.json (optional). */
    static final class CheckInState {
        /** Points for a check-in, and the extra points on every cycle-th day in a row. */
        int score = 5;
        int bonus = 20;
        int cycle = 7;
        /** mid to the days checked in in a row, up to the last check-in. */
        Map<String, Integer> days = new HashMap<>();
    }

    static void register(StubServer s) {
        CheckInState cs = s.state().part("checkin", CheckInState.class);
        PointsApi.Points pts = s.state().part("points", PointsApi.Points.class);
        s.on("hs_member/signin", true, c -> signin(cs, pts, c.member));
    }

    /** signin: once a day; data {checkin_score, checkin_num (days in a row), fixtip_times (days to the next bonus)}. */
    static Reply signin(CheckInState cs, PointsApi.Points pts, Member m) {
        LocalDate today = LocalDate.now();
        if (m.signin_date.equals(today.toString())) return Reply.fail("今天已经签到过了，明天再来吧");
        int days = m.signin_date.equals(today.minusDays(1).toString()) ? cs.days.getOrDefault(m.mid, 0) + 1 : 1;
        int score = days % cs.cycle == 0 ? cs.score + cs.bonus : cs.score;
        m.signin_date = today.toString();
        cs.days.put(m.mid, days);
        pts.cards.computeIfAbsent(m.mid, k -> new PointsApi.Card()).score_sign += score;
        JsonObject data = new JsonObject();
        data.addProperty("checkin_score", score);
        data.addProperty("checkin_num", days);
        data.addProperty("fixtip_times", cs.cycle - days % cs.cycle);
        return Reply.ok("签到成功", data);
    }
}
