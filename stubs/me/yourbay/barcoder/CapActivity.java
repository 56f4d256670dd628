// Stand-in for barcoder's CapActivity (me.yourbay.barcoder): a camera preview that reads barcodes in the viewfinder's frame with ZXing core and hands back the first result.
package me.yourbay.barcoder;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

import me.yourbay.barcoder.barcode.ViewfinderView;

public abstract class CapActivity extends Activity implements SurfaceHolder.Callback {
    private static final int REQUEST_CAMERA = 0x0CA7;
    private static final long RETRY_DELAY_MS = 200;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MultiFormatReader reader = new MultiFormatReader();
    private ViewfinderView viewfinderView;
    private SurfaceView surfaceView;
    private boolean surfaceReady;
    private Camera camera;
    private int cameraOrientation;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private boolean done;

    /** Sets the content view; called from onCreate. */
    public abstract void init();

    public abstract ViewfinderView bindViewfinderView();

    public abstract SurfaceView bindSurfaceView();

    /** A code was read; barcode is the frame's area it was read from. */
    public abstract void handleResult(Result result, Bitmap barcode);

    /** The camera could not be opened, or its permission was refused. */
    protected void onOpenCameraFailed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
        init();
        viewfinderView = bindViewfinderView();
        surfaceView = bindSurfaceView();
        if (surfaceView != null) {
            surfaceView.getHolder().addCallback(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        done = false;
        decodeThread = new HandlerThread("CapActivity-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        if (surfaceReady) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        closeCamera();
        if (decodeThread != null) {
            decodeThread.quit();
            decodeThread = null;
            decodeHandler = null;
        }
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (decodeHandler != null) {
            openCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        closeCamera();
    }

    private void openCamera() {
        if (camera != null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            return;
        }
        try {
            camera = Camera.open();
            if (camera == null) {
                throw new IllegalStateException("no back camera");
            }
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(0, info);
            cameraOrientation = info.orientation;
            camera.setDisplayOrientation(cameraOrientation);
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
            requestFrame();
        } catch (Exception e) {
            closeCamera();
            onOpenCameraFailed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (surfaceReady && decodeHandler != null) {
                openCamera();
            }
        } else {
            onOpenCameraFailed();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void requestFrame() {
        if (camera == null || done) {
            return;
        }
        camera.setOneShotPreviewCallback((data, cam) -> {
            Camera.Size size = cam.getParameters().getPreviewSize();
            Handler handler = decodeHandler;
            if (handler != null) {
                handler.post(() -> decode(data, size.width, size.height));
            }
        });
    }

    private void decode(byte[] data, int width, int height) {
        // Turn the frame's luminance the way the preview is shown, so the viewfinder's frame maps onto it.
        byte[] rotated = rotate(data, width, height, cameraOrientation);
        int w = cameraOrientation % 180 == 0 ? width : height;
        int h = cameraOrientation % 180 == 0 ? height : width;
        Rect crop = cropRect(w, h);
        Result result = null;
        Bitmap barcode = null;
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, w, h,
                    crop.left, crop.top, crop.width(), crop.height(), false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            int[] pixels = source.renderThumbnail();
            barcode = Bitmap.createBitmap(pixels, source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
        } catch (ReaderException | IllegalArgumentException ignored) {
            // no code in this frame
        } finally {
            reader.reset();
        }
        final Result found = result;
        final Bitmap foundBitmap = barcode;
        mainHandler.post(() -> {
            if (found != null && !done) {
                done = true;
                handleResult(found, foundBitmap);
            } else {
                mainHandler.postDelayed(this::requestFrame, RETRY_DELAY_MS);
            }
        });
    }

    /** The viewfinder's frame scaled from the preview's size to the frame's; the whole frame without a viewfinder. */
    private Rect cropRect(int frameWidth, int frameHeight) {
        if (viewfinderView == null || surfaceView == null || surfaceView.getWidth() == 0 || surfaceView.getHeight() == 0) {
            return new Rect(0, 0, frameWidth, frameHeight);
        }
        Rect r = viewfinderView.getFramingRect();
        float sx = frameWidth / (float) surfaceView.getWidth();
        float sy = frameHeight / (float) surfaceView.getHeight();
        Rect crop = new Rect((int) (r.left * sx), (int) (r.top * sy), (int) (r.right * sx), (int) (r.bottom * sy));
        if (!crop.intersect(0, 0, frameWidth, frameHeight) || crop.isEmpty()) {
            return new Rect(0, 0, frameWidth, frameHeight);
        }
        return crop;
    }

    private static byte[] rotate(byte[] data, int width, int height, int degrees) {
        if (degrees % 360 == 0) {
            return data;
        }
        byte[] out = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                byte v = data[y * width + x];
                switch (degrees) {
                    case 90:
                        out[x * height + (height - 1 - y)] = v;
                        break;
                    case 180:
                        out[(height - 1 - y) * width + (width - 1 - x)] = v;
                        break;
                    default:
                        out[(width - 1 - x) * height + y] = v;
                        break;
                }
            }
        }
        return out;
    }
}
