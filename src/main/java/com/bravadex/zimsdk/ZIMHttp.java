/*
 * Runs the SDK's HTTP work on background threads and reports results to native code through three
 * JNI callbacks: completion, failure and progress. Each entry point picks a delivery route once.
 * With no GLSurfaceView set in ZIMSDK, a Handler made on the calling thread carries COMPLETED,
 * FAILED and PROGRESS messages, and generateHandler turns them into native calls; otherwise each
 * result is queued onto the GL thread. The workers cover four jobs: a plain request that returns
 * the body text, a resumable download into the Cocos2d-x writable path, a multipart file upload,
 * and a chunked upload through the tus classes. Every result and progress object carries the
 * caller's pRequest value unchanged, so native code can match it to its request.
 */
package com.bravadex.zimsdk;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.bravadex.zimsdk.tus.TusClient;
import com.bravadex.zimsdk.tus.TusUpload;
import com.bravadex.zimsdk.tus.TusUploader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ZIMHttp {
    /**
     * Message.what codes shared by the worker threads and generateHandler; the switch there
     * matches on exactly these three values.
     */
    private static final int COMPLETED = 0;
    private static final int FAILED    = 1;
    private static final int PROGRESS  = 2;
    /**
     * Each read moves at most this many bytes, and the download and multipart upload loops send
     * one progress callback per read, so a 10000-byte file read in full chunks gives three
     * callbacks: 4096, 8192, 10000.
     */
    private static final int BUFFER_SIZE = 4096;
    /**
     * Form field name put in the Content-Disposition line of every multipart part header.
     */
    private static String UPLOAD_FILENAME = "uploadfile";
    /**
     * Shared boundary, used only by the one-argument helpers and postFormFile. It is random per
     * class load and replaced by generateBoundary; _requestUpload makes its own instead. With the
     * 36-character UUID text, a boundary is always 45 characters.
     */
    private static String BOUNDARY = "Boundary-"+UUID.randomUUID().toString();  //数据分隔线
    /**
     * Multipart framing needs CRLF line ends, not a bare newline.
     */
    private static String NEWLINE = "\r\n";

    /**
     * The Handler route is taken only when no GLSurfaceView exists at call time. generateHandler
     * is then run on the calling thread, so callbacks come back on that thread; it needs a Looper
     * there.
     */
    static void request(final long pRequest, final String method, final String urlstring, final String body) {
        if(ZIMSDK.GLSurfaceView == null) {
            _request(pRequest, generateHandler(), method, urlstring, body);
        } else {
            _request(pRequest, null, method, urlstring, body);
        }
    }

    /**
     * offset is the number of bytes already saved for a resume, and downloadPath is a path
     * relative to the writable root. totalSize only appears in a log line further down.
     */
    static void requestDownload(final long pRequest, final String method, final String urlstring, final String downloadPath, final int totalSize, final int offset, final String filename) {

        if(ZIMSDK.GLSurfaceView == null) {
            _requestDownload(pRequest, generateHandler(), method, urlstring, downloadPath, totalSize, offset, filename);
        } else {
            _requestDownload(pRequest, null, method, urlstring, downloadPath, totalSize, offset, filename);
        }
    }

    /**
     * filename is the path of the local file to send as one multipart part.
     */
    static void requestUpload(final long pRequest, final String method, final String  urlstring, final String filename) {
        if(ZIMSDK.GLSurfaceView == null) {
            _requestUpload(pRequest, generateHandler(), method, urlstring, filename);
        } else {
            _requestUpload(pRequest, null, method, urlstring, filename);
        }
    }

    /**
     * continueUrl is handed to the tus client for resuming; when it is empty the new upload URL is
     * reported back before any data is sent.
     */
    static void requestUploadTus(final long pRequest, final String method, final String urlstring, final String continueUrl, final String filename) {
        if(ZIMSDK.GLSurfaceView == null) {
            _requestUploadTus(pRequest, generateHandler(), method, urlstring, continueUrl, filename);
        } else {
            _requestUploadTus(pRequest, null, method, urlstring, continueUrl, filename);
        }
    }


    /**
     * A new thread is started per call, so calls run at once and their results may arrive in any
     * order. A non-null handler takes priority over the GL queue when the result is delivered.
     */
    static void _request(final long pRequest, final Handler handler, final String method, final String urlstring, final String body) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(urlstring);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod(method);
                    conn.setDoOutput(true);
                    // Connecting may take up to 60 seconds; the read timeout below is 604800000
                    // ms, that is 7 days, so slow responses are hardly ever cut off.
                    conn.setConnectTimeout(60000);
                    conn.setReadTimeout(604800000);
                    if(body != "") {
                        // The body is encoded as UTF-8 bytes, whatever the platform default.
                        conn.getOutputStream().write(body.getBytes(Charset.forName("UTF-8")));
                    }

                    // This call finishes sending the request and blocks until the status line
                    // arrives; an I/O error here goes to the catch block as a failure.
                    int statusCode = conn.getResponseCode();

                    Log.d(ZIMSDK.TAG,"http status code: "+statusCode);
                    // Any 2xx code counts as success; for other codes the response body is not
                    // read at all.
                    if (200 <= statusCode && statusCode <= 299) {
                        final ZIMHttpResponse response = new ZIMHttpResponse();
                        response.mpRequest = pRequest;
                        response.mStatusCode = statusCode;

                        // readLine drops line breaks, so lines are joined with no separator: a
                        // body of "a\nb" arrives as "ab". The reader uses the platform default
                        // charset.
                        BufferedReader buffer = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        while (true) {
                            String line = buffer.readLine();
                            if (line == null) {
                                break;
                            }
                            response.mBody += line;
                        }

                        // The result is sent once, by the handler if there is one, else on the GL
                        // thread; if neither exists at this point, nothing is reported.
                        if(handler != null) {
                            Message msg = new Message();
                            msg.what = COMPLETED;
                            msg.obj = response;
                            handler.sendMessage(msg);
                        }else if(ZIMSDK.GLSurfaceView != null) {
                            ZIMSDK.GLSurfaceView.queueEvent(new Runnable() {
                                @Override
                                public void run() {
                                    nativeOnCompleted(response.mpRequest, response.mStatusCode, response.mBody, response.mDownloadFilename);
                                }
                            });
                        }
                    } else {
                        // No status code is set on this path, so nativeOnFailed receives 0, not
                        // the server's code.
                        final ZIMHttpResponse response = new ZIMHttpResponse();
                        response.mpRequest = pRequest;
                        if(handler != null) {
                            Message msg = new Message();
                            msg.what = FAILED;
                            msg.obj = response;
                            handler.sendMessage(msg);
                        }else if(ZIMSDK.GLSurfaceView != null) {
                            ZIMSDK.GLSurfaceView.queueEvent(new Runnable() {
                                @Override
                                public void run() {
                                    nativeOnFailed(response.mpRequest, response.mStatusCode, response.mDownloadFilename);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    // Any exception, including a malformed URL, is reported as a failure with
                    // status 0 and an empty file name.
                    e.printStackTrace();
                    final ZIMHttpResponse response = new ZIMHttpResponse();
                    response.mpRequest = pRequest;
                    if(handler != null) {
                        Message msg = new Message();
                        msg.what = FAILED;
                        msg.obj = response;
                        handler.sendMessage(msg);
                    }else if(ZIMSDK.GLSurfaceView != null) {
                        ZIMSDK.GLSurfaceView.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                nativeOnFailed(response.mpRequest, response.mStatusCode, response.mDownloadFilename);
                            }
                        });
                    }
                }
            }
        }).start();
    }


    /**
     * Streams the response body into a file and reports progress per read, then completion or
     * failure. The file name sent back is the relative filePath, not the full save path.
     */
    static void _requestDownload(final long pRequest, final Handler handler, final String method, final String urlstring, final String downloadPath, final int totalSize, final int offset, final String filename) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Kept empty until the save path is known, so a failure before that point reports
                // an empty file name.
                String filePath = "";
                try {
                    URL url = new URL(urlstring);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod(method);
                    // A positive offset asks the server for the bytes from that position to the
                    // end, for example "bytes=1000-" to resume after 1000 saved bytes.
                    if(offset > 0) {
                        conn.setRequestProperty("Range", String.format("bytes=%d-", offset));
                    }
                    Log.d(ZIMSDK.TAG, "http range: "+String.format("bytes=%d-%d", offset, totalSize));
                    conn.setConnectTimeout(60000);
                    conn.setReadTimeout(604800000);
                    int statusCode = conn.getResponseCode();
                    Log.d(ZIMSDK.TAG, "http status code: "+String.valueOf(statusCode));
                    if (200 <= statusCode && statusCode <= 299)
                    {
                        String contentType = conn.getContentType();
                        // On a range response this is the length of the remaining part only, not
                        // of the whole file.
                        int contentLength = conn.getContentLength();
                        String disposition = conn.getHeaderField("Content-Disposition");
                        String tempFilename;

                        // Without a Content-Disposition header the name is the last URL segment:
                        // ".../files/a.png" gives "a.png.tmp".
                        if(disposition == null || "".equals(disposition)) {
                            tempFilename = urlstring.substring(urlstring.lastIndexOf("/") + 1) + ".tmp";
                        } else {
                            Log.d(ZIMSDK.TAG, "http disposition: "+disposition);
                            // Takes the text after the first '=' and strips quotes: attachment;
                            // filename="a.png" gives a.png.tmp. A value holding no '=' throws here
                            // and ends as a failure.
                            tempFilename = disposition.split("=")[1].replaceAll("\"","")+".tmp";
                        }
                        // getName keeps only the last path element, so a name such as "dir/x.tmp"
                        // is saved as "x.tmp" inside downloadPath.
                        tempFilename = new File(tempFilename).getName();

                        Log.d(ZIMSDK.TAG, "Content-Type = " + contentType);
                        Log.d(ZIMSDK.TAG, "Content-Length = " + contentLength);
                        Log.d(ZIMSDK.TAG, "FileName = " + tempFilename);
                        InputStream buffer = conn.getInputStream();

                        // filePath stays relative to the writable root and is what callbacks
                        // report; savePath is the absolute location actually written.
                        filePath =  downloadPath + tempFilename;
                        String savePath = ZIMCocos2dxHelper.getCocos2dxWritablePath() +"/"+ filePath;
                        Log.d(ZIMSDK.TAG, "SaveTo = " + savePath);

                        // The second argument opens the file in append mode, so resumed bytes
                        // follow the existing ones. A resumed request answered with the full body
                        // (not 206) overwrites the file instead. A fresh download into a leftover
                        // file of the same name also appends.
                        FileOutputStream fos = new FileOutputStream(savePath, offset <= 0 || statusCode == 206);
                        byte[] bytes = new byte[BUFFER_SIZE];
                        int finished = 0;
                        int length = 0;
                        // finished counts only bytes received in this session, not the offset
                        // already on disk.
                        while ((length = buffer.read(bytes)) != -1) {
                            finished += length;
                            fos.write(bytes, 0, length);

                            final ZIMHttpProgress progress = new ZIMHttpProgress();
                            progress.mpRequest = pRequest;
                            progress.mProgress = finished;
                            // Progress totals are per session too: resuming at 1000 of 5000 with a
                            // 206 reply of Content-Length 4000 reports 4096-step values up to 4000
                            // of 4000.
                            progress.mTotal    = contentLength;

                            if(handler != null) {
                                Message msg = new Message();
                                msg.what = PROGRESS;
                                msg.obj = progress;

                                handler.sendMessage(msg);
                            }else if(ZIMSDK.GLSurfaceView != null) {
                                ZIMSDK.GLSurfaceView.queueEvent(new Runnable() {
                                    @Override
                                    public void run() {
                                        nativeOnProgress(progress.mpRequest, progress.mProgress, progress.mTotal);
                                    }
                                });
                            }
                        }
                        // Both streams are closed before the result is judged, so the file is
                        // complete on disk when native code is told.
                        fos.close();
                        buffer.close();
                        // Success needs the byte count to equal Content-Length exactly; in the
                        // resume example, 4000 received against 4000 declared completes.
                        if(finished == contentLength) {
                            Log.d(ZIMSDK.TAG, "Download finished: " + contentLength);

                            final ZIMHttpResponse response = new ZIMHttpResponse();
                            response.mpRequest = pRequest;
                            response.mStatusCode = statusCode;
                            response.mDownloadFilename = filePath;
                            if(handler != null) {
                                Message msg = new Message();
                                msg.what = COMPLETED;
                                msg.obj = response;
                                handler.sendMessage(msg);
                            }else if(ZIMSDK.GLSurfaceView != null) {
                                ZIMSDK.GLSurfaceView.queueEvent(new Runnable() {
                                    @Override
                                    public void run() {
                                        nativeOnCompleted(response.mpRequest, response.mStatusCode, response.mBody, response.mDownloadFilename);
                                    }
                                });
                            }
                        }else {
                            // A short body leaves the partial file in place and reports its
                            // relative name, so a later call can resume with a larger offset.
                            Log.d(ZIMSDK.TAG, "Download failed, finished: " + finished + ", total: " + contentLength);
                            final ZIMHttpResponse response = new ZIMHttpResponse();
                            response.mpRequest = pRequest;
                            response.mDownloadFilename = filePath;
                            if(handler != null) {
                                Message msg = new Message();
                                msg.what = FAILED;
                                msg.obj = response;
                                handler.sendMessage(msg);
                            }else if(ZIMSDK.GLSurfaceView != null) {
                                ZIMSDK.GLSurfaceView.queueEvent(new Runnable() {
                                    @Override
                                    public void run() {
                                        nativeOnFailed(response.mpRequest, response.mStatusCode, response.mDownloadFilename);
                                    }
                                });
                            }
                        }
                    }else {
                        final ZIMHttpResponse response = new ZIMHttpResponse();
                        response.mpRequest = pRequest;
                        if(handler != null) {
                            Message msg = new Message();
                            msg.what = FAILED;
                            msg.obj = response;
                            handler.sendMessage(msg);
                        }else if(ZIMSDK.GLSurfaceView != null) {
                            ZIMSDK.GLSurfaceView.queueEvent(new Runnable() {
                                @Override
                                public void run() {
                                    nativeOnFailed(response.mpRequest, response.mStatusCode, response.mDownloadFilename);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    // filePath here is either empty or the relative name of the partial file,
                    // depending on how far the download got.
                    e.printStackTrace();

                    final ZIMHttpResponse response = new ZIMHttpResponse();
                    response.mpRequest = pRequest;
                    response.mDownloadFilename = filePath;
                    if(handler != null) {
                        Message msg = new Message();
                        msg.what = FAILED;
                        msg.obj = response;
                        handler.sendMessage(msg);
                    }else if(ZIMSDK.GLSurfaceView != null) {
                        ZIMSDK.GLSurfaceView.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                nativeOnFailed(response.mpRequest, response.mStatusCode, response.mDownloadFilename);
                            }
                        });
                    }
                }
            }
        }).start();
    }


    /**
     * Sends one file as a single multipart/form-data part, reporting progress per read, then
     * reports completion or failure based on the response code.
     */
    static void _requestUpload(final long pRequest, final Handler handler, final String method, final String urlstring, final String filename) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A fresh boundary is made for each upload and kept in a local, so uploads
                    // running at once cannot change each other's boundary.
                    final String boundary = "Boundary-" + UUID.randomUUID().toString();

                    URL url = new URL(urlstring);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod(method);
                    conn.setDoOutput(true);
                    conn.setConnectTimeout(60000);
                    conn.setReadTimeout(604800000);
                    // The header must use the same boundary as the part header and trailer.
                    conn.setRequestProperty("Content-Type","multipart/form-data; boundary="+boundary);

                    // The size is read from the open channel before sending and cast to int, and
                    // the same value is used for the declared length and for progress totals.
                    FileInputStream fis = new FileInputStream(filename);
                    int totalSize = (int)fis.getChannel().size();
                    byte[] headerBytes = getBoundaryFileHeader(filename, boundary).getBytes();
                    byte[] endBytes = getBoundaryFileEnd(boundary).getBytes();
                    // Fixed-length mode needs the exact byte count in advance. The trailer is 53
                    // bytes (CRLF, two dashes, 45-character boundary, two dashes, CRLF), so a
                    // 1000-byte file with a 150-byte header declares 1203. The lengths come from
                    // the same arrays that are written, so they always match.
                    conn.setFixedLengthStreamingMode(headerBytes.length + totalSize + endBytes.length);
                    OutputStream os = conn.getOutputStream();
                    // Order matters: part header, raw file bytes, then the closing boundary; the
                    // server parses the body in this order.
                    os.write(headerBytes);
                    byte[] bytes = new byte[BUFFER_SIZE];
                    int finished = 0;
                    int length = 0;
                    while ((length = fis.read(bytes)) != -1) {
                        finished += length;
                        os.write(bytes, 0, length);

                        final ZIMHttpProgress progress = new ZIMHttpProgress();
                        progress.mpRequest = pRequest;
                        progress.mProgress = finished;
                        progress.mTotal = totalSize;
                        if(handler != null) {
                            Message msg = new Message();
                            msg.what = PROGRESS;
                            msg.obj = progress;

                            handler.sendMessage(msg);
                        }else if(ZIMSDK.GLSurfaceView != null) {
                            ZIMSDK.GLSurfaceView.queueEvent(new Runnable() {
                                @Override
                                public void run() {
                                    nativeOnProgress(progress.mpRequest, progress.mProgress, progress.mTotal);
                                }
                            });
                        }
                    }
                    // The closing boundary follows the file data; without it the declared length
                    // would not be reached.
                    os.write(endBytes);
                    os.flush();
                    fis.close();

                    // The status is read only after the whole body has been written and flushed;
                    // the response body is never read.
                    int statusCode = conn.getResponseCode();

                    Log.d(ZIMSDK.TAG,"http status code: "+statusCode);
                    if (200 <= statusCode && statusCode <= 299) {
                        Log.d(ZIMSDK.TAG, "Upload finished: " + totalSize);

                        final ZIMHttpResponse response = new ZIMHttpResponse();
                        response.mpRequest = pRequest;
                        response.mStatusCode = statusCode;
                        if(handler != null) {
                            Message msg = new Message();
                            msg.what = COMPLETED;
                            msg.obj = response;
                            handler.sendMessage(msg);
                        }else if(ZIMSDK.GLSurfaceView != null) {
                            ZIMSDK.GLSurfaceView.queueEvent(new Runnable() {
                                @Override
                                public void run() {
                                    nativeOnCompleted(response.mpRequest, response.mStatusCode, response.mBody, response.mDownloadFilename);
                                }
                            });
                        }

                    }else {
                        final ZIMHttpResponse response = new ZIMHttpResponse();
                        response.mpRequest = pRequest;
                        if(handler != null) {
                            Message msg = new Message();
                            msg.what = FAILED;
                            msg.obj = response;
                            handler.sendMessage(msg);
                        }else if(ZIMSDK.GLSurfaceView != null) {
                            ZIMSDK.GLSurfaceView.queueEvent(new Runnable() {
                                @Override
                                public void run() {
                                    nativeOnFailed(response.mpRequest, response.mStatusCode, response.mDownloadFilename);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    final ZIMHttpResponse response = new ZIMHttpResponse();
                    response.mpRequest = pRequest;
                    if(handler != null) {
                        Message msg = new Message();
                        msg.what = FAILED;
                        msg.obj = response;
                        handler.sendMessage(msg);
                    }else if(ZIMSDK.GLSurfaceView != null) {
                        ZIMSDK.GLSurfaceView.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                nativeOnFailed(response.mpRequest, response.mStatusCode, response.mDownloadFilename);
                            }
                        });
                    }
                }
            }
        }).start();
    }

    /**
     * Uploads through the tus classes in 128 KiB chunks. A fresh upload, with an empty
     * continueUrl, can produce two completion callbacks: first status 1205 carrying the upload
     * URL, then status 200 carrying the URL returned by finish.
     */
    static void _requestUploadTus(final long pRequest, final Handler handler, final String method, final String urlstring, final String continueUrl,  final String filename) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                TusUploader uploader = null;

                try {
                    //使用TusClient来创建TusUploader，进而上传文件
                    TusClient client = new TusClient();
                    Log.d(ZIMSDK.TAG, "http urlstring: "+urlstring);
                    client.setUploadCreationURL(new URL(urlstring));
                    //启用上传的断点续传功能
                    client.enableResuming(continueUrl);
                    //上传的文件内容
                    File file = new File(filename);
                    TusUpload upload = new TusUpload(file);
                    Map<String, String> metadata = new HashMap<>();
                    // Only the last path segment is sent as the name: "/a/b/song.mp3" becomes
                    // "song.mp3".
                    metadata.put("filename", filename.substring(filename.lastIndexOf("/")+1));
                    upload.setMetadata(metadata);
                    //上传的记录，网络出现中断后重新上传的URL
                    uploader = client.resumeOrCreateUpload(upload);

                    //回传最新的uploadURL值
                    if("".equals(continueUrl)) {
                        final ZIMHttpResponse response = new ZIMHttpResponse();
                        response.mpRequest = pRequest;
                        // Native code can tell this early completion from the final one, whose
                        // status is 200, by this code; the body holds the upload URL for later
                        // resuming.
                        response.mStatusCode = 1205;
                        response.mBody = uploader.getUploadURL().toString();
                        Log.d(ZIMSDK.TAG,"http urlstring----: "+response.mBody);

                        if(handler != null) {
                            Message msg = new Message();
                            msg.what = COMPLETED;
                            msg.obj = response;
                            handler.sendMessage(msg);
                        }else if(ZIMSDK.GLSurfaceView != null) {
                            ZIMSDK.GLSurfaceView.queueEvent(new Runnable() {
                                @Override
                                public void run() {
                                    nativeOnCompleted(response.mpRequest, response.mStatusCode, response.mBody, response.mDownloadFilename);
                                }
                            });
                        }
                    }

                    // 128 * 1024 = 131072 bytes are sent per uploadChunk call.
                    uploader.setChunkSize(128 * 1024);

                    // The loop continues while uploadChunk returns -1 or more, and each pass sends
                    // one progress callback with the uploader's offset against the file size.
                    while (uploader.uploadChunk() > -1) {
                        long totalBytes = upload.getSize();
                        long uploadedBytes = uploader.getOffset();

                        final ZIMHttpProgress progress = new ZIMHttpProgress();
                        progress.mpRequest = pRequest;
                        // Offsets and sizes are long but the callbacks take int, so values are
                        // narrowed here.
                        progress.mProgress = (int)uploadedBytes;
                        progress.mTotal = (int)totalBytes;
                        if(handler != null) {
                            Message msg = new Message();
                            msg.what = PROGRESS;
                            msg.obj = progress;

                            handler.sendMessage(msg);
                        }else if(ZIMSDK.GLSurfaceView != null) {
                            ZIMSDK.GLSurfaceView.queueEvent(new Runnable() {
                                @Override
                                public void run() {
                                    nativeOnProgress(progress.mpRequest, progress.mProgress, progress.mTotal);
                                }
                            });
                        }
                    }

                    // finish is called only after the loop ends; its return value becomes the body
                    // of the final 200 completion.
                    String locationUrl = uploader.finish();
                    System.out.println("Upload finished.----"+ locationUrl);

                    final ZIMHttpResponse response = new ZIMHttpResponse();
                    response.mpRequest = pRequest;
                    response.mStatusCode = 200;
                    response.mBody = locationUrl;
                    if(handler != null) {
                        Message msg = new Message();
                        msg.what = COMPLETED;
                        msg.obj = response;
                        handler.sendMessage(msg);
                    }else if(ZIMSDK.GLSurfaceView != null) {
                        ZIMSDK.GLSurfaceView.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                nativeOnCompleted(response.mpRequest, response.mStatusCode, response.mBody, response.mDownloadFilename);
                            }
                        });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // The uploader exists only if resumeOrCreateUpload returned, so its stream is
                    // closed only when a failure came after that point.
                    if (uploader != null) {
                        uploader.closeStream();
                    }

                    final ZIMHttpResponse response = new ZIMHttpResponse();
                    response.mpRequest = pRequest;
                    if(handler != null) {
                        Message msg = new Message();
                        msg.what = FAILED;
                        msg.obj = response;
                        handler.sendMessage(msg);
                    }else if(ZIMSDK.GLSurfaceView != null) {
                        ZIMSDK.GLSurfaceView.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                nativeOnFailed(response.mpRequest, response.mStatusCode, response.mDownloadFilename);
                            }
                        });
                    }
                }
            }
        }).start();
    }



    /**
     * Returns the writable path with a trailing slash added, so a file name can be appended
     * directly: "/data/x" becomes "/data/x/".
     */
    private static String getDownloadDir()
    {
        String dirPath = ZIMCocos2dxHelper.getCocos2dxWritablePath();
        if(dirPath != "") {
            dirPath += "/";
        }
        return dirPath;
    }

    /**
     * new Handler() binds to the Looper of the thread that calls this method, so messages sent
     * from worker threads are handled there, one at a time and in order of arrival.
     */
    static Handler generateHandler() {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Codes other than the three constants fall through the switch and are ignored.
                switch (msg.what) {
                    case COMPLETED:
                    {
                        ZIMHttpResponse res = (ZIMHttpResponse)msg.obj;
                        nativeOnCompleted(res.mpRequest, res.mStatusCode, res.mBody, res.mDownloadFilename);

                        break;
                    }
                    case FAILED:
                    {
                        ZIMHttpResponse res = (ZIMHttpResponse)msg.obj;
                        nativeOnFailed(res.mpRequest, res.mStatusCode, res.mDownloadFilename);
                        break;
                    }
                    case PROGRESS: {
                        ZIMHttpProgress progress = (ZIMHttpProgress)msg.obj;
                        nativeOnProgress(progress.mpRequest, progress.mProgress, progress.mTotal);
                        break;
                    }
                }
            }
        };
    }

    /**
     * Writes the part header built with the shared BOUNDARY, then the file bytes. The Content-Type
     * header on conn has to name the same BOUNDARY, and the closing line from getBoundaryFileEnd()
     * is left to the caller. I/O errors are printed, not rethrown.
     */
    static void postFormFile(HttpURLConnection conn, String filename) {
        try{
            FileInputStream fis = new FileInputStream(filename);
            OutputStream os = conn.getOutputStream();
            os.write(getBoundaryFileHeader(filename).getBytes());
            byte[] bytes = new byte[BUFFER_SIZE];
            int length = 0;
            while ((length = fis.read(bytes)) != -1) {
                os.write(bytes, 0, length);
            }
            os.flush();
            fis.close();
        }catch(IOException ex){
            ex.printStackTrace();
        }
    }

    /**
     * Uses the shared BOUNDARY, so a call to generateBoundary between building the header and the
     * trailer would give parts that do not match.
     */
    static String getBoundaryFileHeader(String filename) {
        return getBoundaryFileHeader(filename, BOUNDARY);
    }

    /**
     * Builds the part header: dash line with the boundary, Content-Disposition with the field name
     * and the file's last path element, a Content-Type line, then a blank line that ends the
     * header. All lines end in CRLF.
     */
    private static String getBoundaryFileHeader(String filename, String boundary) {
        File fileSelected = new File(filename);
        String header = "";
        header += "--" + boundary + NEWLINE;
        header += "Content-Disposition: form-data; name=\"" + UPLOAD_FILENAME + "\"; filename=\"" + fileSelected.getName() + "\"" + NEWLINE;
        header += "Content-Type: multipart/form-data; boundary=" + boundary + NEWLINE;
        header += NEWLINE;
        return header;
    }

    /**
     * Trailer built from the shared BOUNDARY; it must match the one used for the header.
     */
    static String getBoundaryFileEnd() {
        return getBoundaryFileEnd(BOUNDARY);
    }

    /**
     * The leading CRLF ends the file data, and the two trailing dashes mark the end of the
     * multipart body.
     */
    private static String getBoundaryFileEnd(String boundary) {
        return NEWLINE + "--" + boundary + "--" + NEWLINE;
    }

    /**
     * Replaces the shared boundary used by the one-argument helpers; _requestUpload does not read
     * it.
     */
    static void generateBoundary() {
        BOUNDARY = "Boundary-" + UUID.randomUUID().toString();
    }

    /**
     * Result passed to the completion and failure callbacks. Every failure path leaves mStatusCode
     * at 0, and mBody and mDownloadFilename stay empty unless a path sets them, so native code
     * never receives null for either.
     */
    static class ZIMHttpResponse {
        public long     mpRequest = 0;
        public int      mStatusCode = 0;
        public String   mBody = "";
        public String   mDownloadFilename = "";

        public ZIMHttpResponse() {
        }
    }

    /**
     * Progress passed to nativeOnProgress: bytes done and the total for the current transfer, both
     * narrowed to int.
     */
    static class ZIMHttpProgress {
        public long   mpRequest = 0;
        public int    mProgress = 0;
        public int    mTotal    = 0;

        public ZIMHttpProgress() {
        }
    }

    /**
     * JNI entry points in native code. They are called only on the Handler's thread or the GL
     * thread, never directly from the worker threads.
     */
    private static native void nativeOnCompleted(final long pRequest, final int statusCode, final String body, final String filename);
    private static native void nativeOnFailed(final long pRequest, final int statusCode, final String filename);
    private static native void nativeOnProgress(final long pRequest, final int progress, final int total);
}
