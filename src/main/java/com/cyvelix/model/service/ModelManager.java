/*
 * Parses response strings into model objects with one shared Gson, through a lazily created
 * singleton. getInstance creates the static Gson that every parse method uses, so obtain the
 * instance there before parsing. List parsers pass a TypeToken so that Gson knows the element
 * type. parseComments takes an org.json array instead and attaches each comment's attachments
 * itself.
 */
package com.cyvelix.model.service;

import com.zaldarix.model.AIRobot;
import com.zaldarix.model.Agent;
import com.cyvelix.model.Attachment;
import com.cyvelix.model.Comment;
import com.cyvelix.model.HelpCenterItem;
import com.cyvelix.model.IMUser;
import com.cyvelix.model.MessageStatu;
import com.cyvelix.model.Post;
import com.cyvelix.model.Requester;
import com.cyvelix.model.UserField;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * 用于解析数据
 */
public class ModelManager {

  /**
   * volatile makes double-checked locking publish a fully built instance to other threads.
   */
  private static volatile ModelManager instance;

  private static Gson gson;

  public static ModelManager getInstance() {
    if (instance == null) {
      synchronized (ModelManager.class) {
        if (instance == null) {
          // gson is assigned before the volatile write of instance, so a thread that sees a
          // non-null instance also sees gson.
          gson = new Gson();
          instance = new ModelManager();
        }
      }
    }
    return instance;
  }

  /**
   * The empty list made first is replaced by the Gson result, so a null or empty response returns
   * null rather than an empty list, and malformed JSON throws JsonSyntaxException.
   */
  public List<HelpCenterItem> parseHelpCenterItems(String response) {
    List<HelpCenterItem> items = new ArrayList<>();
    Type type = new TypeToken<ArrayList<HelpCenterItem>>() {
    }.getType();
    items = gson.fromJson(response, type);
    return items;
  }

  public List<Requester> parseRequesters(String response) {
    List<Requester> list = new ArrayList<>();
    Type type = new TypeToken<ArrayList<Requester>>() {
    }.getType();
    list = gson.fromJson(response, type);
    return list;
  }

  public List<UserField> parseUserFields(String response) {
    List<UserField> list = new ArrayList<>();
    Type type = new TypeToken<ArrayList<UserField>>() {
    }.getType();
    list = gson.fromJson(response, type);
    return list;
  }

  /**
   * Any exception ends the loop and returns the comments parsed so far; a comment with no
   * "attachments" array throws, so it and all later ones are dropped, and a null array gives an
   * empty list.
   */
  public List<Comment> parseComments(JSONArray jsonArray) {
    List<Comment> list = new ArrayList<>();
    try {
      for (int i = 0; i < jsonArray.length(); i++) {
        JSONObject jsonObject = jsonArray.getJSONObject(i);
        // Each element is turned back into text for Gson, and its attachments are then parsed
        // separately and replace whatever Gson set.
        Comment comment = parseComment(jsonObject.toString());
        comment.setAttachments(parseAttachments(jsonObject.getJSONArray("attachments").toString()));
        list.add(comment);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return list;
  }

  /**
   * A null or empty response makes Gson return null, and setMessageStatus then throws
   * NullPointerException.
   */
  public Comment parseComment(String response) {
    Comment comment = gson.fromJson(response, Comment.class);
    comment.setMessageStatus(MessageStatu.SUCCESS);
    return comment;

  }

  /**
   * This and the single-object parsers below return null for a null or empty response.
   */
  public Requester parseRequester(String response) {
    return gson.fromJson(response, Requester.class);
  }

  public List<Attachment> parseAttachments(String response) {
    List<Attachment> list = new ArrayList<>();
    Type type = new TypeToken<ArrayList<Attachment>>() {
    }.getType();
    list = gson.fromJson(response, type);
    return list;
  }

  public IMUser parseIMUser(String response) {
    return gson.fromJson(response, IMUser.class);
  }

  public AIRobot parseAIRobot(String response) {
    return gson.fromJson(response, AIRobot.class);
  }

  public Agent parseAgent(String response) {
    return gson.fromJson(response, Agent.class);
  }

  public Post parsePost(String response){
    return gson.fromJson(response,Post.class);
  }
}
