// Stand-in replacement for the app's backend (NOT the real server): the address book.
package com.norvalia.stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * hs_member/addresslist, updateaddr, addr_default, addr_del, change_idcard.
 * Region ids are those of the app's region DB (res/raw/ht_area2.db): city_id a level-2 area_id, area_id a level-3 one.
 */
public final class AddressApi {
    private AddressApi() {
    }

    /** What the group keeps (data/address.json): each member's addresses by mid, and the next address_id. */
    public static final class Book {
        int next_id = 1;
        public Map<String, List<Address>> addresses = new HashMap<>();

        public List<Address> of(String mid) {
            return addresses.computeIfAbsent(mid, k -> new ArrayList<>());
        }
    }

    /** An address as the app's UserAddress reads it. */
    public static final class Address {
        public String address_id = "";
        public String true_name = "";
        public String mob_phone = "";
        public String province = "";
        public String city = "";
        public String area = "";
        public String city_id = "";
        public String area_id = "";
        public String area_info = "";
        public String address = "";
        public String id_card = "";
        public String is_default = "0";
    }

    static void register(StubServer s) {
        Book book = s.state().part("address", Book.class);
        s.on("hs_member/addresslist", true, c -> {
            // the default address first, as the app lists it after setting one
            List<Address> list = new ArrayList<>(book.of(c.member.mid));
            list.sort((a, b) -> b.is_default.compareTo(a.is_default));
            return Reply.ok(list);
        });
        s.on("hs_member/updateaddr", true, c -> update(book, c));
        s.on("hs_member/addr_default", true, c -> {
            Address a = find(book, c);
            if (a == null) return Reply.fail("地址不存在");
            // the app calls this both to set and to cancel the default: it toggles
            boolean on = !a.is_default.equals("1");
            for (Address other : book.of(c.member.mid)) other.is_default = "0";
            a.is_default = on ? "1" : "0";
            return Reply.ok(on ? "已设为默认地址" : "已取消默认地址", null);
        });
        s.on("hs_member/addr_del", true, c -> {
            Address a = find(book, c);
            if (a == null) return Reply.fail("地址不存在");
            book.of(c.member.mid).remove(a);
            return Reply.ok("删除成功", null);
        });
        s.on("hs_member/change_idcard", true, c -> {
            Address a = find(book, c);
            if (a == null) return Reply.fail("地址不存在");
            if (!isIdCard(c.get("id_card"))) return Reply.fail("身份证号码格式不正确");
            if (!c.get("true_name").isEmpty()) a.true_name = c.get("true_name");
            a.id_card = c.get("id_card");
            return Reply.ok("身份信息已更新", null);
        });
    }

    static boolean isIdCard(String id) {
        return id.matches("\\d{17}[0-9Xx]");
    }

    private static Address find(Book book, Call c) {
        for (Address a : book.of(c.member.mid)) if (a.address_id.equals(c.get("address_id"))) return a;
        return null;
    }

    /** updateaddr: address_id "0" adds, another id edits; replies {address_id}. */
    static Reply update(Book book, Call c) {
        if (c.get("true_name").isEmpty()) return Reply.fail("请填写收货人姓名");
        if (!MemberApi.isPhone(c.get("mob_phone"))) return Reply.fail("手机号码格式不正确");
        if (c.get("province").isEmpty() || c.get("city_id").isEmpty()) return Reply.fail("请选择所在地区");
        if (c.get("address").length() < 5) return Reply.fail("详细地址不能少于5个字");
        if (!c.get("id_card").isEmpty() && !isIdCard(c.get("id_card"))) return Reply.fail("身份证号码格式不正确");
        List<Address> list = book.of(c.member.mid);
        Address a;
        boolean added = c.get("address_id").equals("0");
        if (added) {
            a = new Address();
            a.address_id = String.valueOf(book.next_id++);
            list.add(0, a);
        } else {
            a = find(book, c);
            if (a == null) return Reply.fail("地址不存在");
        }
        a.true_name = c.get("true_name");
        a.mob_phone = c.get("mob_phone");
        a.province = c.get("province");
        a.city = c.get("city");
        a.area = c.get("area");
        a.city_id = c.get("city_id");
        a.area_id = c.get("area_id");
        a.area_info = String.join(" ", a.province, a.city, a.area).trim();
        a.address = c.get("address");
        a.id_card = c.get("id_card");
        // a member's first address is the default
        if (c.get("is_default").equals("1") || added && list.size() == 1) {
            for (Address other : list) other.is_default = "0";
            a.is_default = "1";
        } else {
            a.is_default = "0";
        }
        Map<String, String> data = new HashMap<>();
        data.put("address_id", a.address_id);
        return Reply.ok(added ? "新增地址成功" : "地址已更新", data);
    }
}
