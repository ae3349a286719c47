/*
 * Adapter for wallpaper thumbnails with single selection. Each row loads a 256 by 256
 * center-cropped image with Picasso and shows a radio button and a background tint. Tapping a row
 * records its position as the selection and rebinds every row, so only that row stays checked and
 * lightened. Callers read the choice through getSelectedPosition, which returns -1 until the first
 * tap.
 */
package com.quametor;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.oomglive.waterfall.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {

    private Context context;
    private List<WallpaperItem> items;
    /**
     * The value -1 means nothing is selected; no row position equals it, so every radio button
     * starts unchecked.
     */
    private int selectedPosition = -1;

    class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View frame;
        RadioButton radioButton;
        ImageView thumbnail;

        ImageViewHolder(View view) {
            super(view);
            frame = view.findViewById(R.id.card_frame_layout);
            radioButton = view.findViewById(R.id.card_radio_button);
            thumbnail = view.findViewById(R.id.card_image_draw);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            selectedPosition = getAdapterPosition();
            // A full refresh is needed because the previously checked row must also be redrawn.
            // For example, selecting row 3 after row 1 rebinds both rows.
            notifyDataSetChanged();
        }
    }

    ImageAdapter(Context context, List<WallpaperItem> items) {
        this.context = context;
        this.items = items;
    }

    int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public long getItemId(int i) {
        // Ids equal positions, so an id names a slot in the list rather than a particular
        // wallpaper.
        return i;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.image_adapter_recyclerview_item, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, final int position) {
        RequestCreator requestCreator;
        // The live flag picks the image source: the file path for live items and the resource id
        // for all others.
        if (items.get(position).isLive()) {
            requestCreator = Picasso.with(context).load(items.get(position).getPath());
            requestCreator.resize(256, 256);
            requestCreator.centerCrop();
            requestCreator.into(holder.thumbnail);
        } else {
            requestCreator = Picasso.with(context).load(items.get(position).getResId());
            requestCreator.resize(256, 256);
            requestCreator.centerCrop();
            requestCreator.into(holder.thumbnail);
        }


        // set check status
        holder.radioButton.setChecked(position == selectedPosition);

        // toggle border color between dark grey and light grey depending on selected state
        if (holder.radioButton.isChecked()) {
            holder.itemView.findViewById(R.id.card_linear_layout)
                    .setBackgroundColor(Color.LTGRAY);
        } else {
            holder.itemView.findViewById(R.id.card_linear_layout)
                    .setBackgroundColor(Color.DKGRAY);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
