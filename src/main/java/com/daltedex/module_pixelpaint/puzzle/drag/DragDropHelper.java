/*
 * Moves a floating copy of a puzzle piece across the activity and reports drag events to
 * DraggableElement wrappers around views that implement DroppableListener. The constructor
 * collects those views once, smallest area first. startDrag adds the copy to the decor view and
 * sends DRAG_STARTED to each element, and updatePosition keeps the copy centred while findTarget
 * sends ENTERED, LOCATION and EXITED. On release, onActionUp offers DROP to the current target; if
 * the drop is refused, the copy animates back to the source position before dragEnded removes it
 * and mState returns to idle.
 */
package com.daltedex.module_pixelpaint.puzzle.drag;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.daltedex.dialer.base.baseutil.thread.UiThreadExecutor;
import com.daltedex.dialer.base.ui.AnimationUtil;
import com.daltedex.module_pixelpaint.puzzle.PuzzleConfig;
import com.daltedex.module_pixelpaint.puzzle.bean.PuzzleSlice;
import com.daltedex.module_pixelpaint.puzzle.view.PuzzleView;
import com.daltedex.module_pixelpaint.puzzle.view.PuzzleViewHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Drags a mirror copy of a puzzle piece over the droppable views of an activity
 */
public class DragDropHelper {
    /**
     * Drag states: idle accepts startDrag; dragging accepts moves, scale changes and the release;
     * recovering covers the return animation.
     */
    private static final int STATE_IDLE = 1;
    private static final int STATE_DRAGGING = 2;
    private static final int STATE_RECOVERING = 3;

    /**
     * Drop targets are found once at construction and sorted by ascending area, so views shown or
     * added later are not included.
     */
    private List<DraggableElement> mElements;
    private ViewGroup mDecorView;

    private DraggableElement mTargetElement;
    private View mMirrorView;
    /**
     * Window position of the dragged source view, used as the end point of the return animation.
     */
    private int[] mDragStartLocation = new int[2];
    int mState = STATE_IDLE;

    private float mLastScale = 1.0f;

    public DragDropHelper(Activity activity) {
        mElements = new ArrayList<>();

        mDecorView = (ViewGroup) activity.getWindow().getDecorView();
        getAllDraggableViews(activity);
    }

    private void getAllDraggableViews(Activity activity) {
        View rootView = activity.getWindow().getDecorView();
        createElements(rootView);
    }

    /**
     * Depth-first walk that skips fully transparent or non-visible views together with their whole
     * subtree, and wraps each remaining DroppableListener view.
     */
    private void traverse(View view, List<DraggableElement> list) {
        if (view.getAlpha() == 0 || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof DroppableListener) {
            list.add(new DraggableElement(view));
        }

        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                traverse(child, list);
            }
        }
    }

    private void createElements(View rootView) {
        ArrayList<DraggableElement> elements = new ArrayList<>();
        traverse(rootView, elements);
        Collections.sort(elements, new Comparator<DraggableElement>() {
            @Override
            public int compare(DraggableElement a, DraggableElement b) {
                // Ascending area means findTarget meets a smaller inner target before an enclosing
                // one. For example, areas 100 and 400 give -300, which puts the 100 element first.
                return a.getArea() - b.getArea();
            }
        });
        mElements.addAll(elements);
    }

    /**
     * Ignored unless idle. The copy is centred on (x, y): a view 200 pixels wide at x 500 gets
     * translationX 400.
     */
    public void startDrag(View sourceView, int index, float x, float y) {
        if (mState != STATE_IDLE) {
            return;
        }
        sourceView.getLocationInWindow(mDragStartLocation);
        int width = sourceView.getWidth();
        int height = sourceView.getHeight();

        mMirrorView = createMirrorView(sourceView, index);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        mDecorView.addView(mMirrorView, layoutParams);
        mMirrorView.setTranslationX(x - (width >> 1));
        mMirrorView.setTranslationY(y - (height >> 1));
        mState = STATE_DRAGGING;

        for (DraggableElement element : mElements) {
            element.onDragDropEvent(DragDropEvent.obtain(DragEvent.ACTION_DRAG_STARTED));
        }
    }

    public void initScale(float scale) {
        this.mLastScale = scale;
    }

    public void updateScale(float scale) {
        if (mState != STATE_DRAGGING) {
            return;
        }
        if (scale == mLastScale) {
            return;
        }
        if (mMirrorView == null) {
            return;
        }
        // Pivoting on the centre keeps the scaled copy centred under the finger.
        mMirrorView.setPivotX(mMirrorView.getWidth() >> 1);
        mMirrorView.setPivotY(mMirrorView.getHeight() >> 1);
        mMirrorView.setScaleX(scale);
        mMirrorView.setScaleY(scale);
        mLastScale = scale;
    }

    /**
     * Ignored unless a drag is running. It re-centres the copy on (x, y) and then updates the drop
     * target.
     */
    public void updatePosition(float x, float y) {
        if (mState != STATE_DRAGGING) {
            return;
        }
        if (mMirrorView == null) {
            return;
        }
        float translationX = x - (mMirrorView.getWidth() >> 1);
        float translationY = y - (mMirrorView.getHeight() >> 1);
        mMirrorView.setTranslationX(translationX);
        mMirrorView.setTranslationY(translationY);

        findTarget(x, y);
    }

    /**
     * Picks the first element, in ascending area order, that contains the point. Entering a new
     * element sends EXITED to the old one and ENTERED to the new one, and staying inside sends
     * LOCATION with the point. Leaving all elements sends EXITED and clears the target.
     */
    private void findTarget(float x, float y) {
        DraggableElement target = null;
        for (DraggableElement element : mElements) {
            element.reset();
            if (element.contains(x, y)) {
                target = element;
                if (mTargetElement != null) {
                    if (!mTargetElement.equals(target)) {
                        mTargetElement.onDragDropEvent(DragDropEvent.obtain(DragEvent.ACTION_DRAG_EXITED));
                        mTargetElement = element;
                        mTargetElement.onDragDropEvent(DragDropEvent.obtain(DragEvent.ACTION_DRAG_ENTERED));
                    } else {
                        mTargetElement.onDragDropEvent(DragDropEvent.obtain(DragEvent.ACTION_DRAG_LOCATION, x, y));
                    }
                } else {
                    mTargetElement = element;
                    mTargetElement.onDragDropEvent(DragDropEvent.obtain(DragEvent.ACTION_DRAG_ENTERED));
                }
                return;
            }
        }

        if (target == null && mTargetElement != null) {
            mTargetElement.onDragDropEvent(DragDropEvent.obtain(DragEvent.ACTION_DRAG_EXITED));
        }
        mTargetElement = null;
    }

    public void onActionUp(float x, float y) {
        if (mState != STATE_DRAGGING) {
            return;
        }
        if (mMirrorView == null) {
            return;
        }

        // The drop counts only if the target accepts it; the copy is then removed right away on
        // the UI thread.
        if (mTargetElement != null && mTargetElement.onDragDropEvent(DragDropEvent.obtain(DragEvent.ACTION_DROP, x, y))) {
            UiThreadExecutor.execute(() -> dragEnded());
        } else {
            // Otherwise the copy slides for 300 ms from its current translation back to the source
            // view's start position.
            PropertyValuesHolder pvhTranslationX = PropertyValuesHolder.ofFloat("translationX", mMirrorView.getTranslationX(), mDragStartLocation[0]);

            PropertyValuesHolder pvhTranslationY = PropertyValuesHolder.ofFloat("translationY", mMirrorView.getTranslationY(), mDragStartLocation[1]);

            PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0.8f);

            ValueAnimator valueAnimator = ValueAnimator.ofPropertyValuesHolder(pvhTranslationX, pvhTranslationY, pvhAlpha);
            valueAnimator.addUpdateListener(animation -> {
                float translationX = (float) animation.getAnimatedValue("translationX");
                float translationY = (float) animation.getAnimatedValue("translationY");
                float alpha = (float) animation.getAnimatedValue("alpha");
                // Guards against the copy having been removed by dragEnded.
                if (mMirrorView == null) {
                    return;
                }
                mMirrorView.setTranslationX(translationX);
                mMirrorView.setTranslationY(translationY);
            });
            valueAnimator.addListener(new AnimationUtil.SimpleAnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The recovering state blocks startDrag, updatePosition and onActionUp while
                    // the copy returns.
                    mState = STATE_RECOVERING;
                    super.onAnimationStart(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    UiThreadExecutor.execute(() -> dragEnded());
                }
            });
            valueAnimator.setDuration(300);
            valueAnimator.start();
        }
    }

    /**
     * Removes the copy, sends DRAG_ENDED to every element, and clears the target so the next
     * startDrag is accepted.
     */
    final void dragEnded() {
        mDecorView.removeView(mMirrorView);

        mMirrorView = null;
        for (DraggableElement element : mElements) {
            element.onDragDropEvent(DragDropEvent.obtain(DragEvent.ACTION_DRAG_ENDED));
        }
        mTargetElement = null;
        mState = STATE_IDLE;
    }

    /**
     * Builds a PuzzleView for the same slice index, with size, scale and overlap taken from
     * PuzzleConfig, so it shows the same piece image as the source.
     */
    private PuzzleView createMirrorView(@NonNull View sourceView, int index) {
        PuzzleView mirrorView = new PuzzleView(sourceView.getContext());
        PuzzleSlice puzzleSlice = new PuzzleSlice();
        puzzleSlice.index = index;
        puzzleSlice.imageId = PuzzleConfig.get().getGameId();
        puzzleSlice.scale = PuzzleConfig.get().getScale();
        puzzleSlice.width = PuzzleConfig.get().getSliceSize();
        puzzleSlice.height = PuzzleConfig.get().getSliceSize();
        puzzleSlice.overlap = PuzzleConfig.get().getOverlap();
        mirrorView.setPuzzleSlice(puzzleSlice);
        PuzzleViewHelper.showImage(mirrorView, index);
        return mirrorView;
    }

}
