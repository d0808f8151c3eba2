/*
 * A single request that loads a ticket's attribute fields by ticket id.
 */
package com.cyvelix.internet.request;

/**
 * 工单属性的网络请求
 */
public interface OrderAttributePresenter {
    void loadUserFields(boolean showDialog, String dialogText, String ticketId);
}
