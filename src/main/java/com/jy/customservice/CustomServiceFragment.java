/*
 * Runs a customer-service chat screen. After the view is created it finds its widgets, builds a
 * user name from the subclass's phone number and asks the shared helper to log in. Only when login
 * succeeds does it load stored history, set up the message list, enable pull-to-refresh paging and
 * bind the chat. The fragment adds itself as message listener in onResume and removes itself in
 * onDestroy, and incoming messages refresh the list. Text is sent from the send button. Images and
 * videos come from a document picker, and videos are transcoded to 480p and size-checked before
 * sending.
 */
package com.jy.customservice;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.guoxiaoxing.phoenix.compress.video.VideoCompressor;
import com.guoxiaoxing.phoenix.compress.video.format.MediaFormatStrategyPresets;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.ChatManager;
import com.hyphenate.chat.Conversation;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.easeui.UIProvider;
import com.hyphenate.helpdesk.easeui.provider.CustomChatRowProvider;
import com.hyphenate.helpdesk.easeui.widget.AlertDialog;
import com.hyphenate.helpdesk.easeui.widget.MessageList;
import com.hyphenate.helpdesk.easeui.widget.ToastHelper;
import com.hyphenate.helpdesk.model.MessageHelper;
import com.jy.baselibrary.utils.FileUtils;
import com.jy.baselibrary.utils.NetworkUtils;
import com.jy.customservice.dialog.FeedbackEvalDialog;
import com.jy.customservice.interfaces.IEaseChatLoginListener;
import com.tamsiree.rxkit.view.RxToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public abstract class CustomServiceFragment extends Fragment implements ChatManager.MessageListener, TextWatcher, View.OnClickListener {

    /**
     * Request code passed to startActivityForResult by the picker; onActivityResult only handles
     * results carrying it.
     */
    private static final int REQUEST_TAKE_GALLERY_IMAGE_AND_VIDEO = 17;

    /**
     * Same value as Activity.RESULT_OK, the code a picker returns when the user chose something.
     */
    private static final int RESULT_OK = -1;

    protected SwipeRefreshLayout swipeRefreshLayout;
    protected ListView listView;
    /**
     * Checked by pull-to-refresh, which only pages older messages while this is false.
     */
    protected boolean isloading;
    /**
     * Starts true and is cleared once a load reaches the start of history. After that,
     * pull-to-refresh only shows the no-more-messages toast.
     */
    protected boolean haveMoreData = true;
    /**
     * Page size used both to top up the first screen of history and for each pull-to-refresh load.
     */
    protected int pagesize = 20;
    protected Conversation conversation;
    /**
     * Peer id set in initView. It is used to look up the conversation, to address every outgoing
     * message, and to decide whether an incoming message belongs to this screen.
     */
    private String toChatUsername;

    protected MessageList messageList;

    /**
     * Passed once to the message list in initView.
     */
    private boolean showUserNick = false;

    // to handle the context menu
    protected Message contextMenuMessage;

    /**
     * Optional host callbacks; every use checks for null first, so the screen works without one.
     */
    protected EaseChatFragmentListener chatFragmentListener;

    /**
     * Set at the end of onMessageListInit, which only runs after login. onResume refreshes the
     * list only once this is true, because before that the list has not been given a conversation.
     */
    private boolean isMessageListInited;
    protected InputMethodManager inputManager;
    private EditText mEtInput;
    private ImageView mIvPhone;
    private TextView mTvSend;
    private String userName;


    /**
     * These three views form the overlay that shows video compression progress. It is made visible
     * on the first progress callback and hidden when transcoding ends.
     */
    private ProgressBar progressBarCompress;
    private RelativeLayout relativeCompressLayout;
    private TextView textCompressPercent;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflates without a parent, so the root element's layout_ attributes are not resolved
        // against the container.
        return inflater.inflate(R.layout.fragment_custom_service, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Widget lookup must wait until the view exists, which is why setup runs here rather than
        // in onCreateView.
        initView(view);
    }

    /**
     * Appended to a fixed prefix to form the chat user name. It is called during initView, so the
     * value must be available by the time the view is created.
     */
    public abstract String getPhone();

    /**
     * Called from the click listener on the action bar's left button.
     */
    public abstract void onLeftClick(View v);

    /**
     * The order matters here. userName must be built before initData, because login uses it, and
     * inputManager is fetched here for later use by hideKeyboard. getActivity() is assumed
     * non-null at this point.
     */
    private void initView(View view) {
        // 环信id
        toChatUsername = "kefuchannelimid_515411";

        mIvPhone = (ImageView) view.findViewById(R.id.iv_photo);
        mEtInput = (EditText) view.findViewById(R.id.et_input);
        mTvSend = view.findViewById(R.id.tv_send);

        //userName根据业务自行定义
        userName = "14270" + getPhone();
        // The message list supplies the ListView and SwipeRefreshLayout used by the paging code
        // below.
        messageList = view.findViewById(com.hyphenate.helpdesk.R.id.message_list);
        messageList.setShowUserNick(showUserNick);

        listView = messageList.getListView();
        swipeRefreshLayout = messageList.getSwipeRefreshLayout();
        swipeRefreshLayout.setColorSchemeResources(com.hyphenate.helpdesk.R.color.holo_blue_bright, com.hyphenate.helpdesk.R.color.holo_green_light, com.hyphenate.helpdesk.R.color.holo_orange_light, com.hyphenate.helpdesk.R.color.holo_red_light);

        inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        relativeCompressLayout = view.findViewById(R.id.relative_compress_percent_layout);
        progressBarCompress = view.findViewById(R.id.progress_bar);
        textCompressPercent = view.findViewById(R.id.text_compress_text);

        //注册成功后登陆
        initData();

        // Routes the picker button, send button and input taps to onClick, and text edits to
        // afterTextChanged.
        setEventListener();

        // The left action-bar button is handed to the subclass through onLeftClick.
        view.findViewById(R.id.jy_actionbar_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftClick(v);
            }
        });
    }


    /**
     * 环信账户的状态
     * 1.注册
     * 2.登录
     * 3.创建会话
     * 4.显示信息
     */
    private void initData() {
        // Login is attempted only when the network is available; otherwise only a toast appears.
        // initData is called from initView alone, so this fragment does not retry later.
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            // On success the conversation and list are set up through loginSuccess. The helper
            // normally posts this callback to the main thread.
            CustomServiceHelper.getInstance().login(userName, new IEaseChatLoginListener() {
                @Override
                public void onLoginSuccess() {
                    loginSuccess();
                }

                // Failure leaves the message list uninitialised, and isMessageListInited stays
                // false.
                @Override
                public void onLoginFail() {

                }
            });
        } else {
            RxToast.showToastShort("网络不可用");
        }
    }

    private void setEventListener() {
        mIvPhone.setOnClickListener(this);
        mEtInput.addTextChangedListener(this);
        mTvSend.setOnClickListener(this);
        mEtInput.setOnClickListener(this);
    }

    /**
     * 获取聊天记录
     */
    protected void onConversationInit() {
        // Tops up history to one page. Example: 5 messages in memory, 40 stored, page size 20.
        // Since 5 < 40 and 5 < 20, it loads 15 more before the oldest loaded message; the count
        // becomes 20 < 40, so haveMoreData stays true. With only 12 stored, the count after
        // loading reaches 12 ≥ 12 and haveMoreData becomes false.
        conversation = ChatClient.getInstance().chatManager().getConversation(toChatUsername);
        if (conversation != null) {
            // 初始化未读消息
            conversation.markAllMessagesAsRead();
            // 初始化消息数
            List<Message> messages = conversation.getAllMessages();
            int msgCount = messages != null ? messages.size() : 0;
            // The total is read before loading, so the check after the load compares against the
            // count that existed beforehand.
            int allMsgCount = conversation.getAllMsgCount();
            if (msgCount < conversation.getAllMsgCount() && msgCount < pagesize) {
                // Stays null when nothing is loaded in memory, and is passed to loadMessages as
                // is.
                String msgId = null;
                if (messages != null && messages.size() > 0) {
                    msgId = messages.get(0).messageId();
                }
                conversation.loadMessages(msgId, pagesize - msgCount);
                if (conversation.getMsgCount() >= allMsgCount) {
                    haveMoreData = false;
                }
            }
        }
    }

    /**
     * Init message list
     * 页面显示
     */
    protected void onMessageListInit() {
        // The custom row provider is read from the host listener only here. A listener set after
        // login therefore does not change how rows are drawn.
        messageList.init(toChatUsername, chatFragmentListener != null ? chatFragmentListener.onSetCustomChatRowProvider() : null);
        setListItemClickListener();
        // Any touch on the list hides the keyboard. Returning false lets the list still scroll and
        // handle the touch.
        messageList.getListView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });
        isMessageListInited = true;
    }

    protected void hideKeyboard() {
        // Does nothing if the window's soft input mode is already state-hidden or no view has
        // focus.
        if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getActivity().getCurrentFocus() != null)
                inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Installed only after login, because the refresh code needs conversation and an initialised
     * message list.
     */
    protected void setRefreshLayoutListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The load runs after a 600 ms delay. It first checks the activity still exists
                // and is not finishing, since the user may have left by then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null && !getActivity().isFinishing()) {

                            // Pages only when the list is scrolled to the top, no load is marked
                            // in progress and more history exists. Otherwise it shows the
                            // no-more-messages toast.
                            if (listView.getFirstVisiblePosition() == 0 && !isloading && haveMoreData) {
                                List<Message> messages;
                                try {
                                    // Loads up to one page older than the first shown message. Any
                                    // exception just stops the spinner and leaves the state
                                    // unchanged.
                                    messages = conversation.loadMessages(messageList.getItem(0).messageId(), pagesize);
                                } catch (Exception e1) {
                                    swipeRefreshLayout.setRefreshing(false);
                                    return;
                                }
                                if (messages != null && messages.size() > 0) {
                                    // Seeks to the last newly loaded message so the view stays
                                    // near where the user was; for example, 20 loaded means
                                    // seeking to index 19.
                                    messageList.refreshSeekTo(messages.size() - 1);
                                    // A short page means the start of history was reached. For
                                    // example, 7 of 20 clears haveMoreData. An empty result clears
                                    // it as well.
                                    if (messages.size() != pagesize) {
                                        haveMoreData = false;
                                    }
                                } else {
                                    haveMoreData = false;
                                }

                                isloading = false;

                            } else {
                                ToastHelper.show(getActivity(), com.hyphenate.helpdesk.R.string.no_more_messages);
                            }
                            // The spinner is stopped on both the load branch and the toast branch.
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }, 600);
            }
        });
    }

    /**
     * Forwards list events to the host listener. Resend is handled here with a confirmation
     * dialog.
     */
    protected void setListItemClickListener() {
        messageList.setItemClickListener(new MessageList.MessageListItemClickListener() {

            @Override
            public void onUserAvatarClick(String username) {
                if (chatFragmentListener != null) {
                    chatFragmentListener.onAvatarClick(username);
                }
            }

            @Override
            public void onResendClick(final Message message) {
                // Only a confirmed dialog resends the failed message; cancelling leaves it as it
                // was.
                new AlertDialog(getActivity(), com.hyphenate.helpdesk.R.string.resend, com.hyphenate.helpdesk.R.string.confirm_resend, null, new AlertDialog.AlertDialogUser() {
                    @Override
                    public void onResult(boolean confirmed, Bundle bundle) {
                        if (!confirmed) {
                            return;
                        }
                        ChatClient.getInstance().chatManager().resendMessage(message);
                    }
                }, true).show();
            }

            @Override
            public void onBubbleLongClick(Message message) {
                // The message is stored in contextMenuMessage even when no listener is set.
                contextMenuMessage = message;
                if (chatFragmentListener != null) {
                    chatFragmentListener.onMessageBubbleLongClick(message);
                }
            }

            @Override
            public boolean onBubbleClick(Message message) {
                if (chatFragmentListener != null) {
                    // Without a listener the click reports not handled (false).
                    return chatFragmentListener.onMessageBubbleClick(message);
                }
                return false;
            }

            @Override
            public void onMessageItemClick(Message message, MessageList.ItemAction itemAction) {
                contextMenuMessage = message;
                if (chatFragmentListener != null) {
                    chatFragmentListener.onMessageItemClick(message, itemAction);
                }
            }
        });
    }

    /**
     * Must be set before login succeeds for its row provider to take effect, because
     * onMessageListInit reads it once.
     */
    public void setChatFragmentListener(EaseChatFragmentListener chatFragmentListener) {
        this.chatFragmentListener = chatFragmentListener;
    }


    /**
     * 发送消息
     */
    private void sendTextMessage(String content) {
        // Rejects text over 1500 characters with a toast. onClick checks the same limit before
        // calling this.
        if (content != null && content.length() > 1500) {
            ToastHelper.show(getActivity(), com.hyphenate.helpdesk.R.string.message_content_beyond_limit);
            return;
        }
        // After sending, the list is refreshed and scrolled to the newest message.
        Message message = Message.createTxtSendMessage(content, toChatUsername);
        ChatClient.getInstance().chatManager().sendMessage(message);
        messageList.refreshSelectLast();
    }

    /**
     * 发送图片消息
     */
    protected void sendImageMessage(String imagePath) {
        // Silently does nothing for an empty path or a file that does not exist.
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        File file = new File(imagePath);
        if (!file.exists()) {
            return;
        }
        // create send message
        Message message = Message.createImageSendMessage(imagePath, false, toChatUsername);
        // send message
        ChatClient.getInstance().chatManager().sendMessage(message);
        // refresh list view
        messageList.refreshSelectLastDelay(MessageList.defaultDelay);
    }

    /**
     * 发送视频消息
     */
    protected void sendVideoMessage(String videoPath, String thumbPath, int videoLength) {
        // videoLength comes from MediaPlayer.getDuration in onActivityResult, so it is in
        // milliseconds.
        Message message = Message.createVideoSendMessage(videoPath, thumbPath, videoLength, toChatUsername);
        ChatClient.getInstance().chatManager().sendMessage(message);
        messageList.refreshSelectLastDelay(MessageList.defaultDelay);
    }

    /**
     * 消息推送
     */
    @Override
    public void onMessage(List<Message> messages) {
        // Each message is handled separately. An evaluation request also opens a feedback dialog.
        // Messages from the chat peer refresh the list and trigger vibration and tone; all others
        // go to the notifier as new messages.
        for (Message message : messages) {
            if (MessageHelper.getEvalRequest(message) != null) {
                // The dialog is created through the context's main-thread executor.
                ContextCompat.getMainExecutor(getContext()).execute(() -> {
                    new FeedbackEvalDialog(getContext(), message).show();
                });
            }
            if (message.from() != null && message.from().equals(toChatUsername)) {
                messageList.refreshSelectLast();
                UIProvider.getInstance().getNotifier().viberateAndPlayTone(message);
            } else {
                UIProvider.getInstance().getNotifier().onNewMsg(message);
            }
        }
    }

    /**
     * Command messages are ignored.
     */
    @Override
    public void onCmdMessage(List<Message> messages) {
    }

    /**
     * 消息状态发生变化
     */
    @Override
    public void onMessageStatusUpdate() {
        // Any status change redraws the list and scrolls to the last item.
        messageList.refreshSelectLast();
    }

    @Override
    public void onMessageSent() {
        messageList.refreshSelectLast();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable text) {
        // Send is enabled only when the text is non-empty. Whitespace counts as text, so a single
        // space enables it.
        boolean isEmpty = text.toString().isEmpty();
        mTvSend.setEnabled(!isEmpty);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view identity across the three views registered in setEventListener.
        if (v == mIvPhone) {
            // Without permission this returns after asking for it. Nothing in this class reopens
            // the picker afterwards, so the user must tap again.
            if (!checkPermission()) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
            startActivityForResult(intent, REQUEST_TAKE_GALLERY_IMAGE_AND_VIDEO);
        } else if (v == mTvSend) {
            // The input is cleared only when the message was handed to sendTextMessage; over-limit
            // text stays for editing.
            if (mEtInput.getText().length() > 1500) {
                RxToast.showToastShort("字数超过限制");
            } else {
                sendTextMessage(mEtInput.getText().toString());
                mEtInput.setText("");
            }
        } else if (v == mEtInput) {
            // Tapping the input forces the keyboard up.
            showKeyboard(true);
        }
    }

    /**
     * 显示隐藏键盘
     *
     * @param visible true显示键盘，false隐藏键盘
     */
    private void showKeyboard(boolean visible) {
        // Any exception, including one from requireNonNull while detached, is printed and
        // swallowed. With no focused view it toggles the keyboard with SHOW_FORCED; otherwise it
        // shows the keyboard for the focused view.
        try {
            InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getContext())
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (visible) {
                if (Objects.requireNonNull(getActivity()).getCurrentFocus() == null) {
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                } else {
                    imm.showSoftInput(getActivity().getCurrentFocus(), 0);
                }
            } else {
                if (Objects.requireNonNull(getActivity()).getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Host callbacks registered through setChatFragmentListener. Message list item events are
     * forwarded here, and the row provider is read once during list setup.
     */
    public interface EaseChatFragmentListener {

        /**
         * user avatar click
         */
        void onAvatarClick(String username);

        /**
         * on message bubble click
         *
         * @return true if consumer handle the event, else false
         */
        boolean onMessageBubbleClick(Message message);

        /**
         * on message bubble long click
         */
        void onMessageBubbleLongClick(Message message);

        /**
         * on extend menu item click, handle the event if you added new menu item
         *
         * @return true if you handle the event, else false;
         */
        boolean onExtendMenuItemClick(int itemId, View view);

        void onMessageItemClick(Message message, MessageList.ItemAction itemAction);

        /**
         * setting custom chat row provider
         */
        CustomChatRowProvider onSetCustomChatRowProvider();
    }

    /**
     * 检查写入SD权限是否具有
     */
    private boolean checkPermission() {
        // Applies only above API 21. If write-storage permission is missing, it shows a toast,
        // requests the permission with request code 1 and returns false.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && ActivityCompat.checkSelfPermission(Objects.requireNonNull(getContext()), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            RxToast.showToastLong("没有访问文件的权限，请前往设置打开。");
            ActivityCompat.requestPermissions(Objects.requireNonNull(getActivity()), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1
            );
            return false;
        }
        return true;
    }

    /**
     * The conversation is loaded before the list is initialised so the list shows that history.
     * Paging is installed after both, since it uses them, and the chat is bound to the peer last.
     */
    private void loginSuccess() {
        onConversationInit();
        onMessageListInit();
        setRefreshLayoutListener();
        ChatClient.getInstance().chatManager().bindChat(toChatUsername);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the list on return only once it was initialised after login.
        if (isMessageListInited) {
            messageList.refresh();
        }
        // Registers this fragment for message callbacks and resets the notifier each time the
        // screen resumes.
        UIProvider.getInstance().pushActivity(getActivity());
        ChatClient.getInstance().chatManager().addMessageListener(this);
        UIProvider.getInstance().getNotifier().reset();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The local named conversation holds the chat manager, which is checked for null before
        // the listener is removed.
        ChatManager conversation = ChatClient.getInstance().chatManager();
        if (conversation != null) {
            conversation.removeMessageListener(this);
        }
        // Balances the pushActivity call made in onResume.
        UIProvider.getInstance().popActivity(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results with the picker's request code are handled. The picked URI is
        // turned into a file, then classified as image or video. Any exception along the way is
        // printed, and nothing is sent.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_TAKE_GALLERY_IMAGE_AND_VIDEO: {
                    Uri uri = data.getData();
                    try {
                        // The file is resolved before the uri null check.
                        File file = FileUtils.getFileFromUri(CustomServiceFragment.this.getContext(), uri);
                        String mInputVideoPath = file.getAbsolutePath();
                        if (uri != null) {
                            // The type is first guessed from the URI text. If that contains
                            // neither word, the resolver's MIME type is used. A null type becomes
                            // the string "null", which matches neither branch, so nothing is sent.
                            String mediaType = uri.toString();
                            if (!mediaType.contains("image") && !mediaType.contains("video")) {
                                mediaType = String.valueOf(getContext().getContentResolver().getType(uri));
                            }
                            if (mediaType.contains("image")) {
                                sendImageMessage(mInputVideoPath);
                            } else if (mediaType.contains("video")) {
                                // Output file for the transcoded video. finalFile keeps the picked
                                // original for the failure fallback.
                                File compressFile = new File(FileUtils.generateVideoFileName(getContext()));
                                final File finalFile = file;
                                VideoCompressor.Listener listener = new VideoCompressor.Listener() {
                                    @Override
                                    public void onTranscodeProgress(double progress) {
                                        // Progress arrives as a fraction. For example, 0.374
                                        // becomes 37 on the bar and "37 %" in the text.
                                        if (relativeCompressLayout.getVisibility() == View.GONE) {
                                            relativeCompressLayout.setVisibility(View.VISIBLE);
                                        }
                                        progressBarCompress.setProgress((int) (progress * 100));
                                        textCompressPercent.setText(String.format(Locale.getDefault(), "%d %%", (int) (progress * 100)));
                                    }

                                    @Override
                                    public void onTranscodeCompleted() {
                                        relativeCompressLayout.setVisibility(View.GONE);
                                        try {
                                            // Integer division by 1 MiB means anything under 11
                                            // MiB passes. For example, 10.9 MiB gives 10 and is
                                            // sent, while 11 MiB gives 11 and is rejected with a
                                            // toast.
                                            if (10 >= (compressFile.length() / (1024 * 1024))) {

                                                // The thumbnail is written next to the compressed
                                                // file. The duration comes from a MediaPlayer
                                                // created on that file.
                                                String mThumbfile = getVideoThumbPath(compressFile.getParentFile(), compressFile);
                                                final MediaPlayer mp1 = MediaPlayer.create(getContext(), Uri.fromFile(compressFile));
                                                int duration = mp1.getDuration();
                                                sendVideoMessage(compressFile.getAbsolutePath(), mThumbfile, duration);
                                            } else {
                                                RxToast.showToastShort(R.string.The_file_is_not_greater_than_10_m);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onTranscodeFailed(Exception exception) {
                                        // If transcoding fails, the picked original is sent
                                        // instead, under the same size rule.
                                        relativeCompressLayout.setVisibility(View.GONE);
                                        exception.printStackTrace();
                                        try {
                                            if (10 >= (finalFile.length() / (1024 * 1024))) {

                                                String mThumbfile = getVideoThumbPath(finalFile.getParentFile(), finalFile);
                                                final MediaPlayer mp1 = MediaPlayer.create(getContext(), Uri.fromFile(finalFile));
                                                int duration = mp1.getDuration();
                                                sendVideoMessage(finalFile.getAbsolutePath(), mThumbfile, duration);
                                            } else {
                                                RxToast.showToastShort(R.string.The_file_is_not_greater_than_10_m);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onTranscodeCanceled() {
                                    }
                                };
                                // Transcoding runs asynchronously with the 480p preset. The
                                // listener above drives the overlay and the final send.
                                VideoCompressor.with().asyncTranscodeVideo(
                                        mInputVideoPath,
                                        compressFile.getAbsolutePath(),
                                        MediaFormatStrategyPresets.createAndroid480pFormatStrategy(),
                                        listener);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    /**
     * Grabs a MINI_KIND frame from the video, encodes it as JPEG at quality 100 in memory, and
     * writes it to a new temp file named thumb*.jpeg in the given directory. Returns that file's
     * absolute path. IOException propagates to the transcode callbacks, which print it.
     */
    private String getVideoThumbPath(File mFile, File mVideo) throws IOException {
        String mThumbfile;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(mVideo.getAbsolutePath(),
                MediaStore.Video.Thumbnails.MINI_KIND);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        File file = File.createTempFile("thumb", ".jpeg", mFile);
        FileOutputStream fos = new FileOutputStream(file);
        fos.write(baos.toByteArray());
        fos.flush();
        fos.close();
        mThumbfile = file.getAbsolutePath();
        return mThumbfile;
    }

}
