/*
 * Plays a split-screen transition over an activity. showOverlays captures the content view's
 * drawing cache and adds two overlay windows, a top piece and a bottom piece, each drawing the
 * bitmap it was given. startSplitAnimation then slides the top piece up and the bottom piece down,
 * each by its own height, over one second. The pieces, the animator and the snapshot are kept in
 * static fields, so only one split is tracked at a time, and showOverlays must run before
 * startSplitAnimation. When the animation ends or is cancelled, removeOverlays takes the windows
 * away and clears every static field.
 */
package de.cybedex.vokabelbox.helper;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

public class ImageHelper {
    /**
     * Drawing cache of the content view; its height sets where the bottom overlay ends.
     */
    public static Bitmap snapshot;
    private static AnimatorSet animatorSet;
    private static ImageView bottomHalf;
    private static ImageView topHalf;

    /**
     * Draws only the sourceRect band of its bitmap, moved to the top-left corner of the view, and
     * falls back to normal ImageView drawing when there is no bitmap.
     */
    private static class ClippedImageView extends ImageView {
        private Rect destRect;
        private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Rect sourceRect;

        public ClippedImageView(Context context) {
            super(context);
        }

        /**
         * Example: setSlice(720, 100, 400) draws bitmap rows 100 to 400 into view rows 0 to 300.
         * createOverlayView calls this right after setting the bitmap, covering the whole bitmap.
         */
        public void setSlice(int width, int startY, int endY) {
            this.sourceRect = new Rect(0, startY, width, endY);
            this.destRect = new Rect(0, 0, width, endY - startY);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Drawable drawable = getDrawable();
            Bitmap bitmap = null;
            if (drawable != null && (drawable instanceof BitmapDrawable)) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            }
            if (bitmap == null) {
                super.onDraw(canvas);
            } else {
                canvas.drawBitmap(bitmap, this.sourceRect, this.destRect, this.paint);
            }
        }
    }

    public static void startSplitAnimation(final Activity activity) {
        // Posting runs the setup in a later message on this thread's looper, which gives the
        // overlay windows just added a chance to be laid out before their getHeight() values are
        // read.
        new Handler().post(new Runnable() {
            @Override
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            public void run() {
                ImageHelper.animatorSet = new AnimatorSet();
                // Hardware layers are used only while the halves move; removeOverlays switches
                // them back to none.
                ImageHelper.topHalf.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                ImageHelper.bottomHalf.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                ImageHelper.animatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ImageHelper.removeOverlays(activity);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // Animator.cancel also reports an end, so removeOverlays can run twice; on
                        // the second call every field is already null, so nothing is removed
                        // again.
                        ImageHelper.removeOverlays(activity);
                    }
                });
                animatorSet.setDuration(1000L);
                // Each animator gets a single target value and so starts from the current
                // translation; a top half 600 pixels tall ends at -600, fully above where it
                // started.
                animatorSet.playTogether(new Animator[]{ObjectAnimator.ofFloat(topHalf, "translationY", new float[]{topHalf.getHeight() * -1}), ObjectAnimator.ofFloat(bottomHalf, "translationY", new float[]{bottomHalf.getHeight()})});
                animatorSet.start();
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void cancelSplitAnimation() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void removeOverlays(Activity activity) {
        if (topHalf != null) {
            topHalf.setLayerType(View.LAYER_TYPE_NONE, null);
            try {
                activity.getWindowManager().removeViewImmediate(bottomHalf);
            } catch (Exception e) {
            }
        }
        if (bottomHalf != null) {
            bottomHalf.setLayerType(View.LAYER_TYPE_NONE, null);
            try {
                activity.getWindowManager().removeViewImmediate(topHalf);
            } catch (Exception e) {
            }
        }
        // Clearing the static fields drops the references to the views and the bitmap and lets the
        // next showOverlays start fresh.
        snapshot = null;
        topHalf = null;
        bottomHalf = null;
        animatorSet = null;
    }

    public static void showOverlays(Bitmap topHalfBitmap, Bitmap bottomHalfBitmap, Activity activity, int splitSize) {
        View content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        content.setDrawingCacheEnabled(true);
        snapshot = content.getDrawingCache();
        // Each array holds {startY, endY, top offset} of the overlay window
        int[] topHalfSrc = new int[]{0, topHalfBitmap.getHeight(), content.getTop()};
        // Example: a top bitmap 600 pixels tall, splitSize 40 and a snapshot 1200 pixels tall give
        // a bottom band from 580 to 1200, so it starts 20 pixels above the top window's lower
        // edge.
        bottomHalf = createOverlayView(activity, bottomHalfBitmap, new int[]{topHalfSrc[1] - splitSize / 2, snapshot.getHeight(), content.getTop()});
        topHalf = createOverlayView(activity, topHalfBitmap, topHalfSrc);
    }

    /**
     * Adds the bitmap as a new top-gravity window placed at src[2]+src[0], src[1]-src[0] tall and
     * as wide as the bitmap, and returns it so the caller can animate and later remove it.
     */
    private static ImageView createOverlayView(Activity activity, Bitmap bitmap, int[] src) {
        ClippedImageView imageView = new ClippedImageView(activity);
        imageView.setImageBitmap(bitmap);
        imageView.setSlice(bitmap.getWidth(), 0, bitmap.getHeight());
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.TOP;
        params.x = 0;
        params.y = src[2] + src[0];
        params.height = src[1] - src[0];
        params.width = bitmap.getWidth();
        // FLAG_LAYOUT_IN_SCREEN places the window within the whole screen, ignoring the status
        // bar; the translucent format lets transparent bitmap pixels show what is behind them.
        params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        params.format = PixelFormat.TRANSLUCENT;
        params.windowAnimations = 0;
        activity.getWindowManager().addView(imageView, params);
        return imageView;
    }
}
