/*
 * Collects the string keys, event names, HTTP method names and file extensions used in the chat
 * client's JSON messages and requests. The class holds only constants. The upload task uses
 * KEY_EMAIL and KEY_APPID as form field names, and KEY_UPLOAD_TAG as the key it adds to upload
 * results.
 */
package com.zaldarix.model;

public class FieldItem {
    public static final String KEY_USER_ID = "user_id";
    /**
     * appid and email become the two text fields of an upload. The upload task's TreeMap sorts by
     * these values, so the appid part is written first.
     */
    public static final String KEY_APPID = "appid";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_CHAT_ID = "chat_id";
    public static final String KEY_ASC = "asc";
    public static final String KEY_ROLE = "role";
    public static final String KEY_AI_MESSAGE = "ai_message";
    public static final String KEY_MESSAGES = "messages";
    public static final String KEY_VISITOR = "visitor";
    public static final String KEY_AGENT = "agent";
    public static final String KEY_DISPLAY_NAME = "display_name";
    public static final String KEY_STATUS = "status";
    public static final String KEY_AGENTS = "agents";
    public static final String KEY_WELCOME_MSG = "welcome_msg";
    public static final String KEY_LISTEN_ONLINE_MSG = "listen_online_msg";
    public static final String KEY_LISTEN_OFFLINE_MSG = "listen_offline_msg";
    public static final String KEY_CREATED = "created";
    public static final String KEY_MSG = "msg";
    public static final String KEY_TYPE = "type";
    public static final String KEY_IS_READ = "is_read";
    /**
     * Although it sits among keys, this is a file extension; CharItem holds the same value as
     * EXT_GIF_LOWER.
     */
    public static final String EXT_GIF = "gif";
    public static final String KEY_CHAT_RATING = "chat_rating";
    public static final String KEY_RATING = "rating";
    public static final String KEY_ACTION = "action";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_DOCUMENTS = "documents";
    public static final String KEY_HISTORY = "history";
    public static final String KEY_V = "v";
    public static final String KEY_PARAMS = "params";
    public static final String KEY_SETTING = "setting";
    public static final String KEY_FARCE = "farce";
    public static final String KEY_CHATTING = "chatting";
    public static final String KEY_QUEUE = "queue";
    public static final String KEY_NONE = "none";
    /**
     * Same value as CharItem.KEY_INDEX; the two constants are independent, so changing one does
     * not change the other.
     */
    public static final String KEY_INDEX = "index";
    public static final String KEY_CANCEL_QUEUE = "cancel_queue";
    public static final String KEY_CURRENT_AGENT = "current_agent";
    public static final String KEY_VISITOR_ID = "visitor_id";
    public static final String KEY_EVENT = "event";
    public static final String KEY_HISTORY_MSG = "history_msg";
    public static final String KEY_REQUEST = "request";
    public static final String KEY_METHOD = "method";
    public static final String KEY_QUEUE_UPDATE = "queue_update";
    /**
     * Same value as CharItem.KEY_URL.
     */
    public static final String KEY_URL = "url";
    public static final String KEY_BODY = "body";
    /**
     * Upper-case method names, as HTTP expects them.
     */
    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";
    public static final String KEY_SEND_MESSAGE = "send_message";
    public static final String KEY_AGENT_IDS = "agent_ids";
    public static final String KEY_FORCE = "force";
    /**
     * The upload task's failure JSON puts its text under this key.
     */
    public static final String KEY_MESSAGE = "message";
    /**
     * Event names use a dotted form, unlike the snake_case keys.
     */
    public static final String EVENT_CHAT_UPLOAD = "chat.upload";
    /**
     * Capitalized, unlike the other keys. JSON key lookups are case-sensitive, so the exact casing
     * matters.
     */
    public static final String KEY_UPLOAD = "Upload";
    public static final String KEY_SIZE = "size";
    public static final String KEY_METADATA = "metadata";
    public static final String KEY_DATE = "date";
    public static final String EVENT_CHAT_MSG = "chat.msg";
    public static final String KEY_HAS_ONLINE_AGENT = "has_online_agent";
    public static final String KEY_UPLOAD_ID = "upload_id";
    public static final String KEY_UPLOAD_TOKEN = "upload_token";
    /**
     * The upload task adds this key to every JSON result it posts, success or error, holding the
     * tag given to its constructor.
     */
    public static final String KEY_UPLOAD_TAG = "upload_tag";
    public static final String EVENT_CHAT_SYSTEM = "chat.system";
    public static final String KEY_DEVICE_TOKEN = "device_token";
    public static final String EVENT_SDK_PUSH = "sdk.push";
    /**
     * Lower case only, unlike CharItem, which also lists the upper-case variants.
     */
    public static final String EXT_PNG = "png"; //文件后缀名
    public static final String EXT_JPG = "jpg"; //文件后缀名
    public static final String EXT_JPEG= "jpeg"; //文件后缀名
    public static final String KEY_TOKEN = "token";  //token
    public static final String KEY_DATA = "data";
    /**
     * Same value as CharItem.KEY_PATH.
     */
    public static final String KEY_PATH = "path";  //文件path
    /**
     * Recordings are expected to end in this suffix.
     */
    public static final String EXT_AMR= "amr";  //录音文件后缀
    public static final String KEY_NAME = "name";
    public static final String KEY_NUM = "num";
    public static final String KEY_NOTES= "notes";
    public static final String KEY_ONLINE = "online";
    public static final String KEY_PHONE = "phone";
    public static final String KEY_VID= "vid";
    public static final String KEY_KF5_USER_ID = "kf5_user_id";
    public static final String KEY_SUCCESS = "success";
    public static final String KEY_FROM = "from";
    public static final String KEY_KCHATID = "kchatid";
    public static final String KEY_ASSIGN_AGENT = "assign_agent";
    public static final String KEY_COMPANY_ID = "company_id";
    /**
     * The upload task's failure JSON puts its numeric code, -100 or -200, under this key.
     */
    public static final String KEY_ERROR ="error";
    public static final String KEY_VALUE ="value";
    public static final String KEY_ID ="id";
    public static final String KEY_FROM_ID ="from_id";
    public static final String KEY_QUERY = "query";
    public static final String KEY_ORDER = "order";
    public static final String KEY_DESC = "desc";



}
