/*
 * Holds one chat message's state as mutable fields with plain accessors. This covers its text
 * forms, type, timestamp, read and sent flags, send status, state, progress and duration, and for
 * uploads an Upload record, upload id and tag. It is Serializable through BaseModel, so every
 * field type, including MessageType, must also be serializable for a message to serialize.
 */
package com.zaldarix.model;

public class IMMessage extends BaseModel {

    /**
     * Each Serializable class has its own serialVersionUID; this one fixes IMMessage's version
     * separately from BaseModel's.
     */
    private static final long serialVersionUID = 1L;

    private boolean read;

    private int messageId;

    /**
     * Upload implements Serializable, so an attached upload is serialized along with the message.
     */
    private Upload upload;

    private String type;

    /**
     * content, text and message are three separate strings, and nothing in this class links them.
     */
    private String content;

    private int sendStatus;

    /**
     * Can be matched against the upload_tag value that the upload task adds to its result JSON.
     */
    private String uploadTag;

    private long timestamp;

    private String text;

    private String message;

    private int msgState;

    private int duration;

    private boolean sent;

    private int progress;

    /**
     * Unlike type, which is a String, this holds a MessageType. The two are set independently, and
     * nothing here keeps them consistent.
     */
    private MessageType messageType;
    private int chatId;
    private int uploadId;

    public int getChatId() {
        return chatId;
    }

    public void setChatId(int chatId) {
        this.chatId = chatId;
    }

    public int getUploadId() {
        return uploadId;
    }

    public void setUploadId(int uploadId) {
        this.uploadId = uploadId;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    public void setMessageType(MessageType messageType) {
        this.messageType = messageType;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public boolean isSent() {
        return sent;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public Upload getUpload() {
        return upload;
    }

    public void setUpload(Upload upload) {
        this.upload = upload;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getMsgState() {
        return msgState;
    }

    public void setMsgState(int msgState) {
        this.msgState = msgState;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getUploadTag() {
        return uploadTag;
    }

    public void setUploadTag(String uploadTag) {
        this.uploadTag = uploadTag;
    }
}
