// Stand-in replacement for the app's backend (NOT the real server): everything the server holds.
package com.norvalia.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In-memory state, seeded from a JSON file. The server runs every request under this object's lock;
 * tests may read it through {@link StubServer#state()}.
 */
public final class State {
    static final long SMS_TTL_MS = 10 * 60 * 1000;

    /** The seed file's shape. */
    static final class Seed {
        List<Member> members = new ArrayList<>();
        JsonObject app_version = new JsonObject();
        String min_app_version = "v0";
        JsonArray channels = new JsonArray();
        JsonArray goods = new JsonArray();
        JsonArray categories = new JsonArray();
        JsonArray brands = new JsonArray();
        JsonArray banners = new JsonArray();
        JsonObject resource = new JsonObject();
        KfState.Seed kf = new KfState.Seed();
    }

    static final class Sms {
        final String code;
        final String type;
        final long time;

        Sms(String code, String type, long time) {
            this.code = code;
            this.type = type;
            this.time = time;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final List<Member> members;
    private final Map<String, Sms> sms = new HashMap<>();
    /** The newest app version: {app_vercode, app_vername, app_updateinfo, app_downurl, app_addtime, app_pkgsize}. */
    public JsonObject appVersion;
    /** Requests whose User-data app_version is lower than this get code 997. */
    public String minAppVersion;
    /** The catalogue: home channels, goods (each with its channel ids and gc_id), categories, brands, banners. */
    public final JsonArray channels, goods, categories, brands, banners;
    /** The launch and home adverts, register pop-up and skin that hs_index/app_resource hands out. */
    public final JsonObject resource;
    /** Each member's cart (mid to cart rows). */
    public final Map<String, List<JsonObject>> carts = new HashMap<>();
    /** The customer-service module's servers (help center, tickets, chat); its own lock. */
    public final KfState kf;

    State(Seed seed) {
        members = seed.members == null ? new ArrayList<>() : seed.members;
        appVersion = seed.app_version == null ? new JsonObject() : seed.app_version;
        minAppVersion = seed.min_app_version == null ? "v0" : seed.min_app_version;
        channels = seed.channels;
        goods = seed.goods;
        categories = seed.categories;
        brands = seed.brands;
        banners = seed.banners;
        resource = seed.resource;
        kf = new KfState(seed.kf);
        for (Member m : members) {
            if (m.p == null || m.p.isEmpty()) m.p = newPassword();
            if (m.ivt_code == null || m.ivt_code.isEmpty()) m.ivt_code = "YX" + m.mid;
        }
    }

    static State load(Path file) throws IOException {
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            State state = new State(new Gson().fromJson(r, Seed.class));
            state.dataDir = file.toAbsolutePath().getParent();
            return state;
        }
    }

    // ---- endpoint groups' own state ----

    private Path dataDir;
    private final Map<String, Object> parts = new HashMap<>();

    /**
     * The state object of an endpoint group, made once from its own seed file data/NAME.json (beside
     * seed.json) by the given factory, e.g. {@code st.part("cart", CartState.class)}.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T part(String name, Class<T> type) {
        return (T) parts.computeIfAbsent(name, n -> {
            Path file = dataDir.resolve(n + ".json");
            if (!Files.exists(file)) {
                try {
                    return type.getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
            try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                return new Gson().fromJson(r, type);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    // ---- members ----

    public synchronized List<Member> members() {
        return new ArrayList<>(members);
    }

    public synchronized Member memberByMid(String mid) {
        for (Member m : members) if (m.mid.equals(mid)) return m;
        return null;
    }

    public synchronized Member memberByPhone(String phone) {
        for (Member m : members) if (m.member_mobile.equals(phone)) return m;
        return null;
    }

    public synchronized Member memberByInviteCode(String code) {
        for (Member m : members) if (m.ivt_code.equalsIgnoreCase(code)) return m;
        return null;
    }

    /** The member that mid + p name, or null (guest mid "0", unknown mid, wrong p). */
    public synchronized Member identify(String mid, String p) {
        if (mid == null || mid.isEmpty() || mid.equals("0") || p == null) return null;
        Member m = memberByMid(mid);
        return m != null && m.p.equals(p) ? m : null;
    }

    /** Adds a member with a new mid, server password and invite code. */
    public synchronized Member addMember(String phone, String password, String nickname) {
        int max = 0;
        for (Member m : members) {
            try {
                max = Math.max(max, Integer.parseInt(m.mid));
            } catch (NumberFormatException ignored) {
            }
        }
        Member m = new Member();
        m.mid = String.valueOf(max + 1);
        m.member_mobile = phone;
        m.password = password;
        m.nickname = nickname.isEmpty() ? "用户" + phone.substring(phone.length() - 4) : nickname;
        m.p = newPassword();
        m.ivt_code = "YX" + m.mid;
        members.add(m);
        return m;
    }

    /** A fresh server password (the "p" the app sends back with every member request). */
    public synchronized String newPassword() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) sb.append(Integer.toHexString(random.nextInt(16)));
        return sb.toString();
    }

    // ---- SMS codes ----

    /** Makes and keeps a new 6-digit code for the phone (replacing an older one). */
    public synchronized String newSmsCode(String phone, String type) {
        String code = String.format("%06d", random.nextInt(1000000));
        sms.put(phone, new Sms(code, type, System.currentTimeMillis()));
        return code;
    }

    /** The code last sent to the phone, or null. */
    public synchronized String lastSmsCode(String phone) {
        Sms s = sms.get(phone);
        return s == null ? null : s.code;
    }

    /** True when code is the phone's unexpired code. */
    public synchronized boolean checkSmsCode(String phone, String code) {
        Sms s = sms.get(phone);
        return s != null && s.code.equals(code) && System.currentTimeMillis() - s.time < SMS_TTL_MS;
    }

    /** Forgets the phone's code once it has been used. */
    public synchronized void useSmsCode(String phone) {
        sms.remove(phone);
    }
}
