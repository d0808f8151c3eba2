/*
 * Runs a Socket.IO chat connection inside a bound Android service and turns server traffic into
 * EventBus posts of SocketConnectMessage, storing chat rows through IMSQLManager. onBind builds
 * the socket, attaches the listeners and connects, so every other method depends on it having run
 * first, because socket and eventBus are assigned only there. Incoming "message" events are parsed
 * as JSON and routed by the keys of their "value" object. Outgoing requests are emitted on the
 * "message" event. Sends that track delivery start a 60-second timer keyed by upload tag, which
 * the acknowledgement in the one-argument sendRawRequest cancels. A connectivity receiver
 * disconnects the socket when the network is lost and reconnects it when the network returns.
 */
package com.zaldarix.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.zaldarix.internet.SocketRequestParams;
import com.zaldarix.model.Agent;
import com.zaldarix.model.IMMessage;
import com.zaldarix.model.MessageType;
import com.zaldarix.model.SocketConnectMessage;
import com.zaldarix.model.SocketStatus;
import com.zaldarix.model.Upload;
import com.cyvelix.db.IMSQLManager;
import com.cyvelix.model.service.EntityBuilder;
import com.cyvelix.model.service.KFSDKEntityBuilder;
import com.cyvelix.model.service.ModelManager;
import com.cyvelix.utils.SDKPreference;
import com.cyvelix.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;
import de.greenrobot.event.EventBus;
import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

/**
 * Clients reach the public methods through MyBinder, so they run on the caller's thread, while the
 * listeners and acknowledgements run on the Socket.IO client's event thread.
 */
public class MessageService extends BaseService {

    /**
     * Assigned only in onBind. Every emit, the receiver and detachListeners use this single
     * instance.
     */
    private Socket socket;
    /**
     * The raw "url" intent extra, which becomes the connection's query string rather than the
     * server address.
     */
    private String url;

    /**
     * Assigned in onBind after socket.connect(). Most posts go through it, though some paths call
     * EventBus.getDefault() directly, which yields the same default bus.
     */
    private EventBus eventBus;
    private static final String TAG = "ChatSDK";
    /**
     * One binder instance per service, handed to every client that binds.
     */
    private IBinder binder = new MyBinder();
    /**
     * Keyed by upload tag or session. TreeMap rejects null keys, so a null token makes containsKey
     * throw NullPointerException. cancelTimeout and cancelAllTimeouts remove entries, and a timer
     * removes its own entry when it fires, so its token can be scheduled again. Access is guarded
     * by this service's lock.
     */
    private TreeMap<String, Timer> timeouts = new TreeMap();
    /**
     * Holds the upload tags whose timer fired. The success acknowledgement in sendRawRequest
     * removes a tag again, so a late success clears a tag that had timed out.
     */
    private List<String> pendingMessageIds = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Set by onReconnect and read by onConnect, which then posts RECONNECTED instead of calling
     * fetchMessages. Any incoming message also clears it, so a message that arrives between the
     * two events makes the next connect fetch again.
     */
    private boolean reconnected = false;

    /**
     * The "url" extra is passed as opts.query. Any exception during setup is only printed and the
     * binder is still returned, so later calls may find socket or eventBus unset.
     */
    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "service onbind");
        try {
            url = intent.getStringExtra("url");
            IO.Options opts = new IO.Options();
            // forceNew gives this socket its own Manager instead of sharing a cached one for the
            // same server. The reconnectionDelay is in milliseconds, here 5 seconds between
            // attempts.
            opts.forceNew = true;
            opts.query = url;
            opts.reconnectionDelay = 5000;
            // Listeners are attached before connect() so the first connect event is not missed.
            // detachListeners removes the same eleven event/listener pairs.
            socket = IO.socket("https://chat-server.example", opts);

            socket.on("connect", onConnect);
            socket.on("connect_error", onConnectError);
            socket.on("connect_timeout", onConnectTimeout);
            socket.on("disconnect", onDisconnect);
            socket.on("error", onError);
            socket.on("message", onMessage);
            socket.on("reconnect", onReconnect);
            socket.on("reconnect_attempt", onReconnectAttempt);
            socket.on("reconnect_error", onReconnectError);
            socket.on("reconnect_failed", onReconnectFailed);
            socket.on("reconnecting", onReconnecting);
            // Starts the connection. Once onConnect runs without a pending reconnect, it triggers
            // fetchMessages.
            socket.connect();

            eventBus = EventBus.getDefault();
            IMSQLManager.queryLastMessageId(getApplicationContext());
            // Registered last, so an exception in an earlier step skips registration.
            registerNetworkReceiver();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return binder;
    }

    @Override
    public void onDestroy() {
        // Teardown order matters. The offline request is emitted while the socket is still
        // connected. detachListeners then disconnects, and the timers are cancelled afterwards so
        // that none can post SEND_TIMEOUT for a destroyed service.
        super.onDestroy();
        Log.d(TAG, "service destroy");
        // Sent while the listeners are still attached; detachListeners ends with socket.disconnect().
        sendRawRequest(SocketRequestParams.listenOfflineMsg());
        detachListeners();
        // Cancels every pending send timer without marking any message as failed.
        cancelAllTimeouts();
        // Called after the last database write of this teardown, the one that cancelAllTimeouts
        // prevents.
        IMSQLManager.releaseInstance(getApplicationContext());
        unregisterNetworkReceiver();
    }

    /**
     * Bound clients cast the returned IBinder to this type and call getService to get the service
     * object itself.
     */
    public class MyBinder extends Binder {

        public MessageService getService() {
            return MessageService.this;
        }
    }


    /**
     * Like the other status listeners below, it forwards only the first event argument and posts
     * nothing when the event carries no arguments.
     */
    private Emitter.Listener onReconnecting = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.i(TAG, "10");
            if (args != null && args.length > 0) {
                eventBus.post(new SocketConnectMessage(SocketStatus.RECONNECTING, args[0]));
            }
        }
    };

    private Emitter.Listener onReconnectFailed = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.i(TAG, "9");
            if (args != null && args.length > 0) {
                eventBus.post(new SocketConnectMessage(SocketStatus.RECONNECT_FAILED, args[0]));
            }
        }
    };

    private Emitter.Listener onReconnectError = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.i(TAG, "8");
            if (args != null && args.length > 0) {
                eventBus.post(new SocketConnectMessage(SocketStatus.RECONNECT_ERROR, args[0]));
            }
        }
    };

    private Emitter.Listener onReconnectAttempt = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.i(TAG, "7");
            if (args != null && args.length > 0) {
                eventBus.post(new SocketConnectMessage(SocketStatus.RECONNECT_ATTEMPT, args[0]));
            }
        }
    };

    /**
     * Logs whether the socket reports itself connected, then posts RECONNECT when an argument
     * exists.
     */
    private Emitter.Listener onReconnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.i(TAG, "6+" + socket.connected());
            if (args != null && args.length > 0) {
                eventBus.post(new SocketConnectMessage(SocketStatus.RECONNECT, args[0]));
            }
            // Set even when no argument was posted, so the next connect event still counts as a
            // reconnect.
            reconnected = true;
        }
    };

    /**
     * The dispatcher for server pushes. Whatever is found under "value" decides which single
     * branch of the else-if chain runs, and any exception ends processing of the whole payload
     * silently.
     */
    private Emitter.Listener onMessage = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // Clearing the flag here means onConnect will call fetchMessages on its next run
            // instead of posting RECONNECTED.
            if (reconnected) {
                reconnected = false;
            }
            // Non-null payloads are read through toString(), so both a JSON string and a
            // JSONObject argument work.
            if (args[0] != null) {
                try {
                    JSONObject result = new JSONObject(args[0].toString());
                    // A payload without a "value" object is ignored entirely.
                    JSONObject value = EntityBuilder.getJsonObjectOrNull(result, "value");
                    if (value != null) {
                        // This check sits outside the else-if chain, so one payload can post
                        // QUEUE_UPDATE and also one event from the chain below.
                        if(value.has("queue_update")) {
                            JSONObject queueUpdate = value.getJSONObject("queue_update");
                            SocketConnectMessage queueMessage = new SocketConnectMessage();
                            queueMessage.setData(queueUpdate);
                            queueMessage.setWhat(SocketStatus.QUEUE_UPDATE);
                            eventBus.post(queueMessage);
                        }
                        // "agents" wins over the other keys. A payload with both "agents" and
                        // "messages" only posts AGENT_LIST.
                        if (value.has("agents")) {
                            List<Agent> agentList = KFSDKEntityBuilder.createAgents(value);
                            SocketConnectMessage imMessage = new SocketConnectMessage();
                            imMessage.setWhat(SocketStatus.AGENT_LIST);
                            imMessage.setData(agentList);
                            eventBus.post(imMessage);
                        } else if (value.has("messages")) {
                            // When "messages" comes with an "agent", the agent event is posted
                            // only for an id above 0. The messages in the list are stored quietly,
                            // without posting events, whenever the agent parsed at all.
                            if (value.has("agent")) {
                                JSONObject agent = value.getJSONObject("agent");
                                // A null result skips both the agent event and message storage. A
                                // parsed agent with id 0 or below still lets the messages be
                                // stored.
                                Agent currentAgent = ModelManager.getInstance().parseAgent(agent.toString());
                                if (currentAgent != null) {
                                    int id = currentAgent.getId();
                                    if (id > 0) {
                                        SocketConnectMessage agentMessage = new SocketConnectMessage();
                                        agentMessage.setWhat(SocketStatus.AGENT_ASSIGNED);
                                        agentMessage.setData(currentAgent);
                                        eventBus.post(agentMessage);
                                        // The welcome text is posted as a sent TEXT message but
                                        // never written to the database.
                                        if (agent.has("welcome_msg")) {
                                            String welcome_msg = agent.getString("welcome_msg");
                                            IMMessage welcomeMessage = new IMMessage();
                                            welcomeMessage.setSent(true);
                                            welcomeMessage.setMessageType(MessageType.TEXT);
                                            welcomeMessage.setMessage(welcome_msg);
                                            SocketConnectMessage welcomeSocketConnectMessage = new SocketConnectMessage();
                                            welcomeSocketConnectMessage.setWhat(SocketStatus.MESSAGE_RECEIVED);
                                            welcomeSocketConnectMessage.setData(welcomeMessage);
                                            eventBus.post(welcomeSocketConnectMessage);
                                        }
                                    }
                                    // Only list entries matching the queued tag are stored. See
                                    // the comment inside the loop.
                                    List<IMMessage> imMessageList = KFSDKEntityBuilder.createIMMessages(value);
                                    int size = imMessageList.size();
                                    if (size >= 1) {
                                        for (int i = 0; i < size; i++) {
                                            IMMessage imMessage = imMessageList.get(i);
                                            // Only messages whose upload tag matches the stored
                                            // queue tag (set in sendQueueMessage) are stored. The
                                            // queue preference is reset on the first match, so
                                            // later messages in the same list compare against the
                                            // reset value. Tags [q1, q2] with queue tag q1 store
                                            // only the first.
                                            if (TextUtils.equals(SDKPreference.getQueueTag(getApplicationContext()), imMessage.getUploadTag())) {
                                                IMSQLManager.insertMessage(getApplicationContext(), imMessage);
                                                SDKPreference.setQueue(getApplicationContext(), "", "");
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Routed by getType(). "chat.msg" and non-image uploads are
                                // stored and posted as 300, image uploads as 400, and
                                // "chat.system" as 1700. Other values are ignored.
                                List<IMMessage> list = KFSDKEntityBuilder.createIMMessages(value);
                                // An empty list skips the loop, so no event is posted.
                                int size = list.size();
                                if (size >= 1) {
                                    for (int i = 0; i < size; i++) {
                                        IMMessage message = list.get(i);
                                        if (TextUtils.equals("chat.msg", message.getType())) {
                                            IMSQLManager.insertMessage(getApplicationContext(), message);
                                            SocketConnectMessage socketConnectMessage = new SocketConnectMessage();
                                            socketConnectMessage.setWhat(SocketStatus.MESSAGE_RECEIVED);
                                            socketConnectMessage.setData(message);
                                            eventBus.post(socketConnectMessage);
                                        } else if (TextUtils.equals("chat.upload", message.getType())) {
                                            // Assumes chat.upload entries carry an Upload. A null
                                            // one throws, the outer catch swallows it, and the
                                            // remaining entries of the list are skipped.
                                            String fileType = message.getUpload().getFileType();
                                            if (Utils.isImageFile(fileType)) {
                                                SocketConnectMessage socketConnectMessage = new SocketConnectMessage();
                                                IMSQLManager.insertMessage(getApplicationContext(), message);
                                                socketConnectMessage.setWhat(SocketStatus.IMAGE_RECEIVED);
                                                socketConnectMessage.setData(message);
                                                eventBus.post(socketConnectMessage);
                                            } else if (Utils.isVideoFile(fileType)) {
                                                IMSQLManager.insertMessage(getApplicationContext(), message);
                                                SocketConnectMessage socketConnectMessage = new SocketConnectMessage();
                                                socketConnectMessage.setWhat(SocketStatus.MESSAGE_RECEIVED);
                                                socketConnectMessage.setData(message);
                                                eventBus.post(socketConnectMessage);
                                            } else {
                                                IMSQLManager.insertMessage(getApplicationContext(), message);
                                                SocketConnectMessage socketConnectMessage = new SocketConnectMessage();
                                                socketConnectMessage.setWhat(SocketStatus.MESSAGE_RECEIVED);
                                                socketConnectMessage.setData(message);
                                                eventBus.post(socketConnectMessage);
                                            }
                                        } else if (TextUtils.equals("chat.system", message.getType())) {
                                            // Unlike the other branches, this posts the whole
                                            // top-level result JSON rather than the parsed
                                            // message. It posts before storing.
                                            SocketConnectMessage socketConnectMessage = new SocketConnectMessage();
                                            socketConnectMessage.setWhat(SocketStatus.SYSTEM_MESSAGE);
                                            socketConnectMessage.setData(result);
                                            EventBus.getDefault().post(socketConnectMessage);
                                            IMSQLManager.insertMessage(getApplicationContext(), message);
                                        }
                                    }
                                }
                            }
                        } else if (value.has("agent")) {
                            // Reached only when "value" has neither "agents" nor "messages". The
                            // agent id decides between AGENT_ASSIGNED and SESSION_ENDED, and an
                            // agent that fails to parse posts nothing.
                            JSONObject agentObject = value.getJSONObject("agent");
                            Agent currentAgent = ModelManager.getInstance().parseAgent(agentObject.toString());
                            if (currentAgent != null) {
                                int id = currentAgent.getId();
                                if (id > 0) {
                                    SocketConnectMessage socketConnectMessage = new SocketConnectMessage();
                                    socketConnectMessage.setWhat(SocketStatus.AGENT_ASSIGNED);
                                    socketConnectMessage.setData(currentAgent);
                                    eventBus.post(socketConnectMessage);
                                    if (agentObject.has("welcome_msg")) {
                                        String welcomeMsg = agentObject.getString("welcome_msg");
                                        IMMessage welcomeMessage = new IMMessage();
                                        welcomeMessage.setSent(true);
                                        welcomeMessage.setMessageType(MessageType.TEXT);
                                        welcomeMessage.setMessage(welcomeMsg);
                                        SocketConnectMessage welcomeMsgSocketConnectMessage = new SocketConnectMessage();
                                        welcomeMsgSocketConnectMessage.setWhat(SocketStatus.MESSAGE_RECEIVED);
                                        welcomeMsgSocketConnectMessage.setData(welcomeMessage);
                                        eventBus.post(welcomeMsgSocketConnectMessage);
                                    }
                                } else {
                                    // An agent with id 0 or below is taken as the end of the
                                    // session. No data is attached.
                                    SocketConnectMessage socketConnectMessage = new SocketConnectMessage();
                                    socketConnectMessage.setWhat(SocketStatus.SESSION_ENDED);
                                    eventBus.post(socketConnectMessage);
                                }
                            }
                        } else if (value.has("rating")) {
                            // path is read from the top-level result, not from "value". A missing
                            // "path" throws and is swallowed, so no rating request is posted.
                            String path = result.getString("path");
                            if (!TextUtils.isEmpty(path) && TextUtils.equals("sdk.push", path)) {
                                SocketConnectMessage socketConnectMessage = new SocketConnectMessage();
                                socketConnectMessage.setWhat(SocketStatus.RATING_REQUESTED);
                                eventBus.post(socketConnectMessage);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Parse or database failures here are printed only, and no error event reaches
                    // listeners.
                    e.printStackTrace();
                }
            }
        }
    };


    /**
     * Any socket error becomes SOCKET_ERROR with a fixed text payload, and the error detail only
     * reaches the log.
     */
    private Emitter.Listener onError = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.i(TAG, "5" + args[0].toString());
            // The payload is constant, so subscribers cannot tell one error from another.
            eventBus.post(new SocketConnectMessage(SocketStatus.SOCKET_ERROR, "未连接"));
        }
    };

    /**
     * Only posts DISCONNECT. The reason argument is forwarded, and reconnection is left to the
     * client library and the network receiver.
     */
    private Emitter.Listener onDisconnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.i(TAG, "4");
            if (args != null && args.length > 0) {
                eventBus.post(new SocketConnectMessage(SocketStatus.DISCONNECT, args[0]));
            }
        }
    };

    private Emitter.Listener onConnectTimeout = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.i(TAG, "3");
            if (args != null && args.length > 0) {
                eventBus.post(new SocketConnectMessage(SocketStatus.CONNECT_TIMEOUT, args[0]));
            }
        }
    };


    /**
     * Chooses between announcing a reconnect and running the initial fetch. A plain first connect
     * therefore always requests the init data.
     */
    private Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.i(TAG, "1");
            // reconnected is true only if onReconnect fired and no message arrived since. In that
            // case the init request is not sent again.
            if (reconnected) {
                SocketConnectMessage message = new SocketConnectMessage();
                message.setWhat(SocketStatus.RECONNECTED);
                message.setData("重连成功");
                eventBus.post(message);
                reconnected = false;
            } else {
                // Sends the init request. Its reply arrives as INIT_REPLY through fetchMessages'
                // acknowledgement.
                fetchMessages();
            }
        }
    };

    /**
     * Checks args.length but not args for null, unlike the other status listeners.
     */
    private Emitter.Listener onConnectError = new Emitter.Listener() {

        @Override
        public void call(Object... args) {
            Log.i(TAG, "2");
            if (args.length > 0) {
                eventBus.post(new SocketConnectMessage(SocketStatus.CONNECT_ERROR, args[0]));
            }
        }
    };

    /**
     * The full tracked send. It emits the text with its upload tag, starts the 60-second timer for
     * that tag, then stores the row so the acknowledgement can update it by mark.
     */
    public void sendMessage(IMMessage message) {
        if (message == null) {
            Log.e(TAG, "IMMessage can not be null");
            return;
        }
        // The one-argument overload is chosen, so the success acknowledgement cancels the timer
        // and posts MESSAGE_SENT.
        sendRawRequest(SocketRequestParams.buildSendMessage(message.getMessage(), message.getUploadTag()));
        // A null upload tag throws here, because the timer map cannot hold null keys, after the
        // request has already been emitted.
        scheduleTimeout(message.getUploadTag());
        IMSQLManager.insertMessage(getApplicationContext(), message);
    }

    /**
     * Both values must be non-empty. The stored rows with this upload tag get the token as their
     * message, and the timer is keyed by uploadTag.
     */
    public void sendUploadedFile(String token, String uploadTag) {
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(uploadTag)) {
            sendRawRequest(SocketRequestParams.buildUploadParams(token, uploadTag));
            updateMessageContent(token, uploadTag);
            scheduleTimeout(uploadTag);
        } else {
            Log.e(TAG, "token or tag can not be null");
        }
    }

    /**
     * Same rule as sendUploadedFile, with uploadTag as the timer key.
     */
    public void sendUploadedVoice(String token, String uploadTag) {
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(uploadTag)) {
            sendRawRequest(SocketRequestParams.buildUploadMessage(token, uploadTag));
            updateMessageContent(token, uploadTag);
            scheduleTimeout(uploadTag);
        } else {
            Log.e(TAG, "token or tag can not be null");
        }
    }


    /**
     * Emits directly instead of through sendRawRequest, so no timer is set and no MESSAGE_SENT
     * handling applies. Both the first argument, the error, and the second, the data, are read
     * without a length check.
     */
    public void fetchMessages() {
        String registerParams = SocketRequestParams.buildInitRequest();
        // The reply follows an error-first convention: args[0] holds an error and args[1] the
        // data.
        socket.emit("message", registerParams, new Ack() {
            @Override
            public void call(Object... args) {
                // An error is forwarded as text under SOCKET_ERROR. Otherwise a non-null args[1]
                // is parsed and posted as INIT_REPLY, and a reply that is not JSON is printed and
                // dropped.
                if (args[0] != null) {
                    eventBus.post(new SocketConnectMessage(SocketStatus.SOCKET_ERROR, args[0].toString()));
                } else {
                    if (args[1] != null) {
                        try {
                            JSONObject object = new JSONObject(args[1].toString());
                            SocketConnectMessage message = new SocketConnectMessage();
                            message.setWhat(SocketStatus.INIT_REPLY);
                            message.setData(object);
                            eventBus.post(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        });
    }


    /**
     * Asks the server for an agent. The result is an error text or a queue position, and the
     * actual assignment arrives later as an "agent" push in onMessage.
     */
    public void assignAgent() {
        // Passing an Ack as the second argument resolves to the two-argument overload, because
        // Java prefers the non-varargs method, so the generic success handling is bypassed.
        sendRawRequest(SocketRequestParams.buildAssignAgent(null, false), new Ack() {
            @Override
            public void call(Object... args) {
                if (args != null && args.length > 0) {
                    try {
                        // An error object without "message" posts nothing, so the caller gets no
                        // event in that case.
                        if (args[0] != null) {
                            JSONObject jsonObject = new JSONObject(args[0].toString());
                            if (jsonObject.has("message")) {
                                String message = jsonObject.getString("message");
                                SocketConnectMessage msg = new SocketConnectMessage();
                                msg.setWhat(SocketStatus.ASSIGN_AGENT_ERROR);
                                msg.setData(message);
                                EventBus.getDefault().post(msg);
                            }
                        } else {
                            JSONObject data = new JSONObject(args[1].toString());
                            // Defaults to -1 when "index" is absent. {"index":3} posts 3, and {}
                            // posts -1.
                            int queueIndex = -1;
                            if (data.has("index")) {
                                queueIndex = data.getInt("index");
                            }
                            SocketConnectMessage message = new SocketConnectMessage();
                            message.setWhat(SocketStatus.QUEUE_POSITION);
                            message.setData(queueIndex);
                            EventBus.getDefault().post(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Either CANCEL_QUEUE_FAILED or QUEUE_CANCELLED is posted. An error that is not JSON throws
     * JSONException, which is printed, and nothing is posted.
     */
    public void cancelQueue() {
        sendRawRequest(SocketRequestParams.buildCancelQueueRequest(), new Ack() {
            @Override
            public void call(Object... args) {
                // The server's "message" text is used when present, otherwise a fixed fallback
                // text.
                if (args[0] != null) {
                    try {
                        JSONObject result = new JSONObject(args[0].toString());
                        SocketConnectMessage message = new SocketConnectMessage();
                        if (result.has("message")) {
                            message.setData(result.getString("message"));
                        } else {
                            message.setData("取消排队失败");
                        }
                        message.setWhat(SocketStatus.CANCEL_QUEUE_FAILED);
                        EventBus.getDefault().post(message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (args[1] != null) {
                    // Success carries an empty string as data.
                    SocketConnectMessage message = new SocketConnectMessage();
                    message.setWhat(SocketStatus.QUEUE_CANCELLED);
                    message.setData("");
                    eventBus.post(message);
                }
            }
        });

    }

    /**
     * Sends a message while waiting in the queue. No timer is started, and nothing is stored here.
     */
    public void sendQueueMessage(final IMMessage target) {
        String params = SocketRequestParams.buildQueueMessage(target.getMessage(), target.getUploadTag());
        // Saved before the emit so onMessage can later store the echoed message whose upload tag
        // matches this one. onMessage resets the value after the first match.
        SDKPreference.setQueue(getApplicationContext(), target.getMessage(), target.getUploadTag());
        Ack ack = new Ack() {
            @Override
            public void call(Object... args) {
                // Both outcomes change only the in-memory target's status, -1 on error and 0 on
                // success, and post the same QUEUE_MESSAGE_SENT event with data 1. Subscribers
                // must read the target's status to tell them apart.
                if (args[0] != null) {
                    target.setSendStatus(-1);
                    SocketConnectMessage connectMessage = new SocketConnectMessage();
                    connectMessage.setWhat(SocketStatus.QUEUE_MESSAGE_SENT);
                    connectMessage.setData(1);
                    eventBus.post(connectMessage);
                } else {
                    if (args[1] != null) {
                        target.setSendStatus(0);
                        SocketConnectMessage connectMessage = new SocketConnectMessage();
                        connectMessage.setWhat(SocketStatus.QUEUE_MESSAGE_SENT);
                        connectMessage.setData(1);
                        eventBus.post(connectMessage);
                    }
                }
            }
        };
        sendRawRequest(params, ack);
    }

    /**
     * fromId, order and num are passed unchanged to the request builder. The acknowledgement posts
     * the page and stores entries not yet in the database.
     */
    public void loadHistory(int fromId,String order, int num) {
        String params = SocketRequestParams.buildHistoryParams(fromId,order, num).toString();
        Ack ack = new Ack() {
            @Override
            public void call(Object... args) {
                try {
                    if (args != null) {
                        int count = args.length;
                        if (count > 0) {
                            // Only an error-free reply is processed. Errors and every exception
                            // are dropped silently, so callers get no HISTORY_LOADED in those
                            // cases.
                            if (args[0] == null) {
                                JSONObject obj = new JSONObject(args[1].toString());
                                List<IMMessage> list = KFSDKEntityBuilder.createHistoryMessages(obj);
                                if (list != null) {
                                    int size = list.size();
                                    if (size > 0) {
                                        // Posted before the storage loop, so subscribers may query
                                        // the database before the new rows exist.
                                        SocketConnectMessage msg = new SocketConnectMessage();
                                        msg.setWhat(SocketStatus.HISTORY_LOADED);
                                        msg.setData(list);
                                        EventBus.getDefault().post(msg);
                                    }
                                    // Duplicates are skipped by message id. Loading the same page
                                    // twice stores each message once.
                                    for (int i = 0; i < size; i++) {
                                        IMMessage msg = list.get(i);
                                        if (msg != null) {
                                            if (TextUtils.equals("chat.upload", msg.getType())) {
                                                Upload upload = msg.getUpload();
                                                if (upload != null) {
                                                    // "amr" uploads are not stored here
                                                    if (!TextUtils.equals("amr", upload.getFileType()) && !IMSQLManager.existsMessageId(getApplicationContext(), msg.getMessageId())) {
                                                        IMSQLManager.insertMessage(getApplicationContext(), msg);
                                                    }
                                                } else {
                                                    // An upload entry without Upload data stops the
                                                    // loop, so later entries in this page are neither
                                                    // checked nor stored.
                                                    break;
                                                }
                                            } else {
                                                // Non-upload entries are stored unless a row with
                                                // the same message id already exists.
                                                if (!IMSQLManager.existsMessageId(getApplicationContext(), msg.getMessageId())) {
                                                    IMSQLManager.insertMessage(getApplicationContext(), msg);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }
        };
        sendRawRequest(params, ack);
    }

    public void deleteMessages(String mark) {
        IMSQLManager.deleteByMark(getApplicationContext(), mark);
    }

    /**
     * Emits directly, and only success is signalled, as RATED with no data. On an error nothing is
     * posted.
     */
    public void sendRating(int rating) {
        String ratingParams = SocketRequestParams.buildRatingRequest(rating);
        Ack ack = new Ack() {
            @Override
            public void call(Object... args) {
                if (args[0] == null) {
                    SocketConnectMessage message = new SocketConnectMessage();
                    message.setWhat(SocketStatus.RATED);
                    EventBus.getDefault().post(message);
                }
            }
        };
        // Bypasses sendRawRequest, so no timer and no MESSAGE_SENT apply to ratings.
        socket.emit("message", ratingParams, ack);
    }

    /**
     * Resends a failed message under a new upload tag. The failed row is removed by its content
     * and old tag, and the message is then sent and stored like in sendMessage.
     */
    public void replaceMessage(IMMessage msg, String oldUploadTag) {
        if (msg == null) {
            Log.e(TAG, "IMMessage can not be null");
            return;
        }
        // Deleting first avoids keeping both the failed row and the new row for the same text.
        IMSQLManager.deleteFailedMessage(getApplicationContext(), msg.getMessage(), oldUploadTag);
        sendRawRequest(SocketRequestParams.buildSendMessage(msg.getMessage(), msg.getUploadTag()));
        scheduleTimeout(msg.getUploadTag());
        IMSQLManager.insertMessage(getApplicationContext(), msg);
    }

    /**
     * Deletes only the rows that match both the mark and the given time.
     */
    public void deleteMessage(String mark, long time) {
        IMSQLManager.deleteByMarkAndTime(getApplicationContext(), mark, time);
    }

    /**
     * Reads the latest server time from the database. No network request is made.
     */
    public long getLastServerTime() {
        return IMSQLManager.queryLastServerTime(getApplicationContext());
    }

    /**
     * Reads stored messages only. time is passed unchanged to the database query.
     */
    public List<IMMessage> loadMessages(long time) {
        return IMSQLManager.loadMessages(getApplicationContext(),time);
    }


    /**
     * Writes status directly. The timer path uses -1 for failures, the same value the
     * acknowledgements here give a failed send.
     */
    public void updateMessageStatus(String uploadTag, int status) {
        IMSQLManager.updateState(getApplicationContext(), uploadTag, status);
    }


    /**
     * Sets the message of the rows with this upload tag to content. IMSQLManager.updateMessage
     * takes the tag before the content.
     */
    public void updateMessageContent(String content, String tag) {
        IMSQLManager.updateMessage(getApplicationContext(), tag, content);
    }


    /**
     * Stores the message without sending it. insertMessage and storeMessage below do exactly the
     * same.
     */
    public void saveMessage(IMMessage message) {
        IMSQLManager.insertMessage(getApplicationContext(), message);
    }

    public void insertMessage(IMMessage message) {
        IMSQLManager.insertMessage(getApplicationContext(), message);
    }

    public void storeMessage(IMMessage message) {
        IMSQLManager.insertMessage(getApplicationContext(), message);
    }

    /**
     * Same send and timer as sendMessage but no insert. The success acknowledgement still updates
     * rows by this upload tag and posts MESSAGE_SENT.
     */
    public void sendMessageWithoutSave(IMMessage message) {
        if (message == null) {
            Log.e(TAG, "IMMessage can not be null");
            return;
        }
        sendRawRequest(SocketRequestParams.buildSendMessage(message.getMessage(), message.getUploadTag()));
        scheduleTimeout(message.getUploadTag());
    }

    public void onSessionClosed(String tag) {

    }

    /**
     * Delegates to onResetTimeout with the same tag. The timers in this class are not touched.
     */
    public void resetTimeout(String tag) {
        onResetTimeout(tag);
    }


    // Marks the message as failed when no acknowledgement arrives within a minute.
    private synchronized void scheduleTimeout(final String token) {
        // One timer per token. Calling twice within 60 seconds keeps the first deadline, so a
        // resend with the same tag does not extend it.
        if (timeouts.containsKey(token)) {
            return;
        }
        // Each token gets its own Timer and thus its own background thread until it fires or is
        // cancelled.
        final Timer timer = new Timer();
        timeouts.put(token, timer);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Takes the same lock as the synchronized timer methods, so this removal cannot
                // interleave with cancelTimeout or cancelAllTimeouts.
                synchronized (MessageService.this) {
                    // Removes the entry only if it is still this timer. Otherwise a newer timer
                    // scheduled under the same token after a cancel would be dropped.
                    if (timeouts.get(token) == timer) {
                        timeouts.remove(token);
                    }
                }
                // Ends this Timer's thread. The task already runs, so cancelling does not stop the
                // steps below.
                timer.cancel();
                SocketConnectMessage message = new SocketConnectMessage();
                message.setWhat(SocketStatus.SEND_TIMEOUT);
                message.setData(token);
                eventBus.post(message);
                // Recorded after the event is posted. The success acknowledgement removes the tag
                // if a reply still arrives.
                pendingMessageIds.add(token);
                IMSQLManager.updateState(getApplicationContext(), token, -1);
            }
        }, 60000);
    }

    /**
     * Called from the success acknowledgement. An unknown token returns quietly, which covers
     * acknowledgements for requests without a timer.
     */
    private synchronized void cancelTimeout(String token) {
        Log.i(TAG, "移除计时器");
        if (timeouts == null || !timeouts.containsKey(token)) {
            return;
        }
        // Cancel and then remove. A task that has already started is not stopped and finds its
        // entry gone, so it skips its own removal.
        timeouts.get(token).cancel();
        timeouts.remove(token);
    }

    /**
     * Cancels inside the loop and clears afterwards, because removing entries while iterating the
     * key set would throw ConcurrentModificationException.
     */
    private synchronized void cancelAllTimeouts() {
        for (String token : timeouts.keySet()) {
            timeouts.get(token).cancel();
            Log.i(TAG, "移除所有计时器" + token);
        }
        // A task already waiting on the lock finds the map empty afterwards. Its identity check
        // fails, so it does not remove anything.
        timeouts.clear();
    }

    /**
     * Removes exactly the listener instances attached in onBind, then disconnects. A later
     * connect() would run without any of these listeners.
     */
    public void detachListeners() {
        socket.off("connect", onConnect);
        socket.off("connect_error", onConnectError);
        socket.off("connect_timeout", onConnectTimeout);
        socket.off("disconnect", onDisconnect);
        socket.off("error", onError);
        socket.off("message", onMessage);
        socket.off("reconnect", onReconnect);
        socket.off("reconnect_attempt", onReconnectAttempt);
        socket.off("reconnect_error", onReconnectError);
        socket.off("reconnect_failed", onReconnectFailed);
        socket.off("reconnecting", onReconnecting);
        // Disconnecting also stops automatic reconnection by the client library.
        socket.disconnect();
    }


    public boolean isConnected() {
        return socket.connected();
    }

    public void connect() {
        socket.connect();
    }

    /**
     * These two flags make the receiver act only on transitions. CONNECTIVITY_ACTION is sticky, so
     * registering delivers the current state at once. Because networkConnecting starts false, that
     * first "available" broadcast calls socket.connect() again after onBind.
     */
    private boolean networkConnecting = false;
    private boolean networkAvailable = true;

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter registers only this action, so other intents never reach the branches
            // below.
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo network = cm.getActiveNetworkInfo();
                // A missing active network counts as unavailable. The else branch then runs.
                if (network != null && network.isAvailable()) {
                    if (!networkAvailable) {
                        networkAvailable = true;
                    }
                    // Connects once per transition to an available network. Sequence available,
                    // available, lost, available gives connect, nothing, disconnect, connect.
                    if (!networkConnecting) {
                        if (socket != null) {
                            socket.connect();
                        }
                        networkConnecting = true;
                    }
                } else {
                    // socket.disconnect() runs once per loss. Resetting networkConnecting lets the next
                    // available network call socket.connect() again.
                    if (networkAvailable) {
                        networkAvailable = false;
                        if (socket != null) {
                            socket.disconnect();
                        }
                    }
                    if (networkConnecting) {
                        networkConnecting = false;
                    }
                }
            }
        }
    };

    /**
     * Registered with the service context from onBind, and unregistered in onDestroy.
     */
    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
    }

    private void unregisterNetworkReceiver() {
        unregisterReceiver(networkReceiver);
    }


    /**
     * Requires mark and lastestIMMessage. It sends an upload request built from mark and session,
     * starts a timer keyed by session, and deletes rows whose mark equals lastestIMMessage.
     */
    public void clearSession(String mark, String lastestIMMessage, String session) {
        if (!TextUtils.isEmpty(mark) && !TextUtils.isEmpty(lastestIMMessage)) {
            // session itself is not checked. A null session therefore fails in scheduleTimeout
            // after the emit, because the timer map rejects null keys.
            sendRawRequest(SocketRequestParams.buildUploadParams(mark, session));
            // The success acknowledgement cancels this timer only if the returned message's upload
            // tag equals session.
            scheduleTimeout(session);
            IMSQLManager.deleteByMark(getApplicationContext(), lastestIMMessage);
        } else {
            Log.e(TAG, "token or tag can not be null");
        }
    }

    /**
     * The pending message's status becomes -1 on error and 0 on success, and both post 2700. Success builds an
     * AI reply timestamped in seconds: 12345 ms becomes 12.
     */
    public void sendAiMessage(String content, final IMMessage pending) {
        // Emits directly, so no timer and no MESSAGE_SENT apply. The reply text comes from
        // Utils.parseAiReply on args[1], and a parse failure is printed with no event posted.
        socket.emit("message", SocketRequestParams.buildAiMessage(content), new Ack() {
            @Override
            public void call(Object... args) {
                if (args[0] != null) {
                    pending.setSendStatus(-1);
                    SocketConnectMessage msg = new SocketConnectMessage();
                    msg.setWhat(SocketStatus.AI_REPLY);
                    msg.setData("");
                    eventBus.post(msg);
                } else {
                    try {
                        pending.setSendStatus(0);
                        IMMessage message = new IMMessage();
                        message.setMessageType(MessageType.AI_MESSAGE);
                        message.setTimestamp(System.currentTimeMillis() / 1000L);
                        message.setSent(true);
                        String aiString = Utils.parseAiReply(args[1].toString());
                        message.setMessage(aiString);
                        SocketConnectMessage socketConnectMessage = new SocketConnectMessage();
                        socketConnectMessage.setWhat(SocketStatus.AI_REPLY);
                        socketConnectMessage.setData(message);
                        eventBus.post(socketConnectMessage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Replaces the rows marked tag with the given message. It checks token and the message's
     * upload tag, but not tag, then deletes, sends, stores and starts the timer.
     */
    public void sendTaggedMessage(IMMessage message, String token, String tag) {
        // A null message throws here before any check can log.
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(message.getUploadTag())) {
            IMSQLManager.deleteByMark(getApplicationContext(), tag);
            sendRawRequest(SocketRequestParams.buildUploadMessage(token, message.getUploadTag()));
            IMSQLManager.insertMessage(getApplicationContext(), message);
            scheduleTimeout(message.getUploadTag());
        } else {
            Log.e(TAG, "token or tag can not be null");
        }
    }


    /**
     * The generic tracked send. Single-argument calls resolve to this overload, and its
     * acknowledgement handles success only. An error reply leaves the timer running, so the send
     * ends as SEND_TIMEOUT after 60 seconds.
     */
    public void sendRawRequest(Object... args) {
        socket.emit("message", args, new Ack() {
            @Override
            public void call(Object... responses) {
                // An error-first reply. Only a null first argument counts as success, and
                // responses[1] is then expected to carry the data.
                if (responses[0] == null) {
                    try {
                        Log.i(TAG, responses[1].toString());
                        // The confirmed message is read from the reply's "message" object. Its
                        // upload tag links it to the local row and the timer.
                        JSONObject data = EntityBuilder.getJsonObjectOrNull(new JSONObject(responses[1].toString()), "message");
                        IMMessage message = KFSDKEntityBuilder.createIMMessage(data);
                        if (pendingMessageIds.contains(message.getUploadTag())) {
                            pendingMessageIds.remove(message.getUploadTag());
                        }
                        // Cancelling before updating the row keeps a pending timer from marking
                        // the confirmed message as failed afterwards.
                        cancelTimeout(message.getUploadTag());
                        // Overwrites the stored row that has this upload tag with the server's
                        // version of the message.
                        IMSQLManager.updateMessageByMark(getApplicationContext(), message.getUploadTag(), message);
                        SocketConnectMessage msg = new SocketConnectMessage();
                        msg.setWhat(SocketStatus.MESSAGE_SENT);
                        msg.setData(message);
                        eventBus.post(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Emits with the caller's acknowledgement only. No timer is cancelled, no row is updated and
     * no MESSAGE_SENT is posted unless that acknowledgement does it.
     */
    public void sendRawRequest(Object args, Ack ack) {
        socket.emit("message", args, ack);
    }


}
