/*
 * A LinearLayout that paints a caller-supplied path in black with an XOR transfer mode during its
 * own draw pass. setLightPath replaces the path and requests a redraw. Passing null stops the path
 * from being drawn.
 */
package com.solrinia.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 阴影层.
 */
public class MaskLayout extends LinearLayout {

    private Paint paint = new Paint();

    private Path lightPath;

    public MaskLayout(Context context) {
        super(context);
        initPaint();
    }

    public MaskLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public MaskLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        // XOR combines the black fill with pixels already drawn in this view, instead of painting
        // over them.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        // setLayerType exists only from API 11, so older devices skip the software layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * 设置挖空的区域
     */
    public void setLightPath(Path lightPath) {
        this.lightPath = lightPath;
        // Triggers onDraw again so the new path, or its absence, shows up.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is drawn after the layout's own drawing in onDraw.
        super.onDraw(canvas);
        if (lightPath != null) {
            canvas.drawPath(lightPath, paint);
        }
    }

}
