/*
 * Parses a raw payment result string into status, memo and result, and toString rebuilds the same
 * format.
 */
package com.norvalia.youxuan.models.pay;

/**
 * 支付宝支付结果，如 resultStatus={9000};memo={};result={...}
 */
public class AliPayResult {

    private String resultStatus;
    private String memo;
    private String result;

    public AliPayResult(String rawResult) {
        for (String item : rawResult.split(";")) {
            // For "resultStatus={9000}", "={" is at index 12, so the value starts at 14 and ends
            // before the last "}" at 18, giving "9000".
            String value = item.substring(item.indexOf("={") + 2, item.lastIndexOf("}"));
            // Must be tested before "result", which is also a prefix of "resultStatus".
            if (item.startsWith("resultStatus")) {
                resultStatus = value;
            } else if (item.startsWith("memo")) {
                memo = value;
            } else if (item.startsWith("result")) {
                result = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
