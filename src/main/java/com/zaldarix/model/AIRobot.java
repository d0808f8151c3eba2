/*
 * Holds a chat robot's photo, name, enabled flag, chatting flag and status as Gson maps them from
 * JSON. Each field is bound to a snake_case key through SerializedName and exposed through plain
 * getters and setters, and toString prints the same keys with their values.
 */
package com.zaldarix.model;

import com.google.gson.annotations.SerializedName;

public class AIRobot {

    /**
     * SerializedName takes these compile-time constants, so renaming a KEY_ constant's value
     * changes the JSON key that the field reads and writes.
     */
    @SerializedName(value = KEY_ROBOT_PHOTO)
    private String robotPhoto;
    @SerializedName(value = KEY_CHATTING)
    private boolean chatting;
    @SerializedName(value = KEY_ROBOT_NAME)
    private String robotName;
    @SerializedName(value = KEY_ROBOT_ENABLE)
    private boolean robotEnable;
    @SerializedName(value = KEY_STATUS)
    private String status;

    private final static String KEY_ROBOT_PHOTO = "robot_photo";
    private final static String KEY_CHATTING = "chatting";
    private final static String KEY_ROBOT_NAME = "robot_name";
    private final static String KEY_ROBOT_ENABLE = "robot_enable";
    private final static String KEY_STATUS = "status";

    public String getStatus() {
        return this.status;
    }
   public void setStatus(String status) {
       this.status = status;
   }

    public String getRobotPhoto() {
        return robotPhoto;
    }

    public void setRobotPhoto(String robotPhoto) {
        this.robotPhoto = robotPhoto;
    }

    public boolean isChatting() {
        return chatting;
    }

    public void setChatting(boolean chatting) {
        this.chatting = chatting;
    }

    public String getRobotName() {
        return robotName;
    }

    public void setRobotName(String robotName) {
        this.robotName = robotName;
    }

    public boolean isRobotEnable() {
        return robotEnable;
    }

    public void setRobotEnable(boolean robotEnable) {
        this.robotEnable = robotEnable;
    }

    @Override
    public String toString() {
        // Only the photo value is wrapped in slashes, and no separator follows the later values,
        // so the output reads like robot_photo=/p/chatting=falserobot_name=Bob.
        return KEY_ROBOT_PHOTO +"=/" + robotPhoto +"/"
                + KEY_CHATTING +"="+chatting+ KEY_ROBOT_NAME+"="+robotName
                + KEY_ROBOT_ENABLE + "="+robotEnable + KEY_STATUS+"="+status;
    }
}
