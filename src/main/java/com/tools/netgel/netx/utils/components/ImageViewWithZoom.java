package com.tools.netgel.netx.utils.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image view whose image zooms with a pinch, about the pinch's focus, once initialize() ran.
 */
public class ImageViewWithZoom extends ImageView {
    private static final float MAX_ZOOM = 5f;

    private final Matrix zoomMatrix = new Matrix();
    private float zoom = 1f;
    private ScaleGestureDetector scaleDetector;

    public ImageViewWithZoom( Context context, AttributeSet attrs ) {
        super( context, attrs );
    }

    public void initialize() {
        setScaleType( ScaleType.MATRIX );
        scaleDetector = new ScaleGestureDetector( getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale( ScaleGestureDetector detector ) {
                // Kept between the image's own size and MAX_ZOOM times it.
                float newZoom = Math.max( 1f, Math.min( MAX_ZOOM, zoom * detector.getScaleFactor() ) );
                zoomMatrix.postScale( newZoom / zoom, newZoom / zoom, detector.getFocusX(), detector.getFocusY() );
                zoom = newZoom;
                if ( zoom == 1f )
                    zoomMatrix.reset();
                setImageMatrix( zoomMatrix );
                return true;
            }
        } );
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent( MotionEvent event ) {
        if ( scaleDetector == null )
            return super.onTouchEvent( event );
        // A pinch is this view's, not a page swipe of the pager around it.
        if ( event.getPointerCount() > 1 )
            getParent().requestDisallowInterceptTouchEvent( true );
        scaleDetector.onTouchEvent( event );
        return true;
    }
}
