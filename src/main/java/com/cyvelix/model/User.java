/*
 * Holds one user's profile and login state as plain fields with getters and setters that do no
 * checks. KFSDKEntityBuilder.createUser fills it from a JSON object, so any String field is null
 * when its key was missing. It implements Serializable, so instances can be passed in serialized
 * form.
 */
package com.cyvelix.model;

import java.io.Serializable;

/**
 * 您应用的用户信息，如有更多需求，请参阅用户接口文档进行修改
 */
public class User implements Serializable {

  /**
   * Fixed at 1L; a serialized copy made before an incompatible field change will then fail or load
   * wrongly, so raise this value when the field layout changes that way.
   */
  private static final long serialVersionUID = 1L;

  private String id;
  private String email;
  private String name;
  private String status;
  private String photo;
  /**
   * Defaults to false; createUser sets it from the "isJWTOverdue" key, and that key is true only
   * when its text is "true" in any case.
   */
  private boolean jwtOverdue;
  /**
   * Stored exactly as received from the "jwttoken" key; nothing here checks or refreshes it.
   */
  private String jwtToken;


  /**
   * @return 返回该user的标识ID
   */
  public String getId() {
    return id;
  }

  /**
   * 根据web端获取的user_id设置
   * @param id 用户系统user_id
   */
  public void setId(String id) {
    this.id = id;
  }

  /**
   * @return 获取该user在客服系统返回的邮箱地址
   */
  public String getEmail() {
    return email;
  }

  /**
   * 根据web端获取的用户邮箱地址设置
   * 设置用户邮箱
   * @param email 用户邮箱
   */
  public void setEmail(String email) {
    this.email = email;
  }

  /**
   * @return 获取该user的名字
   */
  public String getName() {
    return name;
  }

  /**
   * 设置用户的名字，即真实姓名
   * @param name 用户名字
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * @return 获取该user的状态
   */
  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  /**
   * @return 获取该user的头像地址
   */
  public String getPhoto() {
    return photo;
  }

  public void setPhoto(String photo) {
    this.photo = photo;
  }
  /**
   * 判断jwttoken是否过期
   *
   * @return 返回 User 是否jwt过期的标识
   */
  public boolean isJwtOverdue() {
    return jwtOverdue;
  }

  public void setJwtOverdue(boolean jwtOverdue) {
    this.jwtOverdue = jwtOverdue;
  }

  /**
   * @return 获取该user在您客服系统返回的OAuth凭证
   */
  public String getJwtToken() {
    return jwtToken;
  }

  public void setJwtToken(String jwtToken) {
    this.jwtToken = jwtToken;
  }
}
