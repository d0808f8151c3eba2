/*
 * Static helpers that read typed values from org.json objects. Most of them never throw: a null
 * object, an absent key or an unreadable value gives a fallback such as null, 0 or -100, and JSON
 * errors are printed. createEntity picks a parser by ItemType. KFSDKEntityBuilder extends this
 * class to reuse these getters.
 */
package com.cyvelix.model.service;

import com.cyvelix.model.ItemType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EntityBuilder {

  /**
   * Only MESSAGESTATUS is handled; any other type throws IllegalArgumentException, and a null type
   * throws NullPointerException from the enum switch.
   */
  public static Object createEntity(ItemType type, JSONObject json) throws JSONException {
    Object item = null;
    switch (type) {
      case MESSAGESTATUS:
        item = KFSDKEntityBuilder.parseMessageResult(json);
        break;
      default:
        throw new IllegalArgumentException("Type '" + type + "' is not supported yet");
    }
    return item;
  }

  public static String getString(JSONObject object, String fieldName) {
    if ((object != null) && (object.has(fieldName))) {
      try {
        return object.getString(fieldName);
      } catch (JSONException e) {
        e
            .printStackTrace();
      }
    }
    return null;
  }

  public static JSONObject getJsonObjectOrNull(JSONObject object, String fieldName) {
    JSONObject jsonObject = null;
    if ((object != null) && (object.has(fieldName))) {
      try {
        jsonObject = object.getJSONObject(fieldName);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return jsonObject;
  }

  /**
   * Unlike the other getters, this one does not check for a null object and lets JSONException
   * reach the caller; only an absent key returns null.
   */
  public static JSONObject getJsonObject(JSONObject object, String fieldName) throws JSONException {
    JSONObject jsonObject = null;
    if (object.has(fieldName)) {
      jsonObject = object.getJSONObject(fieldName);
    }
    return jsonObject;
  }


  public static JSONArray getJsonArray(JSONObject object, String fieldName) {
    JSONArray jsonArray = null;
    if ((object != null) && (object.has(fieldName))) {
      try {
        jsonArray = object.getJSONArray(fieldName);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return jsonArray;
  }


  /**
   * The value is read as text and then parsed, so a missing key or a non-numeric string such as
   * "abc" both give 0.
   */
  public static Float getFloat(JSONObject object, String fieldName) {
    float val = 0;
    if ((object != null) && (object.has(fieldName))) {
      try {
        val = Float.parseFloat(object.getString(fieldName));
      } catch (NumberFormatException e) {
        return 0f;
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return val;
  }

  public static Integer getInteger(JSONObject object, String fieldName) {
    // -100 stands for a missing or unreadable value here, while the float and long getters use 0.
    // For example, a field "7x" gives -100 and a field "7" gives 7.
    int val = -100;
    if ((object != null) && (object.has(fieldName))) {
      try {
        val = Integer.parseInt(object.getString(fieldName));
      } catch (NumberFormatException e) {
        return -100;
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return val;
  }

  public static Long getLong(JSONObject object, String fieldName) {
    long val = 0;
    if ((object != null) && (object.has(fieldName))) {
      try {
        val = Long.parseLong(object.getString(fieldName));
      } catch (NumberFormatException e) {
        return 0L;
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return val;
  }

  public static Boolean getBoolean(JSONObject object, String fieldName) {
    boolean val = false;
    if ((object != null) && (object.has(fieldName))) {
      try {
        // Boolean.parseBoolean is true only for "true" in any case, so "1", "yes" or a missing key
        // all give false.
        val = Boolean.parseBoolean(object.getString(fieldName));
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return val;
  }

}
