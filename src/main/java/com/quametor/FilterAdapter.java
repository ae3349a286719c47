/*
 * RecyclerView adapter that shows the name and thumbnail bitmap of each filter item from a list
 * supplied by the caller. Tapping a row's container smoothly scrolls the attached list to that
 * row. The holders reach the list through the RecyclerView reference captured on attachment, so
 * scrolling works only after the adapter has been attached.
 */
package com.quametor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oomglive.waterfall.R;

import java.util.List;

import app.filters.FilterItem;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {
    /**
     * Set in onAttachedToRecyclerView and stays null until the adapter is attached to a list.
     */
    private RecyclerView recyclerView;
    private List<FilterItem> filters;

    class FilterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView thumbnail;
        private TextView filterName;

        @Override
        public void onClick(View view) {
            recyclerView.smoothScrollToPosition(getAdapterPosition());
        }

        private FilterViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.thumbnail);
            filterName = view.findViewById(R.id.filter);
            view.findViewById(R.id.container).setOnClickListener(this);
        }
    }

    public FilterAdapter(List<FilterItem> filters) {
        this.filters = filters;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.filter_adapter_item, parent, false);
        return new FilterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position) {
        // The position indexes the shared list directly, so any change to that list must be
        // followed by an adapter notification before rows are bound again.
        holder.filterName.setText(filters.get(position).name);
        holder.thumbnail.setImageBitmap(filters.get(position).thumbnail);
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }
}
