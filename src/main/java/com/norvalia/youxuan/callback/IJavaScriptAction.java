/*
 * Runs one action, given a Context and a JSON object of its parameters.
 */
package com.norvalia.youxuan.callback;

import android.content.Context;

import org.json.JSONObject;

/**
 * @Title: IJavaScriptAction.java
 */
public interface IJavaScriptAction {
    void execute(Context context, JSONObject jsonObj);
}
