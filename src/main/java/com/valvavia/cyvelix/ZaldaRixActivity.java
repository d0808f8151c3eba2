/*
 * Runs a customer-support chat screen: it gets an IM user (from the server, or from preferences
 * when the hashed request parameters match the last run), binds MessageService with that identity,
 * and then reacts to socket events that EventBus delivers on the main thread. Every chat row lives
 * in mDataArrays, which the MessageAdapter renders directly. Outgoing text, image and voice rows
 * are appended with a seconds-based upload tag and send status 1, and later events find them by
 * that tag to mark them sent (0) or failed (-1). The bottom of the screen swaps between an AI
 * input panel, a queue input panel and the agent input panel through chained slide animations. A
 * keyboard tracker resizes the root frame and an emoji/others container from the window's visible
 * area. setUpData wires the views before the network request, and the stored messages load only
 * once the service connection arrives.
 */
package com.valvavia.cyvelix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.IBinder;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarix.adapter.MessageAdapter;
import com.zaldarix.adapter.listener.VoicePlayListener;
import com.zaldarix.emoji.EmojiconHandler;
import com.zaldarix.emojicon.emoji.Emojicon;
import com.zaldarix.internet.DownLoadAPI;
import com.zaldarix.model.AIRobot;
import com.zaldarix.model.Agent;
import com.zaldarix.model.FilePath;
import com.zaldarix.model.IMMessage;
import com.zaldarix.model.MessageType;
import com.zaldarix.model.SocketConnectMessage;
import com.zaldarix.model.SocketStatus;
import com.zaldarix.model.Upload;
import com.zaldarix.service.MessageService;
import com.cyvelix.api.EmojiFragmentClickCallBack;
import com.cyvelix.config.ActivityUIConfigParamData;
import com.cyvelix.config.ChatActivityParamsConfig;
import com.cyvelix.config.ChatActivityUIConfig;
import com.cyvelix.config.CYVELIXActivityParamsManager;
import com.cyvelix.config.CYVELIXActivityUIManager;
import com.cyvelix.config.api.ZaldaRixActivityTopRightBtnCallBack;
import com.cyvelix.config.api.NoAgentOnlineDialogCallBack;
import com.cyvelix.config.api.RatingDialogItemClickCallBack;
import com.cyvelix.fragment.ChatByOtherFragment;
import com.cyvelix.fragment.EmojiFragment;
import com.cyvelix.image.ImageSelectorActivity;
import com.cyvelix.init.CYVELIXConfig;
import com.cyvelix.internet.HttpRequestManager;
import com.cyvelix.internet.HttpRequestParams;
import com.cyvelix.internet.presenter.contact.ZaldaRixActivityContact;
import com.cyvelix.internet.presenter.response.ZaldaRixActivityResponseAPI;
import com.cyvelix.internet.request.ZaldaRixActivityPresenter;
import com.cyvelix.model.IMUser;
import com.cyvelix.model.service.KFSDKEntityBuilder;
import com.cyvelix.model.service.ModelManager;
import com.cyvelix.utils.ByteArrayUtil;
import com.cyvelix.utils.FilePathUtils;
import com.cyvelix.utils.FileSizeUtil;
import com.cyvelix.utils.ImageLoaderManager;
import com.cyvelix.utils.ImageUtils;
import com.cyvelix.utils.MD5Utils;
import com.cyvelix.utils.SDKPreference;
import com.cyvelix.utils.Utils;
import com.cyvelix.view.AudioRecordButton;
import com.cyvelix.view.ChatDialog;
import com.cyvelix.view.ChatListView;
import com.cyvelix.view.EmojiconEditText;
import com.cyvelix.view.RatingDialog;
import com.cyvelix.view.TipPopwindow;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONObject;
import de.greenrobot.event.EventBus;
import android.support.v4.app.Fragment;

/**
 * The activity is its own listener for many sources: view clicks, list scrolling, emoji fragment
 * taps, the others fragment's choice, the popup menu, the presenter's IM-user responses, finished
 * voice recordings and rating dialog clicks. All of them end up either changing mDataArrays and
 * the panels or calling into messageService.
 */
@SuppressLint("NewApi")
public class ZaldaRixActivity extends BaseActivity implements View.OnClickListener,
        AbsListView.OnScrollListener, EmojiFragmentClickCallBack, ChatByOtherFragment.onChoiceListener,
        TipPopwindow.onPopwindowClickListener, ZaldaRixActivityResponseAPI, AudioRecordButton.AudioFinishRecorderListener,RatingDialog.OnRatingItemClickListener {

    /**
     * Values of showWhat, which records what currently owns the bottom area; 0 means nothing.
     * SHOW_EMOTION and SHOW_OTHER are stored in the ViewHolder of the emoji and others buttons,
     * and the click handler compares them with showWhat to decide whether to open or close a
     * panel.
     */
    public static final int SHOW_KEYBOARD = 0x01;
    public static final int SHOW_EMOTION = 16;
    public static final int SHOW_OTHER = 17;
    /**
     * Request codes for startActivityForResult: the camera capture and the image picker.
     * onActivityResult switches on these same two values, so a new source of images needs a new
     * code and a new case there.
     */
    private static final int CHOICE_IMG_FROM_CAMERA = 0x64;
    private static final int CHOICE_IMG_FROM_FILE = 0xc8;
    private LinearLayout queueLayout;
    /**
     * The one list behind the adapter. Event handlers read rows by the index carried in an event,
     * so removing or prepending rows shifts the positions of every later row.
     */
    private List<IMMessage> mDataArrays = new ArrayList<IMMessage>();
    private MessageAdapter mAdapter;
    private ChatListView listview;
    private ImageView imageViewEmoji, imageViewChatByVoice,backImg;
    private TextView tvTicket, tvName, textViewSend, btnAI,btnAIToAgent;
    private ImageView imageViewChatByOthers;
    private EmojiconEditText editTextAI;
    private TipPopwindow popwindow;
    private EmojiconEditText editText;
    private FrameLayout layoutContainer;
    private LinearLayout linearLayout,frameLayoutAgent,frameLayoutAI;
    private RelativeLayout layoutWithText;
    private LinearLayout layoutTitle;
    /**
     * Whether the send button is currently shown in place of the others button; it makes the
     * scale-in animation run once on each change from empty to non-empty text.
     */
    private boolean isChangeText = false;
    /**
     * Gates sending text, voice and images. Set true by AGENT_ONLINE, AGENT_ASSIGNED and an
     * INIT_REPLY that carries current_agent; set false by NO_AGENT_ONLINE, ASSIGN_AGENT_ERROR and
     * SESSION_ENDED.
     */
    private boolean isAgentOnline = false;
    /**
     * Set by QUEUE_POSITION, and by REQUEST_AGENT when no agent was requested yet. Once true,
     * later REQUEST_AGENT events only show a toast instead of starting another assignment.
     */
    public boolean isGetAgent;
    /**
     * Set only when ASSIGN_AGENT_ERROR arrives while the title is visible. It lets the voice,
     * emoji and others buttons open their panels without an online agent, and it keeps a touch on
     * the record button from requesting an agent again.
     */
    private boolean isGetAgentError = false;
    private AudioRecordButton recordButton;
    private File picFile;
    private ChatActivityUIConfig activityUIConfig;
    private ZaldaRixActivityPresenter zaldaRixActivityRequestAPI;
    /**
     * One-shot guard for sendGetAgentAgain, so typing or tapping asks the service for an agent
     * only once. SESSION_ENDED clears it, which allows a fresh request after a session ends.
     */
    private boolean hasGetAgent;
    /**
     * Built the first time CANCEL_QUEUE arrives and reused after that; AGENT_ASSIGNED dismisses it
     * if it is still showing.
     */
    private ChatDialog dialogCancelQueue;

    /**
     * 获取底部导航栏高度
     */
    private static int getNavigationBarHeight(Context context) {
        // Looks up the platform's navigation bar height dimension by name. It returns 0 when the
        // resource id is not found or any lookup throws. detectKeyBoardState uses the result as
        // its threshold: a covered height above it counts as the soft keyboard.
        int result = 0;
        try {
            Resources res = context.getResources();
            int id = res.getIdentifier("navigation_bar_height",
                    "dimen", "android");
            if (id > 0) {
                result = res.getDimensionPixelSize(id);
            }
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    protected void setUpData() {
        // The order matters: the adapter and EventBus registration, then the listeners, the title
        // texts and the keyboard maps, and only then the network request, so whatever the request
        // triggers finds all of these already in place.
        super.setUpData();
        activityUIConfig = CYVELIXActivityUIManager.getChatActivityUIConfig();
        // The presenter receives this activity both as context and as the response callback, so
        // its results come back through onLoadIMUserResult and onError.
        zaldaRixActivityRequestAPI = new ZaldaRixActivityContact(this, this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initModel();
        bindListener();
        init();
        setViewInitialData();
        sendInternetRequest();
    }

    @Override
    protected String getLayoutName() {
        // The base class resolves the layout by this resource name rather than by a generated id.
        return "kf5_activity_chat";
    }

    @Override
    public void initView() {
        // A loading dialog opens before the views are looked up; the INIT_REPLY and SOCKET_ERROR
        // events close it.
        showDialog("正在加载...");
        // Every widget is found by resource name through the base class, and each result is cast
        // to the widget type the layout is expected to hold there. The three queue widgets are
        // fields declared near the end of the class.
        tvName = (TextView) getWidgetByName("kf5_textview_agent_name");
        linearLayout = (LinearLayout) getWidgetByName("kf5_root_view");
        editText = (EmojiconEditText) getWidgetByName("kf5_chat_with_text");
        textViewSend = (TextView) getWidgetByName("kf5_textview_send_message");
        imageViewEmoji = (ImageView) getWidgetByName("kf5_chat_by_emoji");
        imageViewChatByOthers = (ImageView) getWidgetByName("kf5_chat_by_others");
        listview = (ChatListView) getWidgetByName("kf5_listview");
        imageViewChatByVoice = (ImageView) getWidgetByName("kf5_chat_by_voice");
        layoutWithText = (RelativeLayout) getWidgetByName("kf5_layout_edittext_and_emoji");
        layoutContainer = (FrameLayout) getWidgetByName("kf5_layout_container");
        tvTicket = (TextView) getWidgetByName("kf5_textview_ticket");
        backImg = (ImageView) getWidgetByName("kf5_return_img");
        layoutTitle = (LinearLayout) getWidgetByName("kf5_title_layout");
        recordButton = (AudioRecordButton) getWidgetByName("kf5_recordButton");
        frameLayoutAgent = (LinearLayout) getWidgetByName("kf5_agent_frame_layout");
        frameLayoutAI = (LinearLayout) getWidgetByName("kf5_ai_frame_layout");
        editTextAI = (EmojiconEditText) getWidgetByName("kf5_ai_text_view");
        btnAI = (TextView) getWidgetByName("kf5_ai_textview_send_message");
        btnAIToAgent = (TextView) getWidgetByName("kf5_ai_to_agent_btn");
        queueEditText = (EditText) getWidgetByName("kf5_queue_edit_text");
        queueLayout = (LinearLayout) getWidgetByName("kf5_queue_layout");
        queueSendTextView = (TextView) getWidgetByName("kf5_queue_send_message");
    }

    /**
     * Applies two configuration objects to the title bar. Each override applies only when its
     * value differs from a default: the dark title colour, text size 22, right text size 20, text
     * colour -1, or resource id 0. The first exception prints its stack trace and skips every
     * override after it.
     */
    private void setViewInitialData() {
        try {
            if (activityUIConfig != null) {
                // The visibility of the agent name follows getShowVoice and the visibility of the
                // top-right text follows getShowEmoji. Later code checks tvName.isShown() before
                // writing status text into it.
                if (!activityUIConfig.getShowVoice()) {
                    tvName.setVisibility(View.INVISIBLE);
                }
                if (activityUIConfig.getShowEmoji()) {
                    if (!TextUtils.isEmpty(activityUIConfig.getTitle())) {
                        tvTicket.setText(activityUIConfig.getTitle());
                    }
                } else {
                    tvTicket.setVisibility(View.INVISIBLE);
                }
            }
            if (kf5ActivityUiConfig != null) {
                // With the defaults (a title size of 22, for example) nothing is touched, and the
                // sizes from the layout file remain.
                if (kf5ActivityUiConfig.getTitleColor() != ActivityUIConfigParamData.COLOR_TITLE_DARK) {
                    layoutTitle.setBackgroundColor(kf5ActivityUiConfig.getTitleColor());
                }
                int titleHeight = kf5ActivityUiConfig.getTitleBarHeight();
                if (titleHeight > 0) {
                    // Replacing the layout params with new LinearLayout params assumes that the
                    // title sits inside a LinearLayout parent; a titleHeight of 0 or less keeps
                    // the layout's own height.
                    layoutTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,titleHeight));
                }
                if (kf5ActivityUiConfig.getTitleTextSize() != 22) {
                    tvName.setTextSize(kf5ActivityUiConfig.getTitleTextSize());
                }
                if (kf5ActivityUiConfig.getTitleTextColor() != -1) {
                    tvName.setTextColor(kf5ActivityUiConfig.getTitleTextColor());
                }
                if (kf5ActivityUiConfig.getRightTextColorResId() > 0) {
                    // The colour state list is read twice: once to test it for null and once to
                    // apply it.
                    if(getResources().getColorStateList(kf5ActivityUiConfig.getRightTextColorResId()) != null){
                        tvTicket.setTextColor(getResources().getColorStateList(kf5ActivityUiConfig.getRightTextColorResId()));
                    }
                }
                if (kf5ActivityUiConfig.getRightTextSize() != 20) {
                    tvTicket.setTextSize(kf5ActivityUiConfig.getRightTextSize());
                }
                if (kf5ActivityUiConfig.getRightBackgroundResId() != 0) {
                    tvTicket.setBackgroundResource(kf5ActivityUiConfig.getRightBackgroundResId());
                }
                if (kf5ActivityUiConfig.getBackImageResId() != 0) {
                    backImg.setImageResource(kf5ActivityUiConfig.getBackImageResId());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindListener() {
        // The bar height has to be known before the global layout listener, registered later in
        // init, first calls detectKeyBoardState.
        mNavigationBarHeight = getNavigationBarHeight(this);
        backImg.setOnClickListener(this);
        editText.addTextChangedListener(textWatcher);
        // Touching the input scrolls the list to the bottom after a delay. Returning false lets
        // the EditText still handle the touch for focus and cursor placement.
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                listview.scrollToBottomDelayed();
                return false;
            }
        });
        imageViewChatByOthers.setOnClickListener(this);
        imageViewEmoji.setOnClickListener(this);
        textViewSend.setOnClickListener(this);
        listview.setOnScrollListener(this);
        imageViewChatByVoice.setOnClickListener(this);
        tvTicket.setOnClickListener(this);
        recordButton.setAudioFinishRecorderListener(this);
        // While no agent is online the touch is consumed, so recording never starts. The first
        // such touch asks for an agent unless an assignment error has already been reported.
        recordButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                boolean consumed = false;
                if (!isAgentOnline) {
                    consumed = true;
                    if (!isGetAgentError) {
                        sendGetAgentAgain();
                    }
                }
                return consumed;
            }
        });
        btnAI.setOnClickListener(this);
        btnAIToAgent.setOnClickListener(this);
        queueSendTextView.setOnClickListener(this);
        // Typing in the queue box asks for assignment once: the first change while not queued sets
        // isInWaitingQueue and calls assignAgent. Later edits do nothing until QUEUE_CANCELLED or
        // SESSION_ENDED clears the flag.
        queueEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(!isInWaitingQueue){
                    isInWaitingQueue = true;
                    messageService.assignAgent();
                }
            }
        });
    }

    private void initModel() {
        // The adapter holds this same list instance, so every change to mDataArrays shows up after
        // a notify call.
        mAdapter = new MessageAdapter(this, mDataArrays);
        // Registration routes SocketConnectMessage events to onEventMainThread; finish and
        // onDestroy both unregister behind an isRegistered check.
        EventBus.getDefault().register(this);
    }

    /**
     * Decides whether the cached IM user can be reused. It hashes the request parameter map (plus
     * any metadata) with MD5 and compares the result with the hash stored last time. If any of the
     * three user ids is empty, or the hashes differ, it stores the new hash and asks the server
     * for a user. Otherwise it binds the service with the stored ids. Example: unchanged
     * parameters and metadata give the same hash, so no request is sent and the stored user is
     * used.
     */
    private void sendInternetRequest() {
        ChatActivityParamsConfig paramsConfig = CYVELIXActivityParamsManager.getChatActivityParamsConfig();
        IMUser user = SDKPreference.getIMUser(activity);
        Map<String, String> paramsMap = HttpRequestParams.buildParamMap(activity);
        if (paramsConfig != null && !TextUtils.isEmpty(paramsConfig.getValue())) {
            paramsMap.put("metadata", paramsConfig.getValue());
        }
        // The hash is taken over the map's string form, so any change to a key or value gives a
        // different digest and forces a new request.
        String currentUserParams = MD5Utils.getMD5(paramsMap.toString());
        String lastUserParams = SDKPreference.getUserParams(activity);
        if (TextUtils.isEmpty(user.getAppId()) || TextUtils.isEmpty(user.getKchatId()) || TextUtils.isEmpty(user.getKf5UserId())) {
            SDKPreference.setUserParams(activity, currentUserParams);
            sendRequest(paramsConfig != null && !TextUtils.isEmpty(paramsConfig.getValue()) ? paramsConfig.getValue() : "");
        } else {
            if (TextUtils.equals(lastUserParams, currentUserParams)) {
                // This path takes the app id from the stored user info, while the server path in
                // onLoadIMUserResult uses the id of the returned user.
                bindMessageService(user.getKchatId(), user.getKf5UserId(), SDKPreference.getUserInfo(activity).getAppId());
            } else {
                SDKPreference.setUserParams(activity, currentUserParams);
                sendRequest(paramsConfig != null && !TextUtils.isEmpty(paramsConfig.getValue()) ? paramsConfig.getValue() : "");
            }
        }
    }

    private void sendRequest(String paramsValue) {
        // The request map holds only the metadata, if any; the presenter fills in the rest. Its
        // result arrives in onLoadIMUserResult.
        Map<String, String> paramsMap = new HashMap<String, String>();
        if (!TextUtils.isEmpty(paramsValue)) {
            paramsMap.put("metadata", paramsValue);
        }
        zaldaRixActivityRequestAPI.requestIMUser(false, "", paramsMap);
    }

    @Override
    protected void onDestroy() {
        // Both this method and finish run the same teardown. The unbind and the EventBus calls
        // tolerate a second call, through the swallowed exception and the isRegistered check.
        super.onDestroy();
        unBindMessageService();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Teardown lives here as well as in onDestroy, so it runs on every path that calls finish():
     * the back image, the back key and outside callers.
     */
    @Override
    public void finish() {
        super.finish();
        // The voice player is released only when initModel has run, which is what the adapter
        // check shows.
        if (mAdapter != null) {
            VoicePlayListener.getInstance().release();
        }
        // Unbinding here and again in onDestroy is harmless, because unBindMessageService swallows
        // the exception a second unbind throws.
        unBindMessageService();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (recordButton != null) {
            recordButton.release();
        }
    }

    /**
     * Whichever fragment is in the shared bottom container (emoji or others) is replaced. Both
     * buttons map to this one container, so the fragment alone decides which panel is shown.
     */
    private void changeFragment(Fragment f) {
        getSupportFragmentManager().beginTransaction().replace(getResID("kf5_layout_container"), f).commit();
    }

    /**
     * EventBus calls this method on the main thread because of its name, so each case touches
     * views directly. The switch runs on getWhat(), and each case casts getData() to the type it
     * expects for that status. Most cases swallow or print any cast or parse exception, which
     * leaves the screen unchanged.
     */
    public void onEventMainThread(final SocketConnectMessage kf) {
        if (kf != null) {
            switch (kf.getWhat()) {
                case SocketStatus.MESSAGE_RECEIVED:
                    try {
                        // A received message or image is appended at the end and the list scrolls
                        // down. Only the text case checks for null.
                        IMMessage message = (IMMessage) kf.getData();
                        if (message != null) {
                            handleMessageReceive(message);
                        }
                    } catch (Exception e) {
                    }
                    break;
                case SocketStatus.IMAGE_RECEIVED:
                    try {
                        IMMessage message = (IMMessage) kf.getData();
                        handleMessageReceive(message);
                    } catch (Exception e) {
                    }
                    break;
                // The first reply after connecting carries a status. With "chatting" it shows the
                // current agent if one is named, loads history, sends any shared content and
                // clears the stored queue message. With "queue" it shows the agent panel, restores
                // the stored queue message and asks for assignment. With "none" it opens the AI
                // panel when the robot is enabled, or otherwise asks for assignment, loads history
                // and slides in the queue panel.
                case SocketStatus.INIT_REPLY:
                    try {
                        closeDialog();
                        // tvName can be hidden by configuration; every status write first checks
                        // isShown, so a hidden title keeps its text.
                        if (tvName.isShown()) {
                            if (activityUIConfig != null && !TextUtils.isEmpty(activityUIConfig.getSendButtonText())) {
                                tvName.setText(activityUIConfig.getSendButtonText());
                            } else {
                                tvName.setText("正在分配客服...");
                            }
                        }
                        JSONObject jsonObject = (JSONObject) kf.getData();
                        AIRobot aiRobot = ModelManager.getInstance().parseAIRobot(jsonObject.toString());
                        if (TextUtils.equals("chatting", aiRobot.getStatus())) {
                            if (jsonObject.has("current_agent")) {
                                JSONObject agentObject = jsonObject.getJSONObject("current_agent");
                                Agent agent = ModelManager.getInstance().parseAgent(agentObject.toString());
                                tvName.setText(agent.getDisplayName());
                                isAgentOnline = true;
                            }
                            dealMessageData();
                            handleShareIntent();
                            // Clearing the stored queue text and tag keeps handleTemporaryMessage
                            // from adding that message again on a later queue reply.
                            SDKPreference.setQueue(getApplicationContext(), "", "");
                        } else if (TextUtils.equals("queue", aiRobot.getStatus())) {
                            if(!frameLayoutAgent.isShown()){
                                frameLayoutAgent.setVisibility(View.VISIBLE);
                            }
                            handleTemporaryMessage();
                            messageService.assignAgent();
                        } else if (TextUtils.equals("none", aiRobot.getStatus())) {
                            if (aiRobot.isRobotEnable()) {
                                if (tvName.isShown()) {
                                    tvName.setText(aiRobot.getRobotName());
                                }
                                if(!frameLayoutAI.isShown()){
                                    frameLayoutAI.setVisibility(View.VISIBLE);
                                }
                            } else {
                                messageService.assignAgent();
                                dealMessageData();
                                startQueueLayoutAnimation();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // The error payload is expected to be a String to show. If the cast fails, the
                // catch writes a fixed "not connected" text instead.
                case SocketStatus.SOCKET_ERROR:
                    try {
                        closeDialog();
                        if (tvName.isShown()) {
                            if (activityUIConfig != null && !TextUtils.isEmpty(activityUIConfig.getWelcomeText())) {
                                tvName.setText(activityUIConfig.getWelcomeText());
                            } else {
                                tvName.setText((String) kf.getData());
                            }
                        }
                    } catch (Exception e) {
                        if (tvName.isShown()) {
                            tvName.setText("未连接");
                        }
                    }
                    break;
                // Marks the agent offline and shows the no-agent prompt, whose behaviour is chosen
                // in showReminderDialog.
                case SocketStatus.NO_AGENT_ONLINE:
                    try {
                        if (tvName.isShown()) {
                            if (activityUIConfig != null && !TextUtils.isEmpty(activityUIConfig.getEmptyText())) {
                                tvName.setText(activityUIConfig.getEmptyText());
                            } else {
                                tvName.setText("没有客服在线");
                            }
                        }
                        isAgentOnline = false;
                        showReminderDialog();
                    } catch (Exception e) {
                    }
                    break;
                case SocketStatus.AGENT_ONLINE:
                    try {
                        Agent agent = (Agent) kf.getData();
                        if (tvName.isShown()) {
                            tvName.setText(agent.getDisplayName());
                        }
                        isAgentOnline = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // The payload is an upload tag. Only the first row with that tag is marked -1
                // (failed); a row at -1 is what the resend paths act on.
                case SocketStatus.SEND_TIMEOUT:
                    try {
                        String uploadTag = (String) kf.getData();
                        for (IMMessage message : mDataArrays) {
                            if (TextUtils.equals(uploadTag, message.getUploadTag())) {
                                message.setSendStatus(-1);
                                break;
                            }
                        }
                        mAdapter.notifyDataSetInvalidated();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // The index is captured when the event arrives and read only when the user
                // confirms. The old row is removed and a new row with a new tag is appended, and
                // the service replaces the old tag with it.
                case SocketStatus.RESEND_TEXT:
                    try {
                        showDialogWithTwoBtn("", "是否重发消息?", "取消", "重发", new OnDialogBtnClickCallBack() {
                            @Override
                            public void onRightBtnClick() {
                                int index = (Integer) kf.getData();
                                IMMessage message = mDataArrays.get(index);
                                mDataArrays.remove(message);
                                handleMessageResend(message.getMessage(), message.getUploadTag());
                            }

                            @Override
                            public void onLeftBtnClick() {
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // The payload is a row index. A cached copy named by the MD5 of the URL is tried
                // first, then a file with the upload's own name in the save directory, and the
                // remote URL only when neither exists.
                case SocketStatus.OPEN_IMAGE:
                    try {
                        int index = (Integer) kf.getData();
                        Upload upload = mDataArrays.get(index).getUpload();
                        Intent intent = new Intent();
                        intent.setClass(activity, ImageBrowerActivity.class);
                        // A local copy is tried first. The cached file is named by the MD5 of the
                        // URL plus the extension kept in Upload.fileType. The original file name is
                        // tried next, and the remote URL only after both.
                        File file = new File(FilePath.SAVE_DIR + MD5Utils.getMD5(upload.getUrl()) + "." + upload.getFileType());
                        if (file.exists()) {
                            intent.putExtra("url", file.getAbsolutePath());
                        } else {
                            File namedFile = new File(FilePath.SAVE_DIR + upload.getFileName());
                            if (namedFile.exists()) {
                                intent.putExtra("url", namedFile.getAbsolutePath());
                            } else {
                                intent.putExtra("url", upload.getUrl());
                            }
                        }
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Marks the first row whose tag matches the sent message as delivered (0).
                case SocketStatus.MESSAGE_SENT:
                    try {
                        IMMessage sentMessage = (IMMessage) kf.getData();
                        for (IMMessage message : mDataArrays) {
                            if (TextUtils.equals(message.getUploadTag(), sentMessage.getUploadTag())) {
                                message.setSendStatus(0);
                                break;
                            }
                        }
                        mAdapter.notifyDataSetInvalidated();
                    } catch (Exception e) {
                    }
                    break;
                // After confirmation, a file whose name already exists in the save directory is
                // not downloaded again; the user is only told where it is. Otherwise DownLoadAPI
                // fetches it by URL under the upload's file name.
                case SocketStatus.SAVE_FILE:
                    try {
                        showDialogWithTwoBtn("", "是否保存文件?", "取消", "保存", new OnDialogBtnClickCallBack() {
                            @Override
                            public void onRightBtnClick() {
                                int index = (Integer) kf.getData();
                                IMMessage message = mDataArrays.get(index);
                                if (message != null) {
                                    Upload upload = message.getUpload();
                                    if (upload != null) {
                                        if (new File(FilePath.SAVE_DIR + upload.getFileName()).exists()) {
                                            showToast("文件保存在:\n" + FilePath.SAVE_DIR);
                                        } else {
                                            DownLoadAPI.INSTANCE.downloadFile(activity, upload.getUrl(), upload.getFileName());
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onLeftBtnClick() {
                            }
                        });
                    } catch (Exception e) {
                    }
                    break;
                // Copies the text of the row at the event's index to the clipboard after
                // confirmation.
                case SocketStatus.COPY_TEXT:
                    try {
                        showDialogWithTwoBtn("", "是否复制文本?", "取消", "复制", new OnDialogBtnClickCallBack() {
                            @Override
                            public void onRightBtnClick() {
                                int index = (Integer) kf.getData();
                                Utils.copyText(mDataArrays.get(index).getMessage(), activity);
                                showToast("已复制");
                            }

                            @Override
                            public void onLeftBtnClick() {
                            }
                        });
                    } catch (Exception e) {
                    }
                    break;
                // Resending an image takes one of two routes. When the row's message field holds a
                // token and a tag, which happens after a successful upload, the service resends by
                // token with the current time in seconds. Otherwise the file named by the upload
                // in the save directory is uploaded again as a new row once the old stored row is
                // deleted; a missing file only shows a toast.
                case SocketStatus.RESEND_IMAGE:
                    try {
                        showDialogWithTwoBtn("", "是否重发图片?", "取消", "重发", new OnDialogBtnClickCallBack() {
                            @Override
                            public void onRightBtnClick() {
                                int index = (Integer) kf.getData();
                                IMMessage message = mDataArrays.get(index);
                                if (message != null) {
                                    String token = message.getMessage();
                                    String uploadTag = message.getUploadTag();
                                    if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(uploadTag)) {
                                        mDataArrays.remove(message);
                                        messageService.resendImage(token, uploadTag, System.currentTimeMillis() / 1000 + "");
                                    } else {
                                        Upload upload = message.getUpload();
                                        if (upload != null) {
                                            File file = new File(FilePath.SAVE_DIR + upload.getFileName());
                                            if (file.exists()) {
                                                mDataArrays.remove(message);
                                                messageService.deleteMessages(uploadTag);
                                                handleImageMessageSend(file.getAbsolutePath());
                                            } else {
                                                showToast("图片不存在");
                                            }
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onLeftBtnClick() {
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // The row is removed before either route is tried. A token plus an upload resends
                // by token; an upload without a token re-uploads the local file at its URL under a
                // new tag. When the file is missing, or there is no upload at all, the row stays
                // removed.
                case SocketStatus.RESEND_VOICE:
                    try {
                        showDialogWithTwoBtn("", "是否重发消息?", "取消", "重发", new OnDialogBtnClickCallBack() {
                            @Override
                            public void onRightBtnClick() {
                                int index = (Integer) kf.getData();
                                IMMessage message = mDataArrays.get(index);
                                mDataArrays.remove(message);
                                String token = message.getMessage();
                                Upload upload = message.getUpload();
                                if (!TextUtils.isEmpty(token) && upload != null) {
                                    handleVoiceMessageResend(token, upload.getUrl(), message.getUploadTag());
                                } else if (upload != null) {
                                    File file = new File(upload.getUrl());
                                    if (file.exists()) {
                                        handleVoiceSendWithPath(file.getAbsolutePath(), message.getUploadTag());
                                    } else {
                                        showToast("音频文件不存在");
                                    }
                                }
                            }

                            @Override
                            public void onLeftBtnClick() {
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // The server's index counts from zero, so an index of 2 updates the waiting row to
                // read position 3. Any status other than "online" is treated as no agent online.
                case SocketStatus.QUEUE_UPDATE:
                    try {
                        JSONObject jsonObject = (JSONObject) kf.getData();
                        if (TextUtils.equals("online", jsonObject.getString("status"))) {
                            updateQueueData("您处于排队中的第" + (jsonObject.getInt("index") + 1) + "位");
                        } else {
                            if (tvName.isShown()) {
                                tvName.setText("没有客服在线");
                            }
                            showReminderDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Puts the screen into queue mode. A non-negative index adds a waiting row 500 ms
                // later; for example an index of 0 is shown as position 1. A negative index only
                // changes the title. The queue panel slides in if it is not already visible.
                case SocketStatus.QUEUE_POSITION:
                    try {
                        isGetAgent = true;
                        isInWaitingQueue = true;
                        int index = (Integer) kf.getData();
                        if (index >= 0) {
                            if (tvName.isShown()) {
                                tvName.setText("排队中...");
                            }
                            handleWaitingInQueueMessage("您处于排队中的第" + (index + 1) + "位；");
                        } else {
                            if (tvName.isShown()) {
                                tvName.setText("没有客服在线");
                            }
                        }
                        if(!queueLayout.isShown()){
                            startQueueLayoutAnimation();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // After a reconnect, every row still at status 1 with type chat.msg is sent again
                // without being saved a second time. The test looks at status and type only, so
                // rows made by the queue, AI and waiting-row methods also match.
                case SocketStatus.RECONNECTED:
                    try {
                        for (IMMessage message : mDataArrays) {
                            if (message.getSendStatus() == 1) {
                                if (TextUtils.equals("chat.msg", message.getType())) {
                                    messageService.sendMessageWithoutSave(message);
                                }
                            }
                        }
                    } catch (Exception e) {

                    }
                    break;
                // The payload's "value" object gives the agent for the title and the list of
                // messages; each message is appended in order through handleMessageReceive.
                case SocketStatus.SYSTEM_MESSAGE:
                    try {
                        JSONObject jsonObject = (JSONObject) kf.getData();
                        Agent agent = KFSDKEntityBuilder.createAgent(jsonObject.getJSONObject("value").getJSONObject("agent"));
                        if (tvName.isShown()) {
                            tvName.setText(agent.getDisplayName());
                        }
                        List<IMMessage> list = KFSDKEntityBuilder.createIMMessages(jsonObject.getJSONObject("value"));
                        int size = list.size();
                        if (size >= 1) {
                            for (int i = 0; i < size; i++) {
                                IMMessage message = list.get(i);
                                handleMessageReceive(message);
                            }
                        }
                    } catch (Exception e) {
                    }
                    break;
                // Resets the queue state: it clears the stored queue message, removes the waiting
                // row, re-enables the queue input with its prompt and clears isInWaitingQueue, so
                // the next typing in the queue box starts assignment again.
                case SocketStatus.QUEUE_CANCELLED:
                    SDKPreference.setQueue(getApplicationContext(), "", "");
                    showToast("取消成功");
                    removeQueueWaitingView();
                    if (!queueEditText.isEnabled()) {
                        queueEditText.setEnabled(true);
                    }
                    queueEditText.setHint("请输入一段文字描述您的问题");
                    if (!queueSendTextView.isEnabled()) {
                        queueSendTextView.setEnabled(true);
                    }
                    isInWaitingQueue = false;
                    if (tvName.isShown()) {
                        tvName.setText("已取消排队");
                    }
                    break;
                // If an agent was already requested, the toast depends on whether the title still
                // shows the queuing text; a hidden title always gets the "assigned" toast.
                // Otherwise the AI panel gives way to the queue panel and assignment starts.
                case SocketStatus.REQUEST_AGENT:
                    if (isGetAgent) {
                        if (tvName.isShown()) {
                            if(TextUtils.equals("排队中...",tvName.getText().toString())) {
                                showToast("排队中...");
                            }else{
                                showToast("已分配客服");
                            }
                        }else{
                            showToast("已分配客服");
                        }
                    } else {
                        startAILayoutToQueueLayoutAnimation();
                        messageService.assignAgent();
                        isGetAgent = true;
                    }
                    break;
                // The error text and the slide back to the agent panel happen only when the title
                // is visible; isAgentOnline is cleared in either case.
                case SocketStatus.ASSIGN_AGENT_ERROR:
                    try {
                        if (tvName.isShown()) {
                            isGetAgentError = true;
                            tvName.setText((String) kf.getData());
                            startQueueAgentAnimation();
                        }
                        isAgentOnline = false;
                    } catch (Exception e) {
                    }
                    break;
                // The payload is a JSON string keyed by upload_tag. A missing upload_tag throws
                // and the event is dropped.
                case SocketStatus.VOICE_UPLOADED:
                    try {
                        String s = (String) kf.getData();
                        JSONObject jsonObject = new JSONObject(s);
                        String uploadTag = jsonObject.getString("upload_tag");
                        // Result of a voice upload, matched by upload_tag. Success hands the token
                        // to the service; an error marks every row with that tag as failed and
                        // stores -1.
                        if (!jsonObject.has("error")) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            String token = data.getString("token");
                            messageService.sendUploadedVoice(token,uploadTag);
                        } else {
                            for(IMMessage m:mDataArrays){
                                if(!TextUtils.isEmpty(uploadTag) && TextUtils.equals(uploadTag,m.getUploadTag())){
                                    m.setSendStatus(-1);
                                    messageService.updateMessageStatus(uploadTag,-1);
                                }
                            }
                            mAdapter.notifyDataSetInvalidated();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // A file upload result uses the same format as the voice upload. An error marks
                // every matching row -1 in memory and in the service.
                case SocketStatus.FILE_UPLOADED:
                    try {
                        String s = (String) kf.getData();
                        JSONObject jsonObject = new JSONObject(s);
                        String uploadTag = jsonObject.getString("upload_tag");
                        if (!jsonObject.has("error")) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            String token = data.getString("token");
                            // On success the token is also written into the rows' message field,
                            // and the image and voice resend paths read it back from there as the
                            // token.
                            messageService.sendUploadedFile(token, uploadTag);
                            for(IMMessage m:mDataArrays){
                                if(!TextUtils.isEmpty(uploadTag) && TextUtils.equals(uploadTag,m.getUploadTag())){
                                    m.setMessage(token);
                                }
                            }
                        } else {
                            for (IMMessage m : mDataArrays) {
                                if (!TextUtils.isEmpty(uploadTag) && TextUtils.equals(uploadTag, m.getUploadTag())) {
                                    m.setSendStatus(-1);
                                    messageService.updateMessageStatus(uploadTag,-1);
                                }
                            }
                            mAdapter.notifyDataSetInvalidated();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Ends the session on screen: it resets the online, requested and queued flags and
                // closes the keyboard and panels, so a later action asks for a new agent.
                case SocketStatus.SESSION_ENDED:
                    try {
                        if (tvName.isShown()) {
                            if (activityUIConfig != null && !TextUtils.isEmpty(activityUIConfig.getInputHint())) {
                                tvName.setText(activityUIConfig.getInputHint());
                            } else {
                                tvName.setText("会话已结束");
                            }
                        }
                        isAgentOnline = false;
                        hasGetAgent = false;
                        isInWaitingQueue = false;
                        hideKeyBoardView();
                    } catch (Exception e) {
                    }
                    break;
                // The dialog is built once and reused. Its right button cancels the queue only
                // when a waiting row exists, then opens the feedback screen in either case; the
                // left button has no action.
                case SocketStatus.CANCEL_QUEUE:
                    if (dialogCancelQueue == null) {
                        dialogCancelQueue = new ChatDialog(activity);
                        dialogCancelQueue.setCancelable(false).setMessage("是否取消排队并留言?").setLeftButton("取消", null).setRightButton("留言", new ChatDialog.onClickListener() {
                            @Override
                            public void onClick(ChatDialog dialog) {
                                dialog.dismiss();
                                if(isContainQueueMessage()) {
                                    messageService.cancelQueue();
                                }
                                Intent intent = new Intent(activity, FeedBackActivity.class);
                                startActivity(intent);
                            }
                        });
                    }
                    dialogCancelQueue.show();
                    break;
                // The first notify refreshes rows the service may have changed; a reply that is an
                // IMMessage is appended and the list notified again.
                case SocketStatus.AI_REPLY:
                    try{
                        if(mAdapter != null){
                            mAdapter.notifyDataSetChanged();
                        }
                        Object objs = kf.getData();
                        if(objs instanceof IMMessage){
                            mDataArrays.add((IMMessage) objs);
                            mAdapter.notifyDataSetChanged();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                // Closes any open cancel-queue dialog, shows the agent, removes the waiting row
                // and slides the queue panel out so the agent input comes back.
                case SocketStatus.AGENT_ASSIGNED:
                    try {
                        if (dialogCancelQueue != null && dialogCancelQueue.isShowing()) {
                            dialogCancelQueue.dismiss();
                        }
                        Agent agent = (Agent) kf.getData();
                        tvName.setText(agent.getDisplayName());
                        isAgentOnline = true;
                        removeQueueWaitingView();
                        startQueueAgentAnimation();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // After one queue message is sent, the queue input is disabled with a new hint. It
                // is enabled again by QUEUE_CANCELLED or when the queue panel slides back in.
                case SocketStatus.QUEUE_MESSAGE_SENT:
                    mAdapter.notifyDataSetChanged();
                    queueEditText.setHint("客服将很快处理您反馈的问题");
                    if (queueEditText.isEnabled()) {
                        queueEditText.setEnabled(false);
                    }
                    if (queueSendTextView.isEnabled()) {
                        queueSendTextView.setEnabled(false);
                    }
                    break;
                // History rows are appended after the current rows.
                case SocketStatus.HISTORY_LOADED:
                    try{
                        List<IMMessage> list = (List<IMMessage>) kf.getData();
                        mDataArrays.addAll(mDataArrays.size(),list);
                        mAdapter.notifyDataSetChanged();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                // A custom rating callback takes priority; otherwise a RatingDialog is built once
                // with this activity as its listener. Only levels 0 and 1 are sent to the service,
                // and any other level is ignored.
                case SocketStatus.RATING_REQUESTED:
                    if (activityUIConfig != null && activityUIConfig.getRatingDialogCallBack() != null) {
                        activityUIConfig.getRatingDialogCallBack().onRatingItemClick(activity, new RatingDialogItemClickCallBack() {
                            @Override
                            public void onRatingDialogItemClick(int ratingLevel) {
                                switch (ratingLevel) {
                                    case 0:
                                        messageService.sendRating(0);
                                        break;
                                    case 1:
                                        messageService.sendRating(1);
                                        break;
                                }
                            }
                        });
                    } else {
                        if (ratingDialog == null) {
                            ratingDialog = new RatingDialog(activity);
                            ratingDialog.setOnRatingItemClickListener(this);
                            if(activityUIConfig != null && !TextUtils.isEmpty(activityUIConfig.getNoticeText())) {
                                ratingDialog.setTipText(activityUIConfig.getNoticeText());
                            }
                        }
                        if (!ratingDialog.isShowing()) {
                            ratingDialog.show();
                        }
                    }
                    break;
                // Adds a local system row, timestamped in seconds, thanking the user; it is never
                // saved through the service.
                case SocketStatus.RATED: {
                    IMMessage msg = new IMMessage();
                    msg.setMessageType(MessageType.SYSTEM);
                    msg.setTimestamp(System.currentTimeMillis() / 1000);
                    if (activityUIConfig != null && !TextUtils.isEmpty(activityUIConfig.getHintText())) {
                        msg.setMessage(activityUIConfig.getHintText());
                    } else {
                        msg.setMessage("感谢您的评价");
                    }
                    mDataArrays.add(msg);
                    mAdapter.notifyDataSetChanged();
                    break;
                }
                // The payload is the failure text for the title; a failed cast is printed and
                // ignored.
                case SocketStatus.CANCEL_QUEUE_FAILED:
                    try{
                        String message = (String) kf.getData();
                        if(tvName.isShown()){
                            tvName.setText(message);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Switches the input's right-hand button between send and others. Empty or whitespace-only
     * text shows the others button and replays its scale-in on each change. The first non-empty
     * text shows the send button once, until the text is empty again.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit first asks for an agent; after the first call this does nothing, because
            // hasGetAgent stays set.
            sendGetAgentAgain();
            if (s == null || TextUtils.equals(s.toString().trim(), "")) {
                isChangeText = false;
                ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                imageViewChatByOthers.setAnimation(scaleAnimation);
                scaleAnimation.setDuration(200);
                scaleAnimation.setFillAfter(false);
                scaleAnimation.start();
                textViewSend.setVisibility(View.GONE);
                imageViewChatByOthers.setVisibility(View.VISIBLE);
            } else {
                if (!isChangeText) {
                    isChangeText = true;
                    ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    textViewSend.setAnimation(scaleAnimation);
                    scaleAnimation.setDuration(200);
                    scaleAnimation.setFillAfter(false);
                    scaleAnimation.start();
                    imageViewChatByOthers.setVisibility(View.GONE);
                    textViewSend.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Only the first waiting row is removed. The loop stops right after the removal, which keeps
     * the for-each iterator from advancing over the changed list.
     */
    private void removeQueueWaitingView(){
        IMMessage queueMsg = null;
        for(IMMessage m:mDataArrays){
            if(m.getMessageType() == MessageType.QUEUE_WAITING){
                queueMsg = m;
                mDataArrays.remove(queueMsg);
                mAdapter.notifyDataSetInvalidated();
                break;
            }
        }
    }

    /**
     * True if any row is a queue-waiting row; the cancel-queue dialog uses it to decide whether to
     * tell the service to cancel.
     */
    private boolean isContainQueueMessage(){
        boolean flag = false;
        for(IMMessage m:mDataArrays){
            if(m.getMessageType() == MessageType.QUEUE_WAITING){
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * Rewrites the text of the first waiting row in place; with no waiting row nothing changes.
     */
    private void updateQueueData(String waitingText) {
        IMMessage queueMsg = null;
        for(IMMessage m:mDataArrays){
            if(m.getMessageType() == MessageType.QUEUE_WAITING){
                queueMsg = m;
                queueMsg.setMessage(waitingText);
                mAdapter.notifyDataSetInvalidated();
                break;
            }
        }
    }

    /**
     * Each call adds a new waiting row after 500 ms unless an agent has come online by then. The
     * check runs on the Timer thread, and the row is built on the UI thread. Each call creates its
     * own Timer.
     */
    private void handleWaitingInQueueMessage(final String waitingText) {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!isAgentOnline) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            IMMessage msg = new IMMessage();
                            msg.setSent(false);
                            msg.setMessage(waitingText);
                            long ts = System.currentTimeMillis() / 1000;
                            msg.setUploadTag(ts + "");
                            msg.setSendStatus(1);
                            msg.setRead(true);
                            msg.setMessageType(MessageType.QUEUE_WAITING);
                            msg.setTimestamp(ts);
                            msg.setType("chat.msg");
                            mDataArrays.add(msg);
                            listview.scrollToBottomDelayed();
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }, 500);
    }

    /**
     * Handles content shared into the screen with ACTION_SEND. Plain text is sent as a message. An
     * image stream is resolved to a file path and sent as it is when getFileSize(path, 1) is below
     * 2,097,152, otherwise as a compressed copy. Any other type or action is ignored.
     */
    private void handleShareIntent() {
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        if (TextUtils.equals(Intent.ACTION_SEND, action) && !TextUtils.isEmpty(type)) {
            if (TextUtils.equals("text/plain", type)) {
                String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
                handleMessageSend(sharedText);
            } else if (type.startsWith("image/")) {
                Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (imageUri != null) {
                    String filePath = FilePathUtils.getFilePath(activity, imageUri);
                    if (!TextUtils.isEmpty(filePath)) {
                        File file = null;
                        if (FileSizeUtil.getFileSize(filePath, 1) < 2.097152E06) {
                            file = new File(filePath);
                        } else {
                            file = ByteArrayUtil.compressImage(filePath);
                        }
                        if (file != null && file.exists()) {
                            handleImageMessageSend(file.getAbsolutePath());
                        }
                    }
                }
            }
        }
    }

    /**
     * Scans from the newest row for the first positive message id and loads history after it in
     * ascending order; an empty list loads from id 0. If rows exist but none has a positive id, no
     * history is requested. Pending chat.msg rows at status 1 are then sent again without saving.
     */
    private void dealMessageData() {
        if(!frameLayoutAgent.isShown()){
            frameLayoutAgent.setVisibility(View.VISIBLE);
        }
        if (mDataArrays.size() > 0) {
            for (int i = (mDataArrays.size() - 1); i >= 0; i--) {
                IMMessage msg = mDataArrays.get(i);
                if (msg != null) {
                    if (msg.getMessageId() > 0) {
                        messageService.loadHistory(msg.getMessageId(), "asc", 0);
                        break;
                    }
                }
            }
        } else {
            messageService.loadHistory(0, "asc", 0);
        }
        for(IMMessage m : mDataArrays) {
            if(m.getSendStatus() == 1){
                if (TextUtils.equals("chat.msg", m.getType())) {
                    messageService.sendMessageWithoutSave(m);
                }
            }
        }
    }

    /**
     * Set in onServiceConnected and cleared on disconnect; most callers use it without a null
     * check, so they assume the binding has completed.
     */
    private MessageService messageService;

    /**
     * unbindService throws IllegalArgumentException when the connection is not bound, as after a
     * second call or a bind that never happened; the catch ignores it.
     */
    private void unBindMessageService() {
        try {
            unbindService(mServiceConnection);
        } catch (Exception e) {
        }
    }

    /**
     * Connects the activity to MessageService. A successful connection stores the service and
     * loads the first page of stored messages.
     */
    ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            messageService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Casting to the service's own binder works only because MessageService runs in the
            // same process and returns MyBinder.
            MessageService.MyBinder binder = (MessageService.MyBinder) service;
            messageService = binder.getService();
            // initData waits for this point because it reads the stored messages from the service.
            initData();
        }
    };

    private void bindMessageService(String kChatId, String kf5UserId, String appID) {
        Intent intent = new Intent(activity, MessageService.class);
        try {
            // The service receives the identity as a single query-style "url" extra made of the
            // chat id, user id, app id, a version and the device UUID. BIND_AUTO_CREATE starts the
            // service if it is not running.
            intent.putExtra("url", "kchatid=" + kChatId + "&kf5_user_id=" + kf5UserId + "&appid=" + appID + "&version=1.3&uuid=" + Utils.getUUID(activity));
            bindService(intent, mServiceConnection, BIND_AUTO_CREATE);
        } catch (Exception e) {
        }
    }

    /**
     * Sets the initial title text and wires the keyboard and panel tracking. The configured
     * offline text is used only when getShowVoice is true; when the text is set but getShowVoice
     * is false, the title text is left unchanged.
     */
    private void init() {
        if(activityUIConfig != null && !TextUtils.isEmpty(activityUIConfig.getOfflineText())) {
            if(activityUIConfig.getShowVoice()){
                tvName.setText(activityUIConfig.getOfflineText());
            }
        }else {
            tvName.setText("正在连接...");
        }
        viewMapping = new HashMap<View, ViewHolder>();
        showViewList = new ArrayList<View>();
        if (getBaseContext() instanceof Activity) {
            rootView = getWindow().getDecorView();
        } else {
            rootView = linearLayout;
        }
        container = layoutContainer;
        frame = linearLayout;
        btnKeyBoard = textViewSend;
        // Runs on every layout pass. With the keyboard up it keeps the container visible to
        // reserve the keyboard's height, and when the keyboard was just opened it hides the panels
        // and scrolls down. With the keyboard down the container stays only while a panel is
        // selected, meaning showWhat is not 0.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        detectKeyBoardState();
                        if (mIsKeyboardShow) {
                            if (showWhat == SHOW_KEYBOARD) {
                                hideAllViewExceptKeyBoard();
                                listview.scrollToBottom();
                            }
                            showView(container);
                        } else {
                            if (showWhat == 0) {
                                hideView(container);
                            } else {
                                showView(container);
                            }
                        }
                    }
                });
        // The same container is added to the show list twice, and both buttons map to it with
        // different show types; hiding the list hides this one view.
        add2ShowViewList(layoutContainer);
        add2MappingMap(imageViewChatByOthers, SHOW_OTHER, layoutContainer);
        add2ShowViewList(layoutContainer);
        add2MappingMap(imageViewEmoji, SHOW_EMOTION, layoutContainer);
    }

    private void initData() {
        // Timestamp 0 asks for the first page of stored messages; onScrollStateChanged pages
        // further back by the timestamp of the first row.
        mDataArrays.addAll(messageService.loadMessages(0));
        listview.setAdapter(mAdapter);
        listview.scrollToBottomDelayed();
    }

    @SuppressLint("NewApi")
    private void hideSoftInput() {
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves a keyboard open that the user opened explicitly.
            imm.hideSoftInputFromWindow(editText.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void showSoftInput() {
        if (editText != null) {
            editText.requestFocus();
            InputMethodManager imm_show = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm_show.showSoftInput(editText, 0);
        }
    }

    private void hideView(View view) {
        if (view != null && view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
        }
    }

    private void hideAllViewExceptKeyBoard() {
        for (int i = 0; i < showViewList.size(); i++) {
            View view = showViewList.get(i);
            hideView(view);
        }
    }

    /**
     * Setting showWhat to 0 before hiding lets the next layout pass keep the container hidden.
     */
    public void hideKeyBoardView() {
        showWhat = 0;
        hideSoftInput();
        hideView(container);
    }

    private void showView(View view) {
        if (view != null && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * State for the keyboard tracker: mHiddenHeight is the covered height with the keyboard
     * closed, mShownHeight the keyboard's own height, keyboardHeight the container height (400
     * until one is measured), and mLastCoverHeight the last covered height seen, which lets
     * unchanged layouts skip the recalculation.
     */
    private View rootView;
    private View btnKeyBoard, container, frame;
    private Map<View, ViewHolder> viewMapping;
    private List<View> showViewList;
    private boolean mIsKeyboardShow;
    private int mHiddenHeight, mShownHeight;
    private int showWhat;
    private int keyboardHeight = 400;
    private int mLastCoverHeight;
    private int mNavigationBarHeight;

    /**
     * Measures how much of the root view the window covers: the hit-rect bottom minus the visible
     * frame bottom. Example: with a root bottom of 1920, a visible bottom of 1100, a navigation
     * bar of 0 and a hidden height of 0, the cover is 820, so the keyboard counts as shown. The
     * container is sized to 820 and the frame to a bottom of 1100 + 820 = 1920.
     */
    @SuppressLint("NewApi")
    private void detectKeyBoardState() {
        final Rect visibleRect = new Rect();
        rootView.getWindowVisibleDisplayFrame(visibleRect);
        final Rect totalRect = new Rect();
        rootView.getHitRect(totalRect);
        final int coverHeight = totalRect.bottom - visibleRect.bottom;
        // When the covered height has not changed, only the frame height is applied again, and the
        // show state stays as it was.
        if (mLastCoverHeight == coverHeight) {
            refreshFrame(mIsKeyboardShow ? visibleRect.bottom
                    + mShownHeight : visibleRect.bottom);
            return;
        }
        mLastCoverHeight = coverHeight;
        if (coverHeight > mNavigationBarHeight) {// keyboard is shown
            mShownHeight = coverHeight - mHiddenHeight;
            int tmpHeight = mShownHeight;
            if (keyboardHeight != tmpHeight) {
                keyboardHeight = tmpHeight;
                container.getLayoutParams().height = keyboardHeight;
                container.requestLayout();
            }
            mIsKeyboardShow = true;
            showWhat = SHOW_KEYBOARD;
            refreshFrame(visibleRect.bottom + mShownHeight);
        } else {
            // With the keyboard closed, the remaining cover (such as system bars drawn over the
            // root) becomes the baseline that is subtracted the next time the keyboard opens.
            if (coverHeight != mHiddenHeight) {
                mHiddenHeight = coverHeight;
            }
            refreshFrame(visibleRect.bottom);
            mIsKeyboardShow = false;
            if (showWhat == SHOW_KEYBOARD) {
                showWhat = 0;
            }
        }
    }

    /**
     * Pairs a show type with the view it opens; viewMapping holds one per panel button.
     */
    public static class ViewHolder {

        private int SHOW_TYPE;
        private View showView;

        public ViewHolder(int show_TYPE, View showView) {
            super();
            SHOW_TYPE = show_TYPE;
            this.showView = showView;
        }

        public int getSHOW_TYPE() {
            return SHOW_TYPE;
        }

        public View getShowView() {
            return showView;
        }

    }

    protected void add2MappingMap(View btnKeyBoard, int what, View layoutView) {
        viewMapping.put(btnKeyBoard, new ViewHolder(what, layoutView));
    }

    protected void add2ShowViewList(View view) {
        showViewList.add(view);
    }

    /**
     * Sets the frame's height so that it ends at the given bottom: bottom minus the hit-rect top
     * minus the frame's y in the window. The second location call overwrites the first, so the
     * window position is the one used. Example: bottom 1920, top 0, y 75 gives 1845. The layout is
     * requested only when the height differs.
     */
    public void refreshFrame(int bottom) {
        final Rect totalRect = new Rect();
        frame.getHitRect(totalRect);
        final int[] location = new int[2];
        frame.getLocationOnScreen(location);
        frame.getLocationInWindow(location);
        final int tmpHeight = bottom - totalRect.top - location[1];
        if (tmpHeight != frame.getLayoutParams().height) {
            frame.getLayoutParams().height = tmpHeight;
            frame.requestLayout();
        }
    }

    @Override
    public void onClick(View v) {
        // btnKeyBoard is the send text view, assigned in init. Sending needs an online agent;
        // otherwise the no-agent prompt is shown and the text stays in the input.
        if (v == btnKeyBoard) {
            if(isAgentOnline) {
                handleMessageSend(editText.getText().toString());
                editText.setText("");
            }else{
                showReminderDialog();
            }
        } else if (v == imageViewChatByVoice) {
            // Toggles voice mode. Going to voice rotates the icon to 90 degrees, hides the
            // keyboard and panels, and swaps the text row for the record button. Going back
            // rotates the icon to 0, swaps the views back and opens the keyboard when the
            // animation ends. Without an agent or an assignment error, it only asks for an agent.
            if (isAgentOnline || isGetAgentError) {
                if (recordButton.getVisibility() == View.GONE) {
                    RotateAnimation rotateAnimation = new RotateAnimation(0F, 90F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
                    rotateAnimation.setDuration(200);
                    rotateAnimation.setFillAfter(true);
                    rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            hideSoftInput();
                            hideAllViewExceptKeyBoard();
                            hideKeyBoardView();
                            imageViewChatByVoice.setImageDrawable(getResDrawableByName("kf5_chat_by_text"));
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                        }
                    });
                    imageViewChatByVoice.setAnimation(rotateAnimation);
                    rotateAnimation.start();
                    recordButton.setVisibility(View.VISIBLE);
                    layoutWithText.setVisibility(View.GONE);
                } else {
                    RotateAnimation rotateAnimation = new RotateAnimation(90F, 0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
                    rotateAnimation.setDuration(200);
                    rotateAnimation.setFillAfter(false);
                    imageViewChatByVoice.setAnimation(rotateAnimation);
                    rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            imageViewChatByVoice.setImageDrawable(getResDrawableByName("kf5_chat_by_voice"));
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            showSoftInput();
                        }
                    });
                    rotateAnimation.start();
                    recordButton.setVisibility(View.GONE);
                    layoutWithText.setVisibility(View.VISIBLE);
                }
            }else{
                sendGetAgentAgain();
            }
        } else if (v == backImg) {
            finish();
        } else if (v == tvTicket) {
            // Without a configuration, or when getShowEvaluation is set, the top-right text opens
            // the popup menu, which is built once. Otherwise the configured callback runs, or the
            // feedback list screen opens when no callback is set.
            if (activityUIConfig != null) {
                if (activityUIConfig.getShowEvaluation()) {
                    if (popwindow == null) {
                        popwindow = new TipPopwindow(activity, tvTicket, this);
                    }
                    popwindow.show();
                } else {
                    ZaldaRixActivityTopRightBtnCallBack zaldaRixActivityTopRightBtnCallBack = activityUIConfig.getTopRightBtnCallBack();
                    if (zaldaRixActivityTopRightBtnCallBack != null) {
                        zaldaRixActivityTopRightBtnCallBack.onTopRightBtnClick(activity);
                    } else {
                        startActivity(new Intent(activity, LookFeedBackActivity.class));
                    }
                }
            } else {
                if (popwindow == null) {
                    popwindow = new TipPopwindow(activity, tvTicket, this);
                }
                popwindow.show();
            }
        } else if (v == imageViewEmoji) {
            // Panel toggle: tapping the same panel again sets showWhat to 0 and opens the keyboard
            // while the container stays up. With the keyboard up, the panel takes over and the
            // keyboard closes. From any other state, every panel is hidden first and then this one
            // is shown. The emoji fragment is put in the container on every tap.
            if (isAgentOnline || isGetAgentError) {
                ViewHolder viewHolder = viewMapping.get(v);
                if (viewHolder != null) {
                    int what = viewHolder.getSHOW_TYPE();
                    View showView = viewHolder.getShowView();
                    if (showWhat == what) {
                        showWhat = 0;
                        showView(container);
                        showSoftInput();
                    } else if (showWhat == SHOW_KEYBOARD) {
                        showWhat = what;
                        hideSoftInput();
                        showView(showView);
                        showView(container);
                    } else {
                        showWhat = what;
                        hideAllViewExceptKeyBoard();
                        showView(showView);
                        showView(container);
                    }
                }
                changeFragment(EmojiFragment.newInstance(false));
            }else{
                sendGetAgentAgain();
            }
        } else if (v == imageViewChatByOthers) {
            if (isAgentOnline || isGetAgentError) {
                // If voice mode is active, it is left first: the text row comes back and the voice
                // icon rotates back, before the others panel is toggled in the same way as the
                // emoji panel.
                if (recordButton.isShown()) {
                    recordButton.setVisibility(View.GONE);
                    layoutWithText.setVisibility(View.VISIBLE);
                    layoutWithText.setFocusable(false);
                    RotateAnimation rotateAnimation = new RotateAnimation(90F, 0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
                    rotateAnimation.setDuration(200);
                    rotateAnimation.setFillAfter(false);
                    imageViewChatByVoice.setAnimation(rotateAnimation);
                    rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            imageViewChatByVoice.setImageDrawable(getResDrawableByName("kf5_chat_by_voice"));
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                        }
                    });
                    rotateAnimation.start();
                }
                ViewHolder viewHolder = viewMapping.get(v);
                if (viewHolder != null) {
                    int what = viewHolder.getSHOW_TYPE();
                    View showView = viewHolder.getShowView();
                    if (showWhat == what) {
                        showWhat = 0;
                        showView(container);
                        showSoftInput();
                    } else if (showWhat == SHOW_KEYBOARD) {
                        showWhat = what;
                        hideSoftInput();
                        showView(showView);
                        showView(container);
                    } else {
                        showWhat = what;
                        hideAllViewExceptKeyBoard();
                        showView(showView);
                        showView(container);
                    }
                }
                changeFragment(ChatByOtherFragment.newInstance());
            }else{
                sendGetAgentAgain();
            }
        } else if (v == btnAI) {
            handleAIMessageSend();
        } else if(v == btnAIToAgent){
            // Unlike sendGetAgentAgain, this button calls assignAgent directly, so it is not
            // limited by the hasGetAgent guard.
            if (tvName.isShown()) {
                if (activityUIConfig != null && !TextUtils.isEmpty(activityUIConfig.getSendButtonText())) {
                    tvName.setText(activityUIConfig.getSendButtonText());
                } else {
                    tvName.setText("正在分配客服...");
                }
            }
            startAILayoutToQueueLayoutAnimation();
            messageService.assignAgent();
        } else if(v == queueSendTextView){
            handleQueueMessageSend();
        }
    }

    @Override
    public void onRatingClick(RatingDialog ratingDialog, int index) {
        ratingDialog.dismiss();
        switch (index) {
            case 0:
                messageService.sendRating(0);
                break;
            case 1:
                messageService.sendRating(1);
                break;
        }
    }

    @Override
    public void onFinished(float seconds, String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            handleVoiceSend(filePath);
        }
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        // Emoji input and backspace always act on the agent input, never on the AI or queue boxes.
        EmojiconHandler.input(editText, emojicon);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconHandler.backspace(editText);
    }

    @Override
    public void onLoadIMUserResult(final int resultCode, final String resultMessage, final IMUser imUser) {
        // The presenter may answer on a worker thread, so the result is posted to the UI thread
        // before views or the service binding are touched.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (resultCode == HTTP_OK) {
                        bindMessageService(imUser.getKchatId(), imUser.getKf5UserId(), imUser.getAppId());
                    } else {
                        showInternetRequestNotOkDialog(resultMessage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onError() {
        // Network failures only show a toast; the screen stays on its loading state.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showInternetErrorToast();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With no agent online, every returned result is discarded, including a captured photo,
        // and the title shows the session-ended text.
        if (!isAgentOnline) {
            showToast("会话已结束");
            tvName.setText("会话已结束");
        } else {
            if (resultCode == RESULT_OK) {
                switch (requestCode) {
                    case CHOICE_IMG_FROM_CAMERA:
                        try {
                            // Only a rotation reading of 90 or 270 is applied; any other value,
                            // 180 included, is saved with a rotation of 0. A photo whose
                            // getFileSize(…, 1) is 1,048,576 or more is compressed first.
                            int degree = ImageUtils.getBitmapDegree(picFile
                                    .getAbsolutePath());
                            File file = null;
                            File capturePictureFile = null;
                            if (degree == 90 || degree == 270) {
                                if (FileSizeUtil.getFileSize(picFile.getAbsolutePath(),
                                        1) < 1.048576E06) {
                                    file = picFile;
                                } else {
                                    file = ByteArrayUtil
                                            .compressImage(picFile.getAbsolutePath());
                                }
                                // The decoded and rotated bitmap is written to a new UUID-named
                                // file, and that copy is uploaded rather than the camera's own
                                // file.
                                capturePictureFile = new File(FilePath.SAVE_DIR + UUID.randomUUID() + ".jpg");
                                ByteArrayUtil.saveToFile(ByteArrayUtil.convertBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()), degree), capturePictureFile);
                            } else {
                                if (FileSizeUtil.getFileSize(picFile.getAbsolutePath(),
                                        1) < 1.048576E06) {
                                    file = picFile;
                                } else {
                                    file = ByteArrayUtil
                                            .compressImage(picFile.getAbsolutePath());
                                }
                                capturePictureFile = new File(FilePath.SAVE_DIR + UUID.randomUUID() + ".jpg");
                                ByteArrayUtil.saveToFile(ByteArrayUtil.convertBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()), 0), capturePictureFile);
                            }
                            handleImageMessageSend(capturePictureFile.getAbsolutePath());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case CHOICE_IMG_FROM_FILE:
                        if (data != null) {
                            try {
                                // The picker returns paths under "select_result". It is opened
                                // with a limit of one image, yet each returned path is handled,
                                // compressed when getFileSize(…, 1) is 2,097,152 or more.
                                ArrayList<String> list = data.getStringArrayListExtra("select_result");
                                if (list != null) {
                                    for (int i = 0; i < list.size(); i++) {
                                        String filePath = list.get(i);
                                        if (!TextUtils.isEmpty(filePath)) {
                                            File file = null;
                                            if (FileSizeUtil.getFileSize(filePath, 1) < 2.097152E06) {
                                                file = new File(filePath);
                                            } else {
                                                file = ByteArrayUtil.compressImage(filePath);
                                            }
                                            if (file != null && file.exists()) {
                                                handleImageMessageSend(file.getAbsolutePath());
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }
            } else {
                switch (requestCode) {
                    case CHOICE_IMG_FROM_CAMERA:
                        // On a cancelled capture, the file that capturePicture created in advance
                        // is deleted.
                        if (picFile != null) {
                            picFile.delete();
                        }
                        break;
                }
            }
        }
    }

    private RatingDialog ratingDialog;

    /**
     * Shows the no-agent response, chosen in order of precedence: the configured user-field
     * callback; then, when getShowAttachment is true, a dialog with the configured tip text whose
     * confirm runs the no-agent callback or opens feedback. Without a configuration a default
     * dialog opens feedback. A configuration with neither the callback nor getShowAttachment shows
     * nothing.
     */
    private void showReminderDialog() {
        if (activityUIConfig != null) {
            if(activityUIConfig.getUserFieldCallBack() != null){
                activityUIConfig.getUserFieldCallBack().onNoAgentOnline(activity);
            }else {
                if (activityUIConfig.getShowAttachment()) {
                    String tipText = activityUIConfig.getTipText();
                    showDialogWithTwoBtn("", TextUtils.isEmpty(tipText) ? "当前没有客服在线,请提交留言。" : tipText, "取消", "确定", new OnDialogBtnClickCallBack() {
                        @Override
                        public void onRightBtnClick() {
                            NoAgentOnlineDialogCallBack noAgentOnlineDialogCallBack = activityUIConfig.getNoAgentDialogCallBack();
                            if (noAgentOnlineDialogCallBack != null) {
                                noAgentOnlineDialogCallBack.onNoAgentOnline(activity);
                            } else {
                                CYVELIXConfig.INSTANCE.openFeedback(activity);
                            }

                        }

                        @Override
                        public void onLeftBtnClick() {
                        }
                    });
                }
            }
        } else {
            showDialogWithTwoBtn("", "当前没有客服在线,请提交留言", "取消", "确定", new OnDialogBtnClickCallBack() {
                @Override
                public void onRightBtnClick() {
                    CYVELIXConfig.INSTANCE.openFeedback(activity);
                }

                @Override
                public void onLeftBtnClick() {
                }
            });
        }
    }

    /**
     * Adds an image row and uploads it. The row's Upload points at the local path for now. The
     * service saves the row, and the upload is sent with the row's tag, so the FILE_UPLOADED event
     * that follows can find it.
     */
    private void handleImageMessageSend(String filePath) {
        IMMessage msg = new IMMessage();
        msg.setSent(false);
        // The message stays empty until event 2100 writes the server token into it; the image
        // resend path checks for that token.
        msg.setMessage("");
        long ts = System.currentTimeMillis() / 1000;
        // Tags come from the clock in seconds, so rows created within the same second share a tag,
        // and tag lookups then find the earlier row first.
        msg.setUploadTag(ts + "");
        // Send status 1 is set on creation; event 1400 sets 0 for the matching tag, and the
        // failure paths set -1. Rows still at 1 with type chat.msg are re-sent by
        // dealMessageData and by event 11.
        msg.setSendStatus(1);
        msg.setRead(true);
        msg.setMessageType(MessageType.IMAGE);
        msg.setTimestamp(ts);
        msg.setType("chat.upload");
        msg.setDuration(1);
        File file = new File(filePath);
        Upload upload = new Upload();
        upload.setUrl(filePath);
        upload.setFileName(file.getName());
        upload.setFileType(Utils.getFileExtension(file.getName()));
        msg.setUpload(upload);
        mDataArrays.add(msg);
        listview.scrollToBottomDelayed();
        mAdapter.notifyDataSetChanged();
        messageService.saveMessage(msg);
        HttpRequestManager.getInstance(activity).uploadChatImage(activity, file, upload, msg.getUploadTag());
    }

    /**
     * The output file is created before the camera starts and handed over with EXTRA_OUTPUT, so
     * the photo is written there; picFile stays set for onActivityResult to read.
     */
    private void capturePicture() {
        picFile = new File(FilePath.SAVE_DIR + UUID.randomUUID() + ".jpg");
        try {
            if (!picFile.exists()) {
                picFile.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Intent cameraIntent = new Intent();
        cameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picFile));
        startActivityForResult(cameraIntent, CHOICE_IMG_FROM_CAMERA);
    }

    /**
     * Invalidating rather than notifying makes the list rebuild its views for the new row.
     */
    private void handleMessageReceive(IMMessage message) {
        mDataArrays.add(message);
        listview.scrollToBottomDelayed();
        mAdapter.notifyDataSetInvalidated();
    }

    /**
     * Empty or null text is ignored; otherwise the row is shown at status 1 before the service
     * sends it, and a send exception is only printed.
     */
    private void handleMessageSend(String msgText) {
        if (!TextUtils.isEmpty(msgText)) {
            if (msgText.length() > 0) {
                try {
                    IMMessage msg = new IMMessage();
                    msg.setSent(false);
                    msg.setMessage(msgText);
                    long ts = System.currentTimeMillis() / 1000;
                    msg.setUploadTag(ts + "");
                    msg.setSendStatus(1);
                    msg.setRead(true);
                    msg.setMessageType(MessageType.TEXT);
                    msg.setTimestamp(ts);
                    msg.setType("chat.msg");
                    mDataArrays.add(msg);
                    listview.scrollToBottomDelayed();
                    mAdapter.notifyDataSetChanged();
                    messageService.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Restores a queue message saved in preferences as an already-sent row (status 0). Its
     * timestamp is parsed from the stored tag, so an empty or non-numeric tag throws, and the row
     * is never added.
     */
    private void handleTemporaryMessage(){
        try {
            String message = SDKPreference.getQueueMessage(getApplicationContext());
            String uploadTag = SDKPreference.getQueueTag(getApplicationContext());
            if (!TextUtils.isEmpty(message) || !TextUtils.isEmpty(uploadTag)) {
                IMMessage msg = new IMMessage();
                msg.setSent(false);
                msg.setMessage(message);
                msg.setUploadTag(uploadTag + "");
                msg.setSendStatus(0);
                msg.setRead(true);
                msg.setMessageType(MessageType.TEXT);
                msg.setTimestamp(Long.valueOf(uploadTag));
                msg.setType("chat.msg");
                mDataArrays.add(msg);
                listview.scrollToBottomDelayed();
                mAdapter.notifyDataSetChanged();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * On screen, queue messages stay at status 1. The service receives them through
     * sendQueueMessage, not sendMessage.
     */
    private void handleQueueMessageSend(){
        if(!TextUtils.isEmpty(queueEditText.getText())){
            String msgText = queueEditText.getText().toString();
            try {
                IMMessage msg = new IMMessage();
                msg.setSent(false);
                msg.setMessage(msgText);
                long ts = System.currentTimeMillis() / 1000;
                msg.setUploadTag(ts + "");
                msg.setSendStatus(1);
                msg.setRead(true);
                msg.setMessageType(MessageType.TEXT);
                msg.setTimestamp(ts);
                msg.setType("chat.msg");
                mDataArrays.add(msg);
                listview.scrollToBottomDelayed();
                mAdapter.notifyDataSetChanged();
                // The queue box is cleared only after the service call returns; an exception
                // leaves the text in place, with the row already added.
                messageService.sendQueueMessage(msg);
                queueEditText.setText("");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Text of any non-zero length is sent, whitespace included. The row goes into the list before
     * the service call; the robot's answer arrives later as an AI_REPLY event.
     */
    private void handleAIMessageSend(){
        String msgText = editTextAI.getText().toString();
        if( msgText.length() > 0) {
            try {
                IMMessage msg = new IMMessage();
                msg.setSent(false);
                msg.setMessage(msgText);
                long ts = System.currentTimeMillis() / 1000;
                msg.setUploadTag(ts + "");
                msg.setSendStatus(1);
                msg.setRead(true);
                msg.setMessageType(MessageType.AI_MESSAGE);
                msg.setTimestamp(ts);
                msg.setType("chat.msg");
                mDataArrays.add(msg);
                listview.scrollToBottomDelayed();
                mAdapter.notifyDataSetChanged();
                editTextAI.setText("");
                messageService.sendAiMessage(msgText, msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Callers pass the stored upload URL as filePath. The new row gets a new tag, and the old tag
     * goes to sendTaggedMessage.
     */
    private void handleVoiceMessageResend(String token,String filePath,String uploadTag){
        try {
            if(isAgentOnline) {
                IMMessage message = new IMMessage();
                message.setSent(false);
                message.setSendStatus(1);
                message.setMessageType(MessageType.VOICE);
                long ts = System.currentTimeMillis() / 1000;
                message.setTimestamp(ts);
                message.setUploadTag(ts + "");
                message.setRead(true);
                message.setDuration(1);
                message.setType("chat.upload");
                Upload upload = new Upload();
                File file = new File(filePath);
                upload.setFileName(file.getName());
                upload.setUrl(filePath);
                upload.setFileType(Utils.getFileExtension(file.getName()));
                message.setUpload(upload);
                mDataArrays.add(message);
                listview.scrollToBottomDelayed();
                mAdapter.notifyDataSetChanged();
                messageService.sendTaggedMessage(message, token, uploadTag);
            }else{
                showReminderDialog();
            }
        }catch (Exception e){

        }
    }

    /**
     * Adds a voice row at status 1, stores it through the service and uploads the file under the
     * row's tag; VOICE_UPLOADED later completes or fails it. Offline, nothing is added and the
     * no-agent prompt is shown.
     */
    private void handleVoiceSend(String filePath) {
        if(isAgentOnline) {
            IMMessage message = new IMMessage();
            message.setSent(false);
            message.setSendStatus(1);
            message.setMessageType(MessageType.VOICE);
            long ts = System.currentTimeMillis() / 1000;
            message.setTimestamp(ts);
            message.setUploadTag(ts + "");
            message.setRead(true);
            message.setDuration(1);
            message.setType("chat.upload");
            Upload upload = new Upload();
            File file = new File(filePath);
            upload.setUrl(filePath);
            upload.setFileName(file.getName());
            upload.setFileType(Utils.getFileExtension(file.getName()));
            message.setUpload(upload);
            mDataArrays.add(message);
            listview.scrollToBottomDelayed();
            mAdapter.notifyDataSetChanged();
            messageService.storeMessage(message);
            HttpRequestManager.getInstance(activity).uploadChatVoice(activity, file, message.getUploadTag());
        }else{
            showReminderDialog();
        }
    }

    /**
     * Same as handleVoiceSend, except that the stored row under the old tag is deleted before the
     * new row is stored, so the failed row is not kept twice.
     */
    private void handleVoiceSendWithPath(String filePath,String uploadTag) {
        if(isAgentOnline) {
            IMMessage message = new IMMessage();
            message.setSent(false);
            message.setSendStatus(1);
            message.setMessageType(MessageType.VOICE);
            long ts = System.currentTimeMillis() / 1000;
            message.setTimestamp(ts);
            message.setUploadTag(ts + "");
            message.setRead(true);
            message.setDuration(1);
            message.setType("chat.upload");
            Upload upload = new Upload();
            File file = new File(filePath);
            upload.setUrl(filePath);
            upload.setFileType(Utils.getFileExtension(file.getName()));
            upload.setFileName(file.getName());
            message.setUpload(upload);
            mDataArrays.add(message);
            listview.scrollToBottomDelayed();
            mAdapter.notifyDataSetChanged();
            messageService.deleteMessages(uploadTag);
            messageService.storeMessage(message);
            HttpRequestManager.getInstance(activity).uploadChatVoice(activity, file, message.getUploadTag());
        }else{
            showReminderDialog();
        }
    }

    /**
     * A null text throws, and the exception is swallowed.
     */
    private void handleMessageResend(String msgText, String oldUploadTag) {
        try {
            if (msgText.length() > 0) {
                IMMessage msg = new IMMessage();
                msg.setSent(false);
                msg.setMessage(msgText);
                long ts = System.currentTimeMillis() / 1000;
                msg.setUploadTag(ts + "");
                msg.setSendStatus(1);
                msg.setRead(true);
                msg.setMessageType(MessageType.TEXT);
                msg.setTimestamp(ts);
                msg.setType("chat.msg");
                mDataArrays.add(msg);
                listview.scrollToBottomDelayed();
                mAdapter.notifyDataSetChanged();
                messageService.replaceMessage(msg, oldUploadTag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }

    /**
     * Any change of scroll state closes the keyboard and panels, and image loading pauses during a
     * fling. When scrolling stops with the first row visible, the page older than that row's
     * timestamp is loaded and prepended. An empty page hides the footer, and a null page stops the
     * load.
     */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        hideKeyBoardView();
        if (i == SCROLL_STATE_FLING) {
            ImageLoaderManager.getInstance().pause();
        } else {
            ImageLoaderManager.getInstance().resume();
        }
        switch (i) {
            case SCROLL_STATE_IDLE:
                try {
                    if (listview.getFirstVisiblePosition() == 0 && mDataArrays.size() >= 1) {
                        listview.resetTranscriptMode();
                        List<IMMessage> list = messageService.loadMessages(mDataArrays.get(0).getTimestamp());
                        if (list == null) {
                            return;
                        }
                        if (list.size() < 1) {
                            listview.hideFooter();
                        } else {
                            listview.showFooter();
                            List<IMMessage> olderMessages = new ArrayList<IMMessage>();
                            // The page is reversed before it is prepended: a returned [c, b, a] is
                            // inserted as [a, b, c]. setSelection with the page size then keeps
                            // the previously first row where it was.
                            for (int j = list.size() - 1; j >= 0; j--) {
                                olderMessages.add(list.get(j));
                            }
                            mDataArrays.addAll(0, olderMessages);
                            mAdapter.notifyDataSetChanged();
                            listview.setSelection(list.size());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back closes an open panel or keyboard container first and finishes only when none is
        // open. The method returns false in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (container.getVisibility() == View.VISIBLE) {
                hideAllViewExceptKeyBoard();
                hideKeyBoardView();
            } else {
                finish();
            }
        }
        return false;
    }

    @Override
    public void onChoice(int what) {
        // Choice 1 takes a photo and choice 2 opens the picker for one image without its camera
        // tile; other values do nothing, and without an agent the no-agent prompt is shown.
        if (isAgentOnline) {
            if (what == 1) {
                capturePicture();
            } else if (what == 2) {
                Intent intent = new Intent(activity, ImageSelectorActivity.class);
                intent.putExtra("show_camera", false);
                intent.putExtra("max_select_count", 1);
                intent.putExtra("select_count_mode", 1);
                startActivityForResult(intent, CHOICE_IMG_FROM_FILE);
            }
        } else {
            showReminderDialog();
        }
    }

    @Override
    public void clickIndex(int index) {
        // Popup item 1 opens the feedback form and item 2 the feedback list; other indexes are
        // ignored.
        if (index == 1) {
            CYVELIXConfig.INSTANCE.openFeedback(activity);
        } else if (index == 2) {
            CYVELIXConfig.INSTANCE.openFeedbackList(activity);
        }
    }

    /**
     * True from the moment a queue entry is requested until the queue is cancelled or the session
     * ends; it keeps the queue box's watcher from asking again.
     */
    private boolean isInWaitingQueue;
    private TextView queueSendTextView;
    private EditText queueEditText;

    /**
     * Slides the agent panel out. When that finishes, it hides the panel, shows the queue panel,
     * slides it in, and enables the queue input with its prompt once the slide ends.
     */
    private void startQueueLayoutAnimation(){
        Animation animation = AnimationUtils.loadAnimation(activity, getResAnimIDByAnimName("kf5_anim_out_to_bottom"));
        animation.setFillAfter(false);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(frameLayoutAgent.isShown()){
                    frameLayoutAgent.setVisibility(View.GONE);
                }
                if(!queueLayout.isShown()){
                    queueLayout.setVisibility(View.VISIBLE);
                }
                Animation animation1 = AnimationUtils.loadAnimation(activity, getResAnimIDByAnimName("kf5_anim_in_from_bottom"));
                animation1.setFillAfter(true);
                animation1.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if(!queueEditText.isEnabled()){
                            queueEditText.setEnabled(true);
                        }
                        queueEditText.setHint("请输入一段文字描述您的问题");
                        if(!queueSendTextView.isEnabled()){
                            queueSendTextView.setEnabled(true);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                queueLayout.startAnimation(animation1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        frameLayoutAgent.startAnimation(animation);
    }

    /**
     * Same two-step slide as startQueueLayoutAnimation, but the AI panel is what leaves.
     */
    private void startAILayoutToQueueLayoutAnimation(){
        Animation animation = AnimationUtils.loadAnimation(activity, getResAnimIDByAnimName("kf5_anim_out_to_bottom"));
        animation.setFillAfter(false);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(frameLayoutAI.isShown()){
                    frameLayoutAI.setVisibility(View.GONE);
                }
                if(!queueLayout.isShown()){
                    queueLayout.setVisibility(View.VISIBLE);
                }
                Animation animation1 = AnimationUtils.loadAnimation(activity, getResAnimIDByAnimName("kf5_anim_in_from_bottom"));
                animation1.setFillAfter(true);
                animation1.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if(!queueEditText.isEnabled()){
                            queueEditText.setEnabled(true);
                        }
                        queueEditText.setHint("请输入一段文字描述您的问题");
                        if(!queueSendTextView.isEnabled()){
                            queueSendTextView.setEnabled(true);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                queueLayout.startAnimation(animation1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        frameLayoutAI.startAnimation(animation);
    }

    /**
     * Slides the queue panel out after a 400 ms delay and then slides the agent panel in. Any text
     * still in the AI box is copied into the agent input so it can be sent to the agent.
     */
    private void startQueueAgentAnimation(){
        final Animation animation = AnimationUtils.loadAnimation(activity, getResAnimIDByAnimName("kf5_anim_out_to_bottom"));
        animation.setFillAfter(false);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(queueLayout.isShown()){
                    queueLayout.setVisibility(View.GONE);
                }
                if(!frameLayoutAgent.isShown()){
                    frameLayoutAgent.setVisibility(View.VISIBLE);
                }
                Animation animation1 = AnimationUtils.loadAnimation(activity, getResAnimIDByAnimName("kf5_anim_in_from_bottom"));
                animation1.setFillAfter(true);
                animation1.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        editText.requestFocus();
                        if(editTextAI != null && !TextUtils.isEmpty(editTextAI.getText())) {
                            editText.setText(editTextAI.getText());
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                frameLayoutAgent.startAnimation(animation1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        queueLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                queueLayout.startAnimation(animation);
            }
        },400);
    }

    /**
     * Asks the service for an agent at most once while none is online; hasGetAgent stays set until
     * SESSION_ENDED clears it.
     */
    private void sendGetAgentAgain(){
        if(!isAgentOnline) {
            if (!hasGetAgent) {
                hasGetAgent = true;
                messageService.assignAgent();
            }
        }
    }
}
