// Stand-in for the TalkingData Ad Tracking SDK (Order), not the real SDK: a plain holder of the order it is given.
package com.tendcloud.appcpa;

import java.util.ArrayList;
import java.util.List;

public class Order {

    public final String orderId;
    public final int total;
    public final String currencyType;
    public final List<Item> items = new ArrayList<Item>();

    private Order(String orderId, int total, String currencyType) {
        this.orderId = orderId;
        this.total = total;
        this.currencyType = currencyType;
    }

    public static Order createOrder(String orderId, int total, String currencyType) {
        return new Order(orderId, total, currencyType);
    }

    public void addItem(String category, String name, int unitPrice, int count) {
        items.add(new Item(category, name, unitPrice, count));
    }

    public static class Item {
        public final String category;
        public final String name;
        public final int unitPrice;
        public final int count;

        Item(String category, String name, int unitPrice, int count) {
            this.category = category;
            this.name = name;
            this.unitPrice = unitPrice;
            this.count = count;
        }
    }
}
