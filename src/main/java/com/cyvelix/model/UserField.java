/*
 * Name/value pair that Gson fills from JSON objects with the keys "name" and "value";
 * ModelManager.parseUserFields returns lists of it.
 */
package com.cyvelix.model;

import com.google.gson.annotations.SerializedName;

public class UserField {
  
  @SerializedName("name")
  private String name;
  
  @SerializedName("value")
  private String value;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

}
