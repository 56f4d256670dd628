/*
 * Extends NetworkImageView and acts as its own request generator, so image requests go through
 * MediaRequests, with or without a disk cache depending on setCacheInfo. loadMessageImage handles
 * chat image attachments. When the local file still needs downloading, it shows the loading view,
 * attaches a status callback to the message and starts the download through ChatClient. The
 * callback then posts to a shared handler to hide the loading view, and refreshes the image only
 * on success.
 */
package com.solrinia.hsdoctor.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.callback.Callback;
import com.solrinia.core.BaseInfoManager;
import com.solrinia.core.http.HttpRequest;
import com.solrinia.core.image.ImageCallback;
import com.solrinia.core.utils.Logger;
import com.solrinia.core.utils.ViewUtils;
import com.solrinia.core.view.NetworkImageView;
import com.solrinia.hsdoctor.request.MediaRequests;
import com.solrinia.hsdoctor.util.CollectionUtils;

import java.io.File;

public class ImageViewEx extends NetworkImageView implements NetworkImageView.BitmapRequestGenerator {
    private String cacheDir;
    private String cacheName;
    /**
     * Instantiates a new IVEx view.
     *
     * @param context
     *            the context
     */
    public ImageViewEx(Context context) {
        this(context, null);
    }

    /**
     * Instantiates a new IVEx view.
     *
     * @param context
     *            the context
     * @param attrs
     *            the attr s
     */
    public ImageViewEx(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Instantiates a new IVEx view.
     *
     * @param context
     *            the context
     * @param attrs
     *            the attrs
     * @param defStyle
     *            the def style
     */
    public ImageViewEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Passes itself to setBitmapRequestGenerator, so the generateRequest overloads below build
        // this view's requests.
        setBitmapRequestGenerator(this);
    }

    /**
     * An empty cacheDir selects the uncached request. An empty cacheName makes the image URL serve
     * as the cache name.
     */
    public void setCacheInfo(String cacheDir, String cacheName) {
        this.cacheDir = cacheDir;
        this.cacheName = cacheName;
    }

    public void loadMessageImage(final Message message, int maxWidth, int maxHeight) {
        EMImageMessageBody imageMessageBody = (EMImageMessageBody) message.getBody();
        final String filePath = imageMessageBody.getLocalUrl();
        // When no download is needed, this method does nothing: no loading view and no refresh.
        if (needsDownload(filePath)) {
            setMaxSize(maxWidth, maxHeight);
            showLoading();
            // Attached before downloadAttachment is called, so the callback is already registered
            // when the download reports its result.
            message.setMessageStatusCallback(new Callback(){

                @Override
                public void onSuccess() {
                    notifyLoaded(true);
                }

                @Override
                public void onError(int code, String error) {
                    loadState = 3;
                    File imgFile = new File(filePath);
                    if(imgFile.exists() && imgFile.isFile()){
                        //删除此文件，以便后续重新下载
                        imgFile.delete();
                    }
                    notifyLoaded(false);
                }

                @Override
                public void onProgress(int progress, String status) {
                    Logger.log("onProgress",progress+"%");
                }
            });
            ChatClient.getInstance().getChat().downloadAttachment(message);
        }
    }

    private void notifyLoaded(final boolean success) {
        // Runs the view changes through BaseInfoManager's handler instead of on whatever thread
        // the chat callback uses.
        BaseInfoManager.getInstance().getHandler().post(new Runnable() {

            @Override
            public void run() {
                ViewUtils.setVisibility(loadingView, View.GONE);
                if (success)
                    refresh();
            }
        });
    }

    @Override
    public HttpRequest generateRequest(String imageUrl, ImageCallback imageCallback, boolean isThumb) {
        // The last argument to MediaRequests is the opposite of isThumb in both branches.
        return TextUtils.isEmpty(cacheDir) ?
                MediaRequests.loadImage(imageUrl, imageCallback, !isThumb):
                MediaRequests.loadImageWithCache(cacheDir,!TextUtils.isEmpty(cacheName)?cacheName:imageUrl, imageUrl, imageCallback, !isThumb);
    }

    @Override
    public HttpRequest generateRequest(String url, ImageCallback imageCallback) {
        // This overload ignores imageCallback and builds a plain request for the URL after
        // CollectionUtils.mapUrl.
        return MediaRequests.createRequest(CollectionUtils.mapUrl(url));
    }
}
