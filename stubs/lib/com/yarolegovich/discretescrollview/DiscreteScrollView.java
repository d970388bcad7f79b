// Stand-in for DiscreteScrollView's com.yarolegovich.discretescrollview.DiscreteScrollView (not served by any registry).
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal RecyclerView picker: items snap to the centre (the first and last can be centred
 * too), the centred one is the current item; listeners hear scroll start, progress and end and
 * each change of current item; an optional transformer changes items by their distance from the
 * centre.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class DiscreteScrollView extends RecyclerView {
    public interface ScrollStateChangeListener<T extends RecyclerView.ViewHolder> {
        void onScrollStart(@NonNull T currentItemHolder, int adapterPosition);

        void onScrollEnd(@NonNull T currentItemHolder, int adapterPosition);

        void onScroll(float scrollPosition, int currentPosition, int newPosition, @Nullable T currentHolder,
                      @Nullable T newCurrent);
    }

    public interface OnItemChangedListener<T extends RecyclerView.ViewHolder> {
        void onCurrentItemChanged(@Nullable T viewHolder, int adapterPosition);
    }

    private static final int DEFAULT_TRANSITION_MILLIS = 150;

    private final LinearLayoutManager layoutManager;
    private final List<ScrollStateChangeListener> scrollStateChangeListeners = new ArrayList<>();
    private final List<OnItemChangedListener> onItemChangedListeners = new ArrayList<>();
    private DiscreteScrollItemTransformer itemTransformer;
    private int currentItem = 0;
    private int itemTransitionTimeMillis = DEFAULT_TRANSITION_MILLIS;
    private boolean slideOnFling = false;
    private int slideOnFlingThreshold = 2100;
    private boolean scrolling;

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The list is always horizontal. The library's DiscreteScrollView can also run vertically
        // through setOrientation, which this stub lacks.
        layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        super.setLayoutManager(layoutManager);
        addOnScrollListener(new Tracker()); // added first, so heard after the snap helper (the last added is heard first)
        new LinearSnapHelper() {
            // snaps the child nearest the centre by its own bounds, not the room EdgeCentering puts beside an end one
            @Override
            public View findSnapView(LayoutManager manager) {
                return centreChild();
            }

            @Override
            public int[] calculateDistanceToFinalSnap(@NonNull LayoutManager manager, @NonNull View view) {
                return new int[] {offCentre(view), 0};
            }
        }.attachToRecyclerView(this);
        addItemDecoration(new EdgeCentering());
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setItemTransformer(DiscreteScrollItemTransformer transformer) {
        this.itemTransformer = transformer;
        applyTransformation();
    }

    public void setItemTransitionTimeMillis(int millis) {
        this.itemTransitionTimeMillis = millis;
    }

    public void setSlideOnFling(boolean result) {
        this.slideOnFling = result;
    }

    public void setSlideOnFlingThreshold(int threshold) {
        this.slideOnFlingThreshold = threshold;
    }

    public void setOverScrollEnabled(boolean overScrollEnabled) {
        setOverScrollMode(overScrollEnabled ? View.OVER_SCROLL_ALWAYS : View.OVER_SCROLL_NEVER);
    }

    public void addScrollStateChangeListener(ScrollStateChangeListener<?> listener) {
        scrollStateChangeListeners.add(listener);
    }

    public void addOnItemChangedListener(OnItemChangedListener<RecyclerView.ViewHolder> listener) {
        onItemChangedListeners.add(listener);
    }

    /** Makes position the current item at once, centred once laid out. */
    @Override
    public void scrollToPosition(int position) {
        Adapter adapter = getAdapter();
        if (adapter == null || position < 0 || position >= adapter.getItemCount()) {
            return;
        }
        layoutManager.scrollToPositionWithOffset(position, 0);
        post(() -> centre(position));
        setCurrentItem(position);
    }

    @Override
    public void smoothScrollToPosition(int position) {
        Adapter adapter = getAdapter();
        if (adapter == null || position < 0 || position >= adapter.getItemCount()) {
            return;
        }
        LinearSmoothScroller scroller = new LinearSmoothScroller(getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                View child = getChildAt(0);
                int itemSize = child != null && child.getWidth() > 0 ? child.getWidth() : displayMetrics.widthPixels / 4;
                return itemTransitionTimeMillis / (float) itemSize;
            }
        };
        scroller.setTargetPosition(position);
        layoutManager.startSmoothScroll(scroller);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        if (slideOnFling && Math.abs(velocityX) >= slideOnFlingThreshold) {
            return super.fling(velocityX, velocityY);
        }
        int target = currentItem + (velocityX > 0 ? 1 : velocityX < 0 ? -1 : 0);
        if (target < 0 || target >= layoutManager.getItemCount()) {
            return false; // past an end: the lift sets the list idle and the snap helper settles it
        }
        smoothScrollToPosition(target);
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            invalidateItemDecorations();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        applyTransformation();
    }

    private void centre(int position) {
        ViewHolder holder = findViewHolderForAdapterPosition(position);
        if (holder == null) {
            return;
        }
        View view = holder.itemView;
        int dx = offCentre(view);
        if (dx != 0) {
            scrollBy(dx, 0);
        }
        applyTransformation();
    }

    private void setCurrentItem(int position) {
        // Equal positions are skipped, and nothing calls this after the first layout. So listeners
        // never hear of the starting item 0 unless the list leaves it and comes back. The
        // library's view reports the current item once its first layout is done.
        if (position == currentItem) {
            return;
        }
        currentItem = position;
        ViewHolder holder = findViewHolderForAdapterPosition(position);
        for (OnItemChangedListener listener : new ArrayList<>(onItemChangedListeners)) {
            listener.onCurrentItemChanged(holder, position);
        }
    }

    /** How far the view's centre lies right of the picker's, in px. */
    private int offCentre(View view) {
        return (view.getLeft() + view.getWidth() / 2) - getWidth() / 2;
    }

    /** The child nearest the centre and its adapter position, or null. */
    private View centreChild() {
        View best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int distance = Math.abs(offCentre(child));
            if (distance < bestDistance) {
                bestDistance = distance;
                best = child;
            }
        }
        return best;
    }

    private void applyTransformation() {
        if (itemTransformer == null) {
            return;
        }
        int centre = getWidth() / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = Math.max(child.getWidth(), 1);
            float position = ((child.getLeft() + child.getWidth() / 2f) - centre) / width;
            itemTransformer.transformItem(child, position);
        }
    }

    /** Room before the first and after the last item, so both can reach the centre. */
    private static final class EdgeCentering extends ItemDecoration {
        @Override
        public void getItemOffsets(android.graphics.Rect outRect, View view, RecyclerView parent, State state) {
            int position = parent.getChildAdapterPosition(view);
            int count = state.getItemCount();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            int width = view.getLayoutParams() != null && view.getLayoutParams().width > 0
                    ? view.getLayoutParams().width : view.getMeasuredWidth();
            if (width <= 0) {
                view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                width = view.getMeasuredWidth();
            }
            int edge = Math.max(0, (parent.getWidth() - width) / 2);
            if (position == 0) {
                outRect.left = edge;
            }
            if (position == count - 1) {
                outRect.right = edge;
            }
        }
    }

    private final class Tracker extends OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState != SCROLL_STATE_IDLE && !scrolling) {
                scrolling = true;
                ViewHolder holder = findViewHolderForAdapterPosition(currentItem);
                if (holder != null) {
                    for (ScrollStateChangeListener listener : new ArrayList<>(scrollStateChangeListeners)) {
                        listener.onScrollStart(holder, currentItem);
                    }
                }
            } else if (newState == SCROLL_STATE_IDLE && scrolling && getScrollState() == SCROLL_STATE_IDLE) {
                // (not yet if the snap helper, heard first, has started settling: its own idle ends the gesture)
                scrolling = false;
                View child = centreChild();
                if (child == null) {
                    return;
                }
                int position = getChildAdapterPosition(child);
                if (position == NO_POSITION) {
                    return;
                }
                setCurrentItem(position);
                ViewHolder holder = getChildViewHolder(child);
                for (ScrollStateChangeListener listener : new ArrayList<>(scrollStateChangeListeners)) {
                    listener.onScrollEnd(holder, position);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            applyTransformation();
            if (dx == 0 || !scrolling) {
                return;
            }
            View child = centreChild();
            if (child == null) {
                return;
            }
            // newPosition is whichever child is nearest the centre, so for the first half of a
            // step it equals currentPosition. scrollPosition is that child's own offset, so it
            // heads back toward 0 as each item nears the centre and changes sign when the nearest
            // child changes. The library instead reports only while the target differs from the
            // current item, passing the item being scrolled toward.
            int newPosition = getChildAdapterPosition(child);
            int width = Math.max(child.getWidth(), 1);
            float offset = ((child.getLeft() + child.getWidth() / 2f) - getWidth() / 2f) / width;
            float scrollPosition = Math.max(-1f, Math.min(1f, -offset));
            ViewHolder currentHolder = findViewHolderForAdapterPosition(currentItem);
            ViewHolder newHolder = newPosition == NO_POSITION ? null : findViewHolderForAdapterPosition(newPosition);
            for (ScrollStateChangeListener listener : new ArrayList<>(scrollStateChangeListeners)) {
                listener.onScroll(scrollPosition, currentItem, newPosition, currentHolder, newHolder);
            }
        }
    }
}
