// Stand-in for zxing-scanner's com.mylhyl.zxing.scanner.ScannerView (not served by any registry).
package com.mylhyl.zxing.scanner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * A camera preview that decodes codes with ZXing: between onResume and onPause it shows the back
 * camera, decodes preview frames off the main thread, and on the first code found stops decoding
 * and tells the listener (restartPreviewAfterDelay decodes again). An optional hint text shows
 * below the middle.
 */
@SuppressWarnings("deprecation")
public class ScannerView extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = "ScannerView";

    private final SurfaceView surfaceView;
    private final TextView hintView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MultiFormatReader reader = new MultiFormatReader();
    private OnScannerCompletionListener listener;
    private Camera camera;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private boolean surfaceReady;
    private boolean resumed;
    private volatile boolean decoding;

    public ScannerView(Context context) {
        this(context, null);
    }

    public ScannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only a plain camera preview and an optional hint text are shown, while the library's
        // scanner view also draws a viewfinder frame with a moving laser line over the preview.
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        hintView = new TextView(context);
        hintView.setTextColor(Color.WHITE);
        hintView.setGravity(Gravity.CENTER);
        LayoutParams hintParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL);
        hintParams.topMargin = (int) (160 * context.getResources().getDisplayMetrics().density);
        addView(hintView, hintParams);
        surfaceView.getHolder().addCallback(this);
        setScanMode(null);
    }

    public void setOnScannerCompletionListener(OnScannerCompletionListener listener) {
        this.listener = listener;
    }

    /** The hint under the middle; shown below (true) or, with false, above the middle. */
    public void setDrawText(String text, boolean isBottom) {
        hintView.setText(text);
        hintView.setVisibility(text == null || text.isEmpty() ? GONE : VISIBLE);
        LayoutParams params = (LayoutParams) hintView.getLayoutParams();
        int offset = (int) (160 * getResources().getDisplayMetrics().density);
        params.topMargin = isBottom ? offset : 0;
        params.bottomMargin = isBottom ? 0 : offset;
        hintView.setLayoutParams(params);
    }

    /** Restricts decoding to one format by its ZXing name (e.g. "QR_CODE"); null or unknown: all formats. */
    public void setScanMode(String scanMode) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (scanMode != null) {
            try {
                hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.valueOf(scanMode)));
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "unknown scan mode " + scanMode);
            }
        }
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
    }

    public void onResume() {
        resumed = true;
        decodeThread = new HandlerThread("ScannerDecode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        decoding = true;
        if (surfaceReady) {
            openCamera(surfaceView.getHolder());
        }
    }

    public void onPause() {
        resumed = false;
        decoding = false;
        closeCamera();
        if (decodeThread != null) {
            decodeThread.quitSafely();
            decodeThread = null;
            decodeHandler = null;
        }
    }

    /** Decodes preview frames again after delayMs. */
    public void restartPreviewAfterDelay(long delayMs) {
        mainHandler.postDelayed(() -> {
            if (resumed) {
                decoding = true;
                requestFrame();
            }
        }, delayMs);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (resumed) {
            openCamera(holder);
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

    private void openCamera(SurfaceHolder holder) {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            if (camera == null) {
                return;
            }
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewFormat(ImageFormat.NV21);
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            camera.setParameters(parameters);
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            requestFrame();
        } catch (Exception e) {
            Log.w(TAG, "camera unavailable", e);
            closeCamera();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void requestFrame() {
        if (camera != null && decoding) {
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        Handler handler = decodeHandler;
        if (handler == null || data == null || !decoding) {
            return;
        }
        Camera.Size size = cam.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        handler.post(() -> {
            Result result = decode(data, width, height);
            mainHandler.post(() -> {
                if (!decoding) {
                    return;
                }
                if (result == null) {
                    requestFrame();
                    return;
                }
                decoding = false;
                if (listener != null) {
                    // The barcode bitmap passed to the listener is always null in this stub,
                    // whereas the library can hand over an image of the decoded frame.
                    listener.onScannerCompletion(result, ResultParser.parseResult(result), null);
                }
            });
        });
    }

    private Result decode(byte[] data, int width, int height) {
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException e) {
            return null;
        } finally {
            reader.reset();
        }
    }
}
