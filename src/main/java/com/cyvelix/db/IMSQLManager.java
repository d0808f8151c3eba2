/*
 * Stores chat messages in one SQLite table and turns them back into IMMessage objects. Every
 * public method is static and works through one lazily created instance of this class, which uses
 * the database handle that SQLManager keeps. Writes map IMMessage fields to columns and store the
 * sent and read flags inverted, as 0 for true. parseCursor undoes that mapping and derives a
 * MessageType from message_type and file_type. Rows are matched by mark or by message_id,
 * depending on the method. releaseInstance closes the database and drops the instance, so the next
 * call opens it again.
 */
package com.cyvelix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.zaldarix.model.IMMessage;
import com.zaldarix.model.MessageType;
import com.zaldarix.model.Upload;
import com.cyvelix.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import android.util.Log;

public class IMSQLManager extends SQLManager {

    /**
     * Set on the first getInstance call and cleared in release; the Context passed to that first
     * call is the one used to open the database, and later contexts are ignored while the instance
     * exists.
     */
    private static IMSQLManager instance;
    private static final String TAG = "KF5";
    private static String cachedKey = null;

    private IMSQLManager(Context context) {
        super(context);
    }

    private static IMSQLManager getInstance(Context context) {
        if (instance == null) {
            instance = new IMSQLManager(context);
        }
        return instance;
    }

    /**
     * 插入数据到数据库
     *
     * @param msg 消息类
     */
    public static void insertMessage(Context context, IMMessage msg) {
        // A null message is ignored, and any exception from the insert is caught and dropped, so a
        // failed insert returns normally.
        if (msg != null) {
            Log.d(TAG, "插入消息");
            ContentValues values = new ContentValues();
            try {
                values.put("chat_id", msg.getChatId());
                values.put("server_time", msg.getTimestamp());
                // Inverted flag: a sent message stores 0 and an unsent one 1, and parseCursor
                // reads 0 back as true; is_read below follows the same rule.
                values.put("is_com", msg.isSent() ? 0 : 1);
                values.put("message", msg.getMessage());
                values.put("is_read", msg.isRead() ? 0 : 1);
                values.put("message_id", msg.getMessageId());
                values.put("message_type", msg.getType());
                values.put("mark", msg.getUploadTag());
                values.put("state", msg.getSendStatus());
                // File columns are filled only when the message has a positive upload id and a
                // non-null Upload; otherwise file_type, url and file_name are left out of the row.
                if (msg.getUploadId() > 0) {
                    Upload upload = msg.getUpload();
                    if (upload != null) {
                        values.put("file_type", upload.getFileType());
                        values.put("url", upload.getUrl());
                        values.put("file_name", upload.getFileName());
                    }
                }
                getInstance(context).getDatabase().insert(DataBaseHelper.tableName, null, values);
            } catch (Exception e) {
            } finally {
                values.clear();
            }
        }
    }

    /**
     * 查询消息
     *
     * @param dateBefore date 起始时间
     */
    public static List<IMMessage> loadMessages(Context context, long dateBefore) {
        List<IMMessage> messages;
        Cursor searchCursor = null;
        boolean isReverse;
        // When DataBaseHelper.created is true, no query runs and an empty list is returned;
        // otherwise at most 18 rows are fetched.
        if (!DataBaseHelper.created) {
            // A non-positive dateBefore asks for the newest page: the 18 latest rows by
            // server_time, with ties broken by message_id and then id. That page is reversed later
            // so the list runs from oldest to newest.
            if (dateBefore <= 0) {
                isReverse = true;
                String sql = "SELECT * FROM " + DataBaseHelper.tableName
                        + " ORDER BY server_time DESC , message_id DESC , id DESC LIMIT 18";
                searchCursor = getInstance(context).getDatabase().rawQuery(sql, null);
            } else {
                // A positive dateBefore reads only rows strictly older than it and leaves the page
                // newest first; for example, dateBefore 1000 gives rows with server_time up to 999
                // in descending order.
                isReverse = false;
                String sql = "SELECT * FROM " + DataBaseHelper.tableName
                        + " WHERE server_time < ? ORDER BY server_time DESC , message_id DESC , id DESC LIMIT 18";

                searchCursor = getInstance(context).getDatabase().rawQuery(sql, new String[]{String.valueOf(dateBefore)});
            }
            // parseCursor closes searchCursor itself, on every path.
            messages = parseCursor(searchCursor, isReverse);
        } else {
            messages = new ArrayList<>();
        }

        return messages;
    }

    /**
     * 更改消息发送状态
     */
    public static void updateState(Context context, String mark, int newState) {
        // Every row carrying this mark gets the new state; if no row matches, nothing changes and
        // no error is raised.
        ContentValues values = new ContentValues();
        try {
            values.put("state", newState);
            getInstance(context).getDatabase().update(DataBaseHelper.tableName, values, "mark = ?", new String[]{mark});
        } catch (Exception e) {
            Log.e(TAG, "updateState failed", e);
        } finally {
            values.clear();
        }
    }

    /**
     * 更改消息内容
     */
    public static void updateMessage(Context context, String mark, String content) {
        ContentValues contentValues = new ContentValues();
        try {
            // Only the message column is changed, and a failure is dropped without logging.
            contentValues.put("message", content);
            getInstance(context).getDatabase().update(DataBaseHelper.tableName, contentValues, "mark = ?", new String[]{mark});
        } catch (Exception e) {
        } finally {
            contentValues.clear();
        }
    }

    /**
     * 更改消息阅读状态
     */
    public static void updateRead(Context context, String messageId, boolean isRead) {
        Log.d(TAG, "修改阅读状态");
        try {
            ContentValues upValues = new ContentValues();
            // Stores 0 for read and 1 for unread, matching insertMessage and parseCursor.
            upValues.put("is_read", isRead ? 0 : 1);
            getInstance(context).getDatabase().update(DataBaseHelper.tableName, upValues, "message_id = ?", new String[]{messageId});
        } catch (Exception ex) {
        }
    }

    /**
     * 根据messageId删除某一条数据
     */
    public static void deleteByMessageId(Context context, String messageId) {
        Log.d(TAG, "删除数据");
        try {
            // Removes every row with this message_id, not just the first.
            getInstance(context).getDatabase().delete(DataBaseHelper.tableName, "message_id = ?", new String[]{messageId});
        } catch (Exception e) {
        }
    }

    /**
     * 根据mark和时间戳删除某一条数据
     */
    public static void deleteByMarkAndTime(Context context, String mark, long date) {
        Log.d(TAG, "删除数据");
        try {
            // Both mark and server_time must match; the time is bound as the string form of the
            // long, so 1700 is passed as "1700".
            getInstance(context).getDatabase().delete(DataBaseHelper.tableName, "mark = ? and server_time = ?", new String[]{mark, String.valueOf(date)});
        } catch (Exception e) {
        }
    }

    /**
     * 删除某个消息类型
     */
    public static void deleteVoiceMessages(Context context) {
        Log.d(TAG, "删除某个消息类型数据");
        try {
            // Matches file_type "amr", the same value parseCursor maps to MessageType.VOICE, so
            // every voice row goes whatever its mark or state.
            getInstance(context).getDatabase().delete(DataBaseHelper.tableName, "file_type = ?", new String[]{"amr"});
        } catch (Exception e) {
        }
    }

    /**
     * 删除某个mark的数据
     */
    public static void deleteByMark(Context context, String mark) {
        Log.d(TAG, "删除某个消息类型");
        try {
            getInstance(context).getDatabase().delete(DataBaseHelper.tableName, "mark = ?", new String[]{mark});
        } catch (Exception e) {
        }
    }

    /**
     * 删除数据库中发送失败的消息
     */
    public static void deleteFailedMessage(Context context, String content, String mark) {
        Log.d(TAG, "删除发送失败的消息");
        try {
            // A row is removed only if it matches both the mark and the exact message text.
            getInstance(context).getDatabase().delete(DataBaseHelper.tableName, "mark = ? and message = ?", new String[]{mark, content});
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void updateMessageByMark(Context context, String mark, IMMessage msg) {
        Log.d(TAG, "通过标示更新状态");
        ContentValues values = new ContentValues();
        try {
            values.put("chat_id", msg.getChatId());
            values.put("server_time", msg.getTimestamp());
            values.put("is_com", msg.isSent() ? 0 : 1);
            // The message column is rewritten only for type "chat.msg", so other rows keep their
            // stored text; file_name is never among the updated columns.
            if (TextUtils.equals("chat.msg", msg.getType())) {
                values.put("message", msg.getMessage());
            }
            values.put("is_read", msg.isRead() ? 0 : 1);
            values.put("message_id", msg.getMessageId());
            values.put("message_type", msg.getType());
            values.put("mark", msg.getUploadTag());
            values.put("state", msg.getSendStatus());
            // Same rule as insertMessage: url and file_type are set only for a positive upload id
            // with a non-null Upload.
            if (msg.getUploadId() > 0) {
                Upload upload = msg.getUpload();
                if (upload != null) {
                    values.put("file_type", upload.getFileType());
                    values.put("url", upload.getUrl());
                }
            }
            // Every row with the old mark is rewritten, including its mark, which becomes
            // msg.getUploadTag().
            getInstance(context).getDatabase().update(DataBaseHelper.tableName, values, "mark"
                    + " = ?", new String[]{mark});
        } catch (Exception e) {
        } finally {
            values.clear();
        }
    }

    /**
     * 查询消息是否被阅读
     */
    public static String queryIsRead(Context context, String messageId) {
        // Defaults to "0" when no row matches, and "0" is also the stored value for a read
        // message, so a missing id and a read message return the same string.
        String isRead = "0";
        String sql1 = "select * from " + DataBaseHelper.tableName + " where "
                + "message_id= ?";
        Cursor cursor = getInstance(context).getDatabase().rawQuery(sql1, new String[]{messageId});
        // If several rows share the id, only the first one is read.
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                isRead = cursor.getString(cursor.getColumnIndex("is_read"));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return isRead;
    }

    /**
     * Builds one IMMessage per cursor row; if an exception occurs mid-loop, it is printed and the
     * messages built so far are returned.
     */
    private static List<IMMessage> parseCursor(Cursor searchCursor, boolean reverse) {
        Log.d(TAG, "查询数据");
        List<IMMessage> messages = new ArrayList<>();
        int counts = searchCursor.getCount();
        // An empty result returns an empty list at once, after closing the cursor.
        if (counts == 0 || !searchCursor.moveToFirst()) {
            searchCursor.close();
            return messages;
        }
        try {
            for (int i = 0; i < counts; i++) {
                IMMessage temp = new IMMessage();
                temp.setMessageId(searchCursor.getInt(searchCursor
                        .getColumnIndexOrThrow("message_id")));
                temp.setChatId(searchCursor.getInt(searchCursor
                        .getColumnIndexOrThrow("chat_id")));
                temp.setTimestamp(searchCursor.getLong(searchCursor
                        .getColumnIndexOrThrow("server_time")));
                temp.setMessage(searchCursor.getString(searchCursor
                        .getColumnIndexOrThrow("message")));
                // A column value of 0 means true for both read and sent, which undoes the
                // inversion used when writing.
                temp.setRead(searchCursor.getInt(searchCursor
                        .getColumnIndexOrThrow("is_read")) == 0);
                temp.setSent(searchCursor.getInt(searchCursor
                        .getColumnIndexOrThrow("is_com")) == 0);
                temp.setUploadTag(searchCursor.getString(searchCursor
                        .getColumnIndexOrThrow("mark")));
                String mType = searchCursor.getString(searchCursor.getColumnIndexOrThrow("message_type"));
                temp.setType(mType);
                if (TextUtils.equals("chat.upload", mType)) {
                    // Upload rows reduce their state to 0 or -1: a stored 0 stays 0, and any other
                    // value, such as 2, becomes -1. Other message types keep the stored state
                    // unchanged.
                    if (searchCursor.getInt(searchCursor.getColumnIndexOrThrow("state")) != 0) {
                        temp.setSendStatus(-1);
                    } else {
                        temp.setSendStatus(0);
                    }
                } else {
                    temp.setSendStatus(searchCursor.getInt(searchCursor.getColumnIndexOrThrow("state")));
                }
                if (TextUtils.equals("chat.upload", mType)) {
                    Upload upload = new Upload();
                    String type = searchCursor.getString(searchCursor
                            .getColumnIndexOrThrow("file_type"));
                    upload.setFileType(type);
                    upload.setUrl(searchCursor.getString(searchCursor
                            .getColumnIndexOrThrow("url")));
                    upload.setFileName(searchCursor.getString(searchCursor
                            .getColumnIndexOrThrow("file_name")));
                    temp.setUpload(upload);
                    // File type "amr" gives VOICE, a type that Utils.isImageType accepts gives
                    // IMAGE, and anything else gives FILE.
                    if (TextUtils.equals("amr", type)) {
                        temp.setMessageType(MessageType.VOICE);
                    } else if (Utils.isImageType(type)) {
                        temp.setMessageType(MessageType.IMAGE);
                    } else {
                        temp.setMessageType(MessageType.FILE);
                    }
                } else {
                    // Non-upload rows become SYSTEM for "chat.system" and TEXT for every other
                    // message_type.
                    if (TextUtils.equals("chat.system", mType)) {
                        temp.setMessageType(MessageType.SYSTEM);
                    } else {
                        temp.setMessageType(MessageType.TEXT);
                    }

                }
                messages.add(temp);
                searchCursor.moveToNext();
            }
            // reverse reorders the list in place, so its return value is not needed here.
            if (reverse) {
                reverse(messages);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            searchCursor.close();
        }
        return messages;
    }

    /**
     * Copies the items out, clears the original list and adds them back from last to first, so [a,
     * b, c] becomes [c, b, a] in the same list object the caller holds.
     */
    private static List<IMMessage> reverse(final List<IMMessage> messages) {
        final List<IMMessage> tempList = new ArrayList<>();
        tempList.addAll(messages);
        messages.clear();
        for (int i = tempList.size() - 1; i >= 0; i--) {
            messages.add(tempList.get(i));
        }
        return messages;
    }

    /**
     * 查询最后一条消息的时间戳
     */
    public static long queryLastServerTime(Context context) {
        // Reads the row with the highest id, not the highest server_time; returns 0 when the table
        // is empty or the query fails.
        String sql = "select * from " + DataBaseHelper.tableName
                + " order by id DESC limit 1";
        long chatDate = 0;
        Cursor cursor = null;
        try {
            cursor = getInstance(context).getDatabase().rawQuery(sql, null);
            if (cursor != null && cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    chatDate = cursor.getLong(cursor
                            .getColumnIndexOrThrow("server_time"));
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return chatDate;
    }

    /**
     * 查看是否存在某一条messageId
     */
    public static boolean existsMessageId(Context context, int messageId) {
        // Becomes true as soon as one row matches; any failure is printed and reported as false.
        boolean isExists = false;
        String sql = "select * from " + DataBaseHelper.tableName + " where "
                + "message_id=" + messageId;
        Cursor cursor = null;
        try {
            cursor = getInstance(context).getDatabase().rawQuery(sql, null);
            if (cursor != null && cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    isExists = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isExists;
    }

    /**
     * 查看是否存在某一条mark
     */
    public static boolean existsMark(Context context, String mark) {
        // Same check as existsMessageId, keyed on mark and with the value bound as a parameter.
        boolean isExists = false;
        String sql = "select * from " + DataBaseHelper.tableName + " where "
                + "mark=?";
        Cursor cursor = null;
        try {
            cursor = getInstance(context).getDatabase().rawQuery(sql, new String[]{mark});
            if (cursor != null && cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    isExists = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isExists;
    }

    /**
     * 查看最后一条messageId
     */
    public static int queryLastMessageId(Context context) {
        String sql = "select * from " + DataBaseHelper.tableName
                + " order by message_id DESC limit 1";
        // Stays 0 when the table is empty or the query fails, so 0 also means that no message id
        // is stored.
        int messageId = 0;
        Cursor cursor = null;
        try {
            cursor = getInstance(context).getDatabase().rawQuery(sql, null);
            if (cursor != null && cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    messageId = cursor.getInt(cursor
                            .getColumnIndexOrThrow("message_id"));
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return messageId;
    }

    // -----------------------------------------------------------------------
    // ---------------------------关闭数据库--------------------------------------
    // -----------------------------------------------------------------------
    @Override
    protected void release() {
        // super.release closes the helper and the database and drops the helper; clearing instance
        // then makes the next getInstance build a new object, which runs SQLManager's setup again.
        super.release();
        instance = null;
        cachedKey = null;
    }

    /**
     * With no live instance, this call first creates one, which opens the database, and then
     * releases it.
     */
    public static void releaseInstance(Context context) {
        getInstance(context).release();
    }

}
