/*
 * Draws its image clipped to a rounded rectangle that covers the whole view. The corner radius
 * comes from an XML attribute.
 */
package com.ixriren.eggtimer.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixriren.eggtimer.R;

public class RoundedImageView extends ImageView {

    // Private Member Variables

    private int _cornerRadius;


    // Constructors

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // process attributes
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
        // The radius is read as a plain integer and used for both the x and y radius. The default
        // of 0 gives square corners.
        _cornerRadius = attributes.getInteger(R.styleable.RoundedImageView_cornerRadius, 0);
        attributes.recycle();
    }


    // ImageView Methods

    @Override
    protected void onDraw(Canvas canvas) {
        // The size is read again on every draw, so the clip follows any change in layout.
        int width = this.getWidth();
        int height = this.getHeight();

        // define path
        Path clipPath = new Path();
        RectF rect = new RectF(0, 0, width, height);
        clipPath.addRoundRect(rect, _cornerRadius, _cornerRadius, Path.Direction.CW);
        // The clip is set before super.onDraw, so the image is drawn inside the rounded shape.
        canvas.clipPath(clipPath);

        // draw image
        super.onDraw(canvas);
    }
}
