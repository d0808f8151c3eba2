/*
 * Turns server JSON into app model objects, using the inherited getters so that missing keys
 * become null, 0, -100 or false instead of exceptions. Each single-item creator builds one object
 * from one JSONObject and, for null input, returns an empty object rather than null. The list
 * creators take a named array ("messages", "history", "agents") out of a response and pass each
 * element through the item creator. createIMMessage does the most work: it works out direction,
 * message kind and upload details from the "role", "type" and nested "Upload" fields.
 */
package com.cyvelix.model.service;

import android.text.TextUtils;

import com.zaldarix.model.Agent;
import com.zaldarix.model.IMMessage;
import com.zaldarix.model.MessageType;
import com.zaldarix.model.Upload;
import com.cyvelix.model.Attachment;
import com.cyvelix.model.Category;
import com.cyvelix.model.Comment;
import com.cyvelix.model.Forum;
import com.cyvelix.model.MessageResult;
import com.cyvelix.model.MessageStatu;
import com.cyvelix.model.Post;
import com.cyvelix.model.TicketField;
import com.cyvelix.model.User;
import com.cyvelix.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KFSDKEntityBuilder extends EntityBuilder {
    /**
     * There is no null check, but the getters are null-safe: a null object gives status -100 and
     * message null, and the raw object, null or not, is kept on the result.
     */
    public static MessageResult parseMessageResult(JSONObject object) throws JSONException {
        MessageResult result = new MessageResult();
        result.setStatus(getInteger(object, "status"));
        result.setMessage(getString(object, "message"));
        result.setJsonObject(object);
        return result;
    }

    /**
     * Unlike the creators below, this has no null check; null input still gives an empty Post
     * because each getter returns null.
     */
    public static Post createPost(JSONObject json) {
        Post item = new Post();
        item.setId(getString(json, "id"));
        item.setTitle(getString(json, "title"));
        item.setContent(getString(json, "content"));
        item.setCreatedAt(getString(json, "created_at"));
        return item;
    }

    /**
     * Creates User object from parsed JSONObject
     */
    public static User createUser(JSONObject json) throws JSONException {
        User item = new User();
        if (json != null) {
            item.setEmail(getString(json, "email"));
            item.setId(getString(json, "id"));
            item.setJwtOverdue(getBoolean(json, "isJWTOverdue"));
            item.setJwtToken(getString(json, "jwttoken"));
            item.setName(getString(json, "name"));
            item.setPhoto(getString(json, "photo"));
            item.setStatus(getString(json, "status"));
        }
        return item;
    }

    /**
     * Creates Category object from parsed JSONObject
     */
    public static Category createCategory(JSONObject json) throws JSONException {
        Category item = new Category();
        if (json != null) {
            item.setId(getString(json, "id"));
            item.setTitle(getString(json, "title"));
        }
        return item;
    }

    /**
     * Creates Forum object from parsed JSONObject
     */
    public static Forum createForum(JSONObject json) throws JSONException {
        Forum item = new Forum();
        if (json != null) {
            item.setId(getString(json, "id"));
            item.setCategoryId(getString(json, "category_id"));
            item.setTitle(getString(json, "title"));
        }
        return item;
    }

    /**
     * The JSON key "name" is stored as the file name.
     */
    public static Attachment createAttachment(JSONObject json) throws JSONException {
        Attachment item = new Attachment();
        if (json != null) {
            item.setContentUrl(getString(json, "content_url"));
            item.setToken(getString(json, "token"));
            item.setFileName(getString(json, "name"));
        }
        return item;
    }

    /**
     * Creates Comment object, with its attachments, from parsed JSONObject
     */
    public static Comment createComment(JSONObject json) throws JSONException {
        Comment comment = new Comment();
        if (json != null) {
            comment.setContent(getString(json, "content"));
            comment.setAuthorName(getString(json, "author_name"));
            comment.setCreatedAt(getString(json, "created_at"));
            // Only comments built from a non-null object are marked SUCCESS.
            comment.setMessageStatus(MessageStatu.SUCCESS);
        }
        // Attachments are read outside the null check. A null json or a missing
        // "attachments" array leaves them unset.
        JSONArray array = getJsonArray(json, "attachments");
        if (array != null) {
            List<Attachment> attachments = new ArrayList<Attachment>();
            for (int i = 0; i < array.length(); i++) {
                // An element that is not an object throws JSONException out of createComment.
                attachments.add(createAttachment(array.getJSONObject(i)));
            }
            comment.setAttachments(attachments);
        }
        return comment;
    }

    /**
     * A missing or non-numeric "id" gives -100; "required" comes from the "enduser_required" key
     * and is true only for the text "true".
     */
    public static TicketField createTicketField(JSONObject json) throws JSONException {
        TicketField item = new TicketField();
        item.setId(getInteger(json, "id"));
        item.setName(getString(json, "name"));
        item.setRequired(getBoolean(json, "enduser_required"));
        item.setTitle(getString(json, "title"));
        String typeStr = getString(json, "type");
        item.setType(typeStr);
        return item;
    }

    /**
     * A null array gives an empty list. A non-object element throws JSONException, which reaches
     * the caller and drops the whole list, unlike the message and agent list builders.
     */
    public static List<TicketField> createTicketFields(JSONArray array) throws JSONException {
        List<TicketField> items = new ArrayList<>();
        int size;
        if (array != null) {
            size = array.length();
            for (int i = 0; i < size; i++) {
                items.add(createTicketField(array.getJSONObject(i)));
            }
        }
        return items;
    }

    public static IMMessage createIMMessage(JSONObject json) {
        IMMessage imMessage = new IMMessage();
        if (json != null) {
            // A missing chat_id or id becomes -100, and a missing "created" becomes 0.
            imMessage.setChatId(getInteger(json, "chat_id"));
            imMessage.setTimestamp(getLong(json, "created"));
            imMessage.setMessageId(getInteger(json, "id"));
            imMessage.setMessage(getString(json, "msg"));
            imMessage.setRead(getInteger(json, "is_read") != 0);
            imMessage.setType(getString(json, "type"));
            // 与发送时的 upload_tag 对应, 用于更新本地的发送状态
            imMessage.setUploadTag(getString(json, "upload_tag"));
            // Every parsed message ends with send status 0 and read set to true.
            imMessage.setSendStatus(0);
            imMessage.setRead(true);
            // TextUtils.equals accepts null, so only a role of exactly "agent" marks the message
            // as sent; a missing or other role gives false.
            if (TextUtils.equals("agent", getString(json, "role"))) {
                imMessage.setSent(true);
            } else {
                imMessage.setSent(false);
            }
            // The type string picks the kind: "chat.upload" is split further by the upload's file
            // type, "chat.system" gives SYSTEM, and anything else, including a null type, gives
            // TEXT.
            if (TextUtils.equals("chat.upload", imMessage.getType())) {
                imMessage.setUploadId(getInteger(json, "upload_id"));
                // The key "Upload" is capitalized and must match exactly. If it is absent,
                // createUpload returns an empty Upload, not null, so the getFileType call below
                // still runs.
                Upload upload = createUpload(getJsonObjectOrNull(json, "Upload"));
                imMessage.setUpload(upload);
                // This is null when the nested object has no "type" key, and it is passed to the
                // Utils checks as is.
                String type = upload.getFileType();
                if (Utils.isVoice(type)) {
                    imMessage.setMessageType(MessageType.VOICE);
                } else if (Utils.isImage(type)) {
                    imMessage.setMessageType(MessageType.IMAGE);
                } else {
                    // Any upload that is neither voice nor image counts as a file.
                    imMessage.setMessageType(MessageType.FILE);
                }
            } else if (TextUtils.equals("chat.system", imMessage.getType())) {
                imMessage.setMessageType(MessageType.SYSTEM);
            } else {
                imMessage.setMessageType(MessageType.TEXT);
            }
        }
        return imMessage;
    }

    /**
     * A null response or a missing "messages" key gives an empty list. An element that cannot be
     * read as an object is printed and skipped, and the rest are still parsed in order.
     */
    public static List<IMMessage> createIMMessages(JSONObject jsonObject) {
        List<IMMessage> messages = new ArrayList<>();
        JSONArray array = getJsonArray(jsonObject, "messages");
        if (array != null && array.length() > 0) {
            for (int i = 0, len = array.length(); i < len; i++) {
                try {
                    messages.add(createIMMessage(array.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return messages;
    }

    /**
     * Same as createIMMessages, but reads the "history" array.
     */
    public static List<IMMessage> createHistoryMessages(JSONObject jsonObject) {
        List<IMMessage> messages = new ArrayList<>();
        JSONArray array = getJsonArray(jsonObject, "history");
        if (array != null && array.length() > 0) {
            for (int i = 0, len = array.length(); i < len; i++) {
                try {
                    messages.add(createIMMessage(array.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return messages;
    }

    /**
     * A missing or unreadable id or size becomes -100.
     */
    public static Upload createUpload(JSONObject json) {
        Upload upload = new Upload();
        if (json != null) {
            upload.setId(getInteger(json, "id"));
            upload.setFileName(getString(json, "name"));
            // type 为文件后缀, 如 jpg、amr
            upload.setFileType(getString(json, "type"));
            upload.setUrl(getString(json, "url"));
            upload.setSize(getInteger(json, "size"));
        }
        return upload;
    }

    /**
     * The JSON "name" feeds both name and nickName; display_name is stored separately.
     */
    public static Agent createAgent(JSONObject json) {
        Agent agent = new Agent();
        if (json != null) {
            agent.setDisplayName(getString(json, "display_name"));
            agent.setId(getInteger(json, "id"));
            agent.setName(getString(json, "name"));
            agent.setNickName(getString(json, "name"));
        }
        return agent;
    }

    /**
     * Reads the "agents" array; a null or missing array gives an empty list, and elements that
     * cannot be read as objects are skipped.
     */
    public static List<Agent> createAgents(JSONObject jsonObject) {
        List<Agent> agents = new ArrayList<>();
        JSONArray array = getJsonArray(jsonObject, "agents");
        if (array != null && array.length() > 0) {
            for (int i = 0, len = array.length(); i < len; i++) {
                try {
                    agents.add(createAgent(array.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return agents;
    }
}
