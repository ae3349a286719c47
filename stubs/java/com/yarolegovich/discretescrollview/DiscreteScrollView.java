/*
 * Stand-in for the discrete scroll view library (no registry serves it): a RecyclerView that keeps
 * one current item, scrolls to the one asked for, shrinks the others through its transformer and
 * tells its listeners of the current item once the layout has it.
 */
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer;

import java.util.ArrayList;
import java.util.List;

public class DiscreteScrollView extends RecyclerView {
    public interface OnItemChangedListener<T extends ViewHolder> {
        void onCurrentItemChanged(T viewHolder, int adapterPosition);
    }

    private final List<OnItemChangedListener<ViewHolder>> listeners = new ArrayList<>();
    private DiscreteScrollItemTransformer transformer;
    private int currentItem = NO_POSITION;

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    /** HORIZONTAL, the only orientation, is the layout manager's from the start. */
    public void setOrientation(DSVOrientation orientation) {
    }

    @SuppressWarnings("unchecked")
    public void addOnItemChangedListener(OnItemChangedListener<?> listener) {
        listeners.add((OnItemChangedListener<ViewHolder>) listener);
    }

    public void setItemTransitionTimeMillis(int millis) {
    }

    public void setItemTransformer(DiscreteScrollItemTransformer transformer) {
        this.transformer = transformer;
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        setCurrentItem(position);
    }

    @Override
    public void smoothScrollToPosition(int position) {
        super.smoothScrollToPosition(position);
        setCurrentItem(position);
    }

    private void setCurrentItem(int position) {
        currentItem = position;
        post(() -> {
            for (OnItemChangedListener<ViewHolder> listener : listeners) {
                listener.onCurrentItemChanged(findViewHolderForAdapterPosition(position), position);
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (transformer == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float offset = getChildAdapterPosition(child) - currentItem;
            transformer.transformItem(child, offset);
        }
    }
}
