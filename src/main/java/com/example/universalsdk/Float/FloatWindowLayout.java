/*
 * Abstract FrameLayout for a draggable window that is placed through WindowManager and holds the
 * shared float icon. A background thread started in the constructor dims the icon and slides it
 * half off-screen whenever the window rests at an edge; detaching interrupts that thread.
 * onInterceptTouchEvent records where a touch starts and takes over the gesture once movement
 * exceeds the touch slop, so short taps still reach the icon's click listener. onTouchEvent then
 * moves the window by raw-coordinate deltas. On release, it animates the window to the nearer edge
 * when the subclass's stickySide returns true. The layout params must be
 * WindowManager.LayoutParams.
 */
package com.example.universalsdk.Float;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.example.universalsdk.Common.CommonStatus;

public abstract class FloatWindowLayout extends FrameLayout {

    /**
     * Created and started in the constructor and interrupted on detach; it runs once per layout
     * instance.
     */
    private Thread dimmingThread;

    public FloatWindowLayout(@NonNull Context context) {
        super(context);
        // Every 4 seconds until the window is detached, dim the float icon and half-hide it when it
        // rests against a screen edge
        dimmingThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(4000);
                        if (CommonStatus.getInstance().floatImage != null) {
                            ((Activity) CommonStatus.getInstance().universalContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // removeFloatView may have run since the check above.
                                    if (CommonStatus.getInstance().floatImage == null) {
                                        return;
                                    }
                                    // params.x is the window's left edge in screen pixels. The
                                    // left case needs x exactly 0, and the right case needs x plus
                                    // the icon width to equal the screen width exactly, so a
                                    // window stopped between the edges stays fully opaque.
                                    WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
                                    int screenWidth = FloatWindowUtils.getInstance().getScreenWidth(getContext());
                                    if (params.x == 0) {
                                        CommonStatus.getInstance().floatImage.setAlpha(0.4f);
                                        // Integer division: an icon 43 px wide shifts by 21 px. On
                                        // a 1080 px screen, a 42 px icon at x = 1038 takes the
                                        // right branch and shifts +21.
                                        CommonStatus.getInstance().floatImage.setTranslationX(-CommonStatus.getInstance().floatImage.getWidth() / 2);
                                    } else if (params.x + CommonStatus.getInstance().floatImage.getWidth() == screenWidth) {
                                        CommonStatus.getInstance().floatImage.setAlpha(0.4f);
                                        CommonStatus.getInstance().floatImage.setTranslationX(CommonStatus.getInstance().floatImage.getWidth() / 2);
                                    }
                                }
                            });
                        }
                    } catch (InterruptedException e) {
                        // Interrupting during the sleep throws here and ends the loop. An
                        // interrupt that arrives while not sleeping sets the flag, so the next
                        // sleep throws at once.
                        return;
                    }
                }
            }
        });
        dimmingThread.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        dimmingThread.interrupt();
    }

    public abstract String uniqueStr();


    /**
     * Raw screen coordinates of the previous event; touchMove uses them to compute the drag delta.
     */
    private Float lastX = 0f;
    private Float lastY = 0f;
    private Float downX = 0f;
    private Float downY = 0f;
    private Boolean startMove = false;
    private ValueAnimator animator = null;


    private Boolean isAddToWindowManager = false;

    public Boolean getAddToWindowManager() {
        return isAddToWindowManager;
    }

    public void setAddToWindowManager(Boolean addToWindowManager) {
        isAddToWindowManager = addToWindowManager;
    }


    private void touchMove(MotionEvent ev) {
        // Undoes the edge dimming as soon as the window is dragged, so the icon moves fully
        // visible.
        if (CommonStatus.getInstance().floatImage.getAlpha() != 1 || CommonStatus.getInstance().floatImage.getTranslationX() != 0) {
            CommonStatus.getInstance().floatImage.setAlpha(1f);
            CommonStatus.getInstance().floatImage.setTranslationX(0f);
        }
        float moveX = ev.getRawX();
        float moveY = ev.getRawY();
        // The delta since the previous event, truncated to int: moving from 100 to 112.6 moves the
        // window 12 px.
        int updateX = (int) (moveX - lastX);
        int updateY = (int) (moveY - lastY);
        lastX = moveX;
        lastY = moveY;
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) getLayoutParams();
        layoutParams.x += updateX;
        layoutParams.y += updateY;
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.updateViewLayout(this, layoutParams);
    }

    private void touchCancel() {
        if (stickySide()) {
            WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) getLayoutParams();
            int screenWidth = FloatWindowUtils.getInstance().getScreenWidth(getContext());
            int fromX = layoutParams.x;
            int toX = 0;
            // The window snaps to the side that contains its centre. On a 1080 px screen with a 42
            // px window, x = 600 gives 21 + 600 = 621 > 540, so it goes to 1038; x = 500 gives
            // 521, so it goes to 0.
            if (getWidth() / 2 + fromX > screenWidth / 2) {
                toX = screenWidth - getWidth();
            }
            // Kept in a field so a new ACTION_DOWN can cancel a snap that is still running.
            animator = ValueAnimator.ofInt(fromX, toX);
            animator.setDuration(200);
            animator.setInterpolator(animator.getInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    layoutParams.x = (int) animation.getAnimatedValue();
                    // Cancels the animation once the window is removed, since WindowManager
                    // rejects layout updates for a view it no longer holds.
                    if (isAttachedToWindow()) {
                        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                        windowManager.updateViewLayout(FloatWindowLayout.this, layoutParams);
                    } else {
                        animation.cancel();
                    }
                }
            });
            animator.start();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An ACTION_DOWN that reaches here moves the window by zero, because onInterceptTouchEvent
        // has just stored lastX and lastY from the same event; its effect is to restore the icon's
        // alpha.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                touchMove(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchCancel();
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops any edge snap so the drag starts from where the window currently is.
                if (animator != null) {
                    animator.cancel();
                }
                startMove = false;
                downX = event.getRawX();
                downY = event.getRawY();
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = Math.abs(event.getRawX() - downX);
                float moveY = Math.abs(event.getRawY() - downY);
                float touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (startMove || moveX > touchSlop || moveY > touchSlop) {
                    // Returning true takes the gesture from the child: later moves come to
                    // onTouchEvent and the icon receives a cancel, so its click does not fire
                    // after a drag.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startMove = false;
                break;
        }
        // Below the slop, events pass through to the icon, so a tap still counts as a click.
        return false;
    }

    /**
     * Decides whether releasing the drag animates the window to the nearer screen edge.
     */
    public abstract Boolean stickySide();


}
