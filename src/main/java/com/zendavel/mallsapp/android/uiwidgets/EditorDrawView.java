/*
 * Shows a photo that the user can pinch-zoom and pan, or draw freehand strokes over, and exports
 * the image area with its strokes as a new bitmap. setBitmap loads the photo, fitting and rotating
 * it on API N and later. onTouchEvent either builds Paths or updates the shared translateX,
 * translateY and scaleFactor. onDraw applies that transform, centres the bitmap, draws the strokes
 * and dims the area outside the image. getEditedBitmap crops the drawing cache to the area
 * recorded by the last onDraw, so a bitmap must be set and drawn first.
 */
package com.zendavel.mallsapp.android.uiwidgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.zendavel.mallsapp.android.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public class EditorDrawView extends View implements ScaleGestureDetector.OnScaleGestureListener {
    private static final String TAG = "EditorDrawView";
    /**
     * In DRAW, touches make strokes. ZOOM is the idle pan/zoom state, and DRAG is set only while a
     * finger is down in pan/zoom mode.
     */
    public final static int EDIT_MODE_DRAW = 1001;
    public final static int EDIT_MODE_ZOOM = 1002;
    public final static int EDIT_MODE_DRAG = 1003;
    private final static float MIN_SCALE_FACTOR = 1;
    private final static float MAX_SCALE_FACTOR = 6f;
    /**
     * Moves smaller than this on both axes, in unscaled canvas units, add no segment to the
     * current stroke.
     */
    private static final float TOUCH_TOLERANCE = 4;
    private Canvas mCanvas;
    private Path mPath;
    private Paint drawBitmapPaint;
    private Paint mPaint;
    /**
     * Strokes in canvas coordinates, oldest first. undo removes from the end, and setBitmap can
     * replace the whole list.
     */
    private ArrayList<Path> paths;
    private Context context;

    public Bitmap bitmap;
    /**
     * In draw mode these hold the last stroke point; in pan mode they hold the touch-down point
     * minus the previous pan. changeMode zeroes them because both uses share them.
     */
    private float mX, mY;
    private ScaleGestureDetector scaleDetector;

    private float scaleFactor = MIN_SCALE_FACTOR;

    private float translateX = 0.0f;
    private float translateY = 0.0f;

    private float previousTranslateX = 0.0f;
    private float previousTranslateY = 0.0f;
    private EditorDrawView.EditorDrawViewListener mListener = null;

    private Rect outsideRegionRect = new Rect(0,0,0,0);
    private Paint outsideRegionPaint;

    private int bitmapTop;
    private int bitmapLeft;
    private int screenWidth;

    @IntDef({EDIT_MODE_DRAW, EDIT_MODE_ZOOM, EDIT_MODE_DRAG})
    @Retention(RetentionPolicy.SOURCE)
    public @interface EditMode {
    }


    @EditMode
    private int mode = EDIT_MODE_ZOOM;
    private boolean dragged=false;

    public EditorDrawView(Context context) {
        super(context);
        this.context = context;
        paths = new ArrayList<>();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(getResources().getColor(android.R.color.black));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);

        drawBitmapPaint = new Paint(Paint.DITHER_FLAG);
        outsideRegionPaint = new Paint(Paint.DITHER_FLAG);
        outsideRegionPaint.setColor(getResources().getColor(R.color.black));
        outsideRegionPaint.setAlpha(127);


        scaleDetector = new ScaleGestureDetector(this.context, this);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;

        // Stroke width follows the display width: for example, round(1080 / 30) = 36 pixels on a
        // 1080-pixel-wide screen.
        mPaint.setStrokeWidth(Math.round(screenWidth/30f));
    }

    public void setEditorDrawViewListener(EditorDrawView.EditorDrawViewListener listener){
        mListener = listener;
    }



    @SuppressLint("CanvasSize")
    @Override
    protected void onDraw(Canvas canvas) {

        int viewWidth = getWidth() ;
        int viewHeight =  getHeight() ;

        canvas.save();

        canvas.scale(scaleFactor, scaleFactor);

        // keep the pan inside the zoomed canvas bounds
        if ((translateX * -1) < 0) {
            // The pan may range from (1 - scale) times the canvas size up to 0. With scale 2 and a
            // 1000-pixel-wide canvas, translateX is held between -1000 and 0, so the zoomed image
            // edges never leave the view.
            translateX = 0;
        }else if((translateX * -1) > (scaleFactor - 1) * canvas.getWidth()){
            translateX = (1- scaleFactor) * canvas.getWidth();
        }

        if ((translateY * -1) < 0) {
            translateY = 0;
        }else if((translateY * -1) > (scaleFactor - 1) * canvas.getHeight()){
            translateY = (1- scaleFactor) * canvas.getHeight();
        }
        // Dividing by scaleFactor cancels the earlier scale, so the pan moves content by
        // translateX screen pixels. A canvas point x lands at scaleFactor * x + translateX on
        // screen.
        canvas.translate(translateX / scaleFactor, translateY / scaleFactor);

        setDrawingCacheEnabled(true);

        if(bitmap==null)
            return;

        // The float offsets below do the drawing, while these clamped integer copies feed the
        // overlay and getEditedBitmap. For a 1080 by 1440 bitmap in a 1080 by 1920 view, left is 0
        // and top is 240.
        bitmapLeft = (viewWidth - bitmap.getWidth()) / 2;

        if (bitmapLeft<0) bitmapLeft=0;

        bitmapTop =   (viewHeight - bitmap.getHeight()) / 2;
        if (bitmapTop<0) bitmapTop=0;

        canvas.drawBitmap(bitmap, (viewWidth - bitmap.getWidth()) / 2.0f, (viewHeight - bitmap.getHeight()) / 2.0f, drawBitmapPaint);

        canvas.drawRect(mY,0,mY,0,drawBitmapPaint);

        // Paths are drawn after the bitmap and before the overlay, so any stroke parts outside the
        // image are dimmed with it.
        for(Path p : paths) canvas.drawPath(p, mPaint);


        // Half-transparent black bands cover the view areas the bitmap leaves empty: above and
        // below when it is shorter than the view, left and right when it is narrower.
        if (bitmapTop != 0) {
            // fill top rect
            this.outsideRegionRect.left = 0;
            this.outsideRegionRect.right = screenWidth;
            this.outsideRegionRect.top = 0;
            this.outsideRegionRect.bottom = bitmapTop;
            canvas.drawRect(this.outsideRegionRect, outsideRegionPaint);

            // fill bottom rect
            this.outsideRegionRect.top = viewHeight - bitmapTop;
            this.outsideRegionRect.bottom = viewHeight;
            canvas.drawRect(this.outsideRegionRect, outsideRegionPaint);
        }

        if (bitmapLeft != 0) {
            // fill left rect
            this.outsideRegionRect.top = 0;
            this.outsideRegionRect.bottom = viewHeight;
            this.outsideRegionRect.left = 0;
            this.outsideRegionRect.right = bitmapLeft;
            canvas.drawRect(this.outsideRegionRect, outsideRegionPaint);

            // fill right rect
            this.outsideRegionRect.left = screenWidth - bitmapLeft;
            this.outsideRegionRect.right = screenWidth;
            canvas.drawRect(this.outsideRegionRect, outsideRegionPaint);
        }

        canvas.restore();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(mode == EDIT_MODE_DRAW) {
            // Undoing the pan and zoom, the inverse of onDraw's transform, turns the touch into
            // canvas coordinates. With translateX -200 and scale 2, a touch at x 300 maps to (300
            // + 200) / 2 = 250.
            float x = (float)  (event.getX() - translateX) / scaleFactor;
            float y = (float)  (event.getY() - translateY) / scaleFactor;

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Each finger-down starts a new Path and appends it at once, so undo removes
                    // it as one stroke. The listener is told about every stroke start.
                    mPath = new Path();
                    paths.add(mPath);
                    touch_start(x, y);
                    invalidate();
                    if(mListener != null)
                        mListener.onEditorDraw();
                    break;
                case MotionEvent.ACTION_MOVE:
                    touch_move(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    touch_up();
                    invalidate();
                    break;
            }
        } else if(mode == EDIT_MODE_ZOOM || mode == EDIT_MODE_DRAG) {
            // Masking strips the pointer index, so second-finger down and up events become
            // ACTION_POINTER_DOWN or ACTION_POINTER_UP. They match none of these cases and reach
            // only the scale detector.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    mode = EDIT_MODE_DRAG;

                    // Storing the touch point minus the last saved pan means each move sets
                    // translateX to that earlier pan plus the finger's travel.
                    mX = event.getX() - previousTranslateX;
                    mY = event.getY() - previousTranslateY;
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (scaleFactor != 1) {
                        translateX = event.getX() - mX;
                        translateY = event.getY() - mY;

                        // This distance is the finger's travel since touch-down, so any nonzero
                        // movement marks the gesture as a drag.
                        if (Math.sqrt(Math.pow(event.getX() - (mX +previousTranslateX), 2) +
                                Math.pow(event.getY() - (mY + previousTranslateY), 2)) > 0) {
                            dragged = true;
                        }
                    }

                    break;

                case MotionEvent.ACTION_UP:
                    mode = EDIT_MODE_ZOOM;
                    dragged=false;

                    previousTranslateX = translateX;
                    previousTranslateY = translateY;
                    break;
            }

            scaleDetector.onTouchEvent(event);

            //We redraw the image only when the  image is being zoomed or has been dragged.
            if ((mode == EDIT_MODE_DRAG && scaleFactor != 1f && dragged) || mode == EDIT_MODE_ZOOM) {
                invalidate();
            }
        }
        return true;
    }

    /**
     * Throws a plain Exception when the URI is null or its content cannot be opened or decoded.
     * The stream is closed before the result is checked, and the decoded bitmap then goes to the
     * fitting overload.
     */
    public void setBitmap(Uri uri, ArrayList<Path> paths, int w, int h) throws ImageProcessException, Exception {
        if (uri == null) {
            throw new Exception("Photo URI is null.");
        }

        InputStream inputStream = getContext().getContentResolver().openInputStream(uri);
        if (inputStream == null) {
            throw new Exception("Photo could not be opened.");
        }

        try {
            bitmap = BitmapFactory.decodeStream(inputStream);
        } finally {
            inputStream.close();
        }
        if (bitmap == null) {
            throw new Exception("Photo could not be decoded.");
        }

        setBitmap(bitmap, uri, w, h, paths);

    }

    public void setBitmap(@NonNull Bitmap bm, @NonNull Uri uri, int w, int h, ArrayList<Path> pathlist) throws ImageProcessException {
        // A null list keeps the current strokes, while a given list becomes the live stroke list
        // itself.
        if (pathlist != null) {
            paths = pathlist;
        }

        try {
            // Only API N and later get EXIF rotation and fitting. On older versions the decoded
            // bitmap is shown at its own size and orientation.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                bitmap = getResizedBitmap(bm, uri, w, h);

            } else {
                bitmap = bm;
            }
        } catch (IOException ioe) {
            throw new ImageProcessException("Could not rotate image", ioe);
        }

        if (bitmap != null) {
            mCanvas = new Canvas();
            scaleFactor = 1;
            invalidate();
        }
    }

    @RequiresApi(api = android.os.Build.VERSION_CODES.N)
    public Bitmap getResizedBitmap(@NonNull Bitmap bm, @NonNull Uri uri, int reqWidth, int reqHeight) throws IOException {

        int width = bm.getWidth();
        int height = bm.getHeight();

        Matrix matrix = new Matrix();

        ExifInterface ei;
        try (InputStream inputStream = getContext().getContentResolver().openInputStream(uri)) {
            ei = new ExifInterface(inputStream);
        }
        // Missing orientation data counts as normal. Orientation values other than the three
        // rotations, including mirrored ones, leave the matrix unrotated.
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.postRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.postRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.postRotate(270);
                break;
        }


        boolean rotatedImage = (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270);
        // For 90 and 270 degree rotations, width and height swap before fitting. The smaller ratio
        // keeps the whole image within the requested size and can exceed 1 to enlarge a small
        // photo. A 4000 by 3000 photo tagged 90 degrees in a 1080 by 1920 editor gives rw 0.36 and
        // rh 0.48, so the result is 1080 by 1440.
        float rw = (float) reqWidth / (float)(rotatedImage ? height : width);
        float rh = (float) reqHeight / (float)(rotatedImage ? width : height);

        float newS = (rw < rh ? rw : rh);

        matrix.postScale(newS,newS);

        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);

        Log.d(TAG, "imgEditor getResizedBitmap: editorW:" + reqWidth + " editorH:" + reqHeight + " bm.w:" + width + " bm.h:" + height + " " + rw + " " + rh + " newS:" + newS  + " rbm.w:" + resizedBitmap.getWidth() + " rbm.h:" + resizedBitmap.getHeight());

        return resizedBitmap;
    }

    public Bitmap getEditedBitmap() {
        scaleFactor = 1;
        invalidate();

        Log.d(TAG, "imgEditor getEditedBitmap: " + " c.w:" + this.getDrawingCache().getWidth() + " c.h:" + this.getDrawingCache().getHeight() + " bm.w:" + bitmap.getWidth() + " bm.h:" + bitmap.getHeight());

        int editorW = getDrawingCache().getWidth();
        int editorH = getDrawingCache().getHeight();

        int x = 0;
        int y = 0;

        int w=0;
        int h=0;

        // Crops to the bitmap's area from the last onDraw. Where the bitmap overruns the cache on
        // an axis, that axis takes the full cache extent. For a 1080 by 1920 cache and a 1080 by
        // 1440 bitmap at top 240, the crop is x 0, y 240, 1080 by 1440.
        if (bitmapLeft + bitmap.getWidth() > editorW) {
            x=0;
            w=editorW;
        } else {
            x=bitmapLeft;
            w=bitmap.getWidth();
        }

        if (bitmapTop + bitmap.getHeight() > editorH) {
            y=0;
            h=editorH;
        } else {
            y=bitmapTop;
            h=bitmap.getHeight();
        }

        return Bitmap.createBitmap(getDrawingCache(), x, y, w, h);
    }

    public void changeMode(int mode){
        this.mode = mode;
        mX = 0;
        mY = 0;
    }
    private void touch_start(float x, float y) {
        mPath.reset();
        mPath.moveTo(x, y);
        mX = x;
        mY = y;
    }

    private void touch_move(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            // Curves toward the midpoint of the last and new points, using the last point as
            // control, to smooth the stroke. touch_up adds the final segment to the last point.
            mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;
        }
    }

    private void touch_up() {
        mPath.lineTo(mX, mY);
        // commit the path to our offscreen
        mCanvas.drawPath(mPath, mPaint);
    }

    public boolean canUndo(){
        return paths.size() > 0;
    }

    public void undo(){
        if(paths.size() > 0) {
            paths.remove(paths.size() - 1);
            // The listener hears onRestoreView only when undo removes the last stroke. clear
            // empties the list without notifying it.
            if (paths.size() == 0) {
                if(mListener != null)
                    mListener.onRestoreView();
            }
            invalidate();
        }
    }

    public void clear(){
        if(paths.size() > 0) {
            paths.clear();
            invalidate();
        }
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        scaleFactor *= detector.getScaleFactor();
        //we multiple the old scale factor by the new scaleFactor to get the total scale change
        // Don't let the object get too small or too large.
        scaleFactor = Math.max(MIN_SCALE_FACTOR, Math.min(scaleFactor, MAX_SCALE_FACTOR));
        invalidate();
        return true;
    }

    public static class ImageProcessException extends Exception {
        /**
         * The constructor is private, so only EditorDrawView creates this exception, when reading
         * the photo for rotation throws IOException.
         */
        private ImageProcessException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }

    public interface EditorDrawViewListener {
        void onEditorDraw();
        void onRestoreView();
    }
}
