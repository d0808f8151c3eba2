/*
 * Mutable holder for one string value, which starts as an empty string rather than null.
 */
package com.cyvelix.config;

public class ChatActivitParamsConfig {
    private String value= "";

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
