/*
 * Displays an image cut to the shape of a nine-patch mask resource. The mask is stretched to the
 * view's image size, then the image is drawn over it with SRC_IN, so only image pixels under
 * opaque mask pixels remain. A static image named in XML is masked once in the constructor. Images
 * the base class loads from a URI through createRequest are masked as they arrive.
 */
package com.solrinia.mata.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.solrinia.core.model.ImageSize;
import com.solrinia.core.request.ImageRequest;
import com.solrinia.core.request.Request;
import com.solrinia.core.request.UriImageRequest;
import com.solrinia.core.view.AsyncImageView;
import com.solrinia.mata.R;

public class MaskImage extends AsyncImageView implements AsyncImageView.BitmapRequestGenerator {

    int imageRes;
    int maskRes = 0;

    public MaskImage(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Set before the edit-mode return, so previews also route requests through this class.
        setBitmapRequestGenerator(this);

        if (isInEditMode()) {
            return;
        }

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MaskImage, 0, 0);

        //Retrieve the values from the TypedArray and store into
        //fields of this class
        imageRes = a.getResourceId(R.styleable.MaskImage_image, 0);
        maskRes = a.getResourceId(R.styleable.MaskImage_mask, 0);

        // The mask attribute is required. Without it the constructor throws, since every display
        // path decodes maskRes.
        if (0 == maskRes) {
            throw new IllegalArgumentException(a.getPositionDescription() +
                    ": The content attribute is required and must refer to a valid image.");
        }

        // The image attribute is optional. With none, nothing is shown until a bitmap is loaded.
        if(imageRes == 0) {
            a.recycle();
        }else {
            Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), imageRes);
            applyMask(bitmap);
            a.recycle();
        }
    }

    public int getImageSource() {
        return imageRes;
    }

    @Override
    protected void onBitmapLoaded(int sequence, Bitmap bitmap) {
        // Every bitmap handed to this override is masked before display, and the masked copy, not
        // the loaded bitmap, becomes the image.
        applyMask(bitmap);
    }

    private void applyMask(Bitmap bitmap) {
        Bitmap mask = BitmapFactory.decodeResource(getResources(), maskRes);

        ImageSize size = getImageSize();

        // The output is sized by getImageSize, not by the bitmap or the mask, so both are fitted
        // to that size.
        Bitmap target = Bitmap.createBitmap(size.getWidth(), size.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(target);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Rect targetRect = new Rect(0, 0, size.getWidth(), size.getHeight());
        // The same rect serves as the source for the image, so only the image's region starting at
        // (0,0), of that width and height, is copied into the target.
        Rect bmpRect = new Rect(0, 0, size.getWidth(), size.getHeight());
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        NinePatch patch = new NinePatch(mask, mask.getNinePatchChunk(), null);

        // Drawing the mask first matters: SRC_IN keeps the incoming image only where this layer
        // already has alpha.
        patch.draw(canvas, bmpRect);

        // A null bitmap leaves only the mask drawn.
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, bmpRect, targetRect, paint);
        }

        paint.setXfermode(null);
        setImageBitmap(target);
    }

    @Override
    public Request createFitCenterRequest(String uri, ImageSize size, boolean fitCenter) {
        return null;
    }

    @Override
    public Request createRequest(String uri, ImageSize size) {
        // Builds a plain URI request, set up with the requested size.
        ImageRequest req = new UriImageRequest(uri);
        req.setup(uri, size);
        return req;
    }
}
