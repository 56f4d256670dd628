// Stand-in for barcoder's ViewfinderView (me.yourbay.barcoder): dims the camera preview outside a square scan frame and sweeps a line across it.
package me.yourbay.barcoder.barcode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class ViewfinderView extends View {
    private static final long FRAME_DELAY_MS = 30;

    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect frame = new Rect();
    private int laserY = -1;

    public ViewfinderView(Context context) {
        this(context, null);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(0x99000000);
        framePaint.setColor(0xFF2BC56C);
        framePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    /** The square in this view's coordinates where codes are read: 60% of the shorter side, centred. */
    public Rect getFramingRect() {
        int side = (int) (Math.min(getWidth(), getHeight()) * 0.6f);
        int left = (getWidth() - side) / 2;
        int top = (getHeight() - side) / 2;
        frame.set(left, top, left + side, top + side);
        return frame;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect r = getFramingRect();
        if (r.isEmpty()) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        canvas.drawRect(0, 0, width, r.top, maskPaint);
        canvas.drawRect(0, r.top, r.left, r.bottom, maskPaint);
        canvas.drawRect(r.right, r.top, width, r.bottom, maskPaint);
        canvas.drawRect(0, r.bottom, width, height, maskPaint);
        float corner = r.width() / 10f;
        canvas.drawLine(r.left, r.top, r.left + corner, r.top, framePaint);
        canvas.drawLine(r.left, r.top, r.left, r.top + corner, framePaint);
        canvas.drawLine(r.right, r.top, r.right - corner, r.top, framePaint);
        canvas.drawLine(r.right, r.top, r.right, r.top + corner, framePaint);
        canvas.drawLine(r.left, r.bottom, r.left + corner, r.bottom, framePaint);
        canvas.drawLine(r.left, r.bottom, r.left, r.bottom - corner, framePaint);
        canvas.drawLine(r.right, r.bottom, r.right - corner, r.bottom, framePaint);
        canvas.drawLine(r.right, r.bottom, r.right, r.bottom - corner, framePaint);
        if (laserY < r.top || laserY > r.bottom) {
            laserY = r.top;
        }
        canvas.drawLine(r.left + corner, laserY, r.right - corner, laserY, framePaint);
        laserY += Math.max(1, r.height() / 60);
        postInvalidateDelayed(FRAME_DELAY_MS, r.left, r.top, r.right, r.bottom);
    }
}
