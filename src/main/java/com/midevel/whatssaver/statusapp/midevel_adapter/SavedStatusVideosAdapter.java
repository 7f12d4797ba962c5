/*
 * Binds a list of video file paths to rows and lets Glide draw a thumbnail for each path. A tap on
 * the thumbnail, share or delete view goes to the abstract onSavedVideosAdapterClickItem with the
 * row's position. A SparseBooleanArray of selected positions drives each row's overlay: selected
 * rows show the checked layer and hide the play layer, and other rows do the reverse. selectView,
 * toggleSelection and removeSelection edit that array and redraw every row, so overlays follow the
 * selection at once, and updateData swaps the contents in place.
 */
package com.midevel.whatssaver.statusapp.midevel_adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.midevel.whatssaver.statusapp.R;
import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public abstract class SavedStatusVideosAdapter extends RecyclerView.Adapter<SavedStatusVideosAdapter.ImagesViewHolder> {
    ArrayList<String> items;
    String currentPath;
    SimpleDateFormat dateFormat;
    private Context mContext;
    private SparseBooleanArray mSelectedItemsIds;
    public LayoutInflater mInflater;

    public SavedStatusVideosAdapter(Context mContext, ArrayList<String> items) {
        // Fields get defaults first. If the context is null, the inflater lookup throws, the error
        // is only printed, and values assigned before it stay.
        this.mContext = null;
        this.items = new ArrayList<>();
        try {
            this.mContext = mContext;
            // Keeps the caller's list itself, so updateData later clears and refills that same
            // list.
            this.items = items;
            this.dateFormat = new SimpleDateFormat("hh:mm a");
            this.mSelectedItemsIds = new SparseBooleanArray();
            this.mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getItem(int position) {
        return this.items.get(position);
    }

    public int getItemCount() {
        return this.items.size();
    }

    public long getItemId(int position) {
        return 0L;
    }

    /**
     * Each position reports its own view type, so RecyclerView reuses a holder only for the same
     * position.
     */
    public int getItemViewType(int position) {
        return position;
    }

    public int getSelectedCount() {
        return this.mSelectedItemsIds.size();
    }

    public SparseBooleanArray getSelectedIds() {
        return this.mSelectedItemsIds;
    }

    public void onBindViewHolder(ImagesViewHolder imagesViewHolder, final int position) {
        try {
            this.currentPath = this.items.get(position);
            Glide.with(this.mContext).load(this.currentPath).into(imagesViewHolder.thumb);
            // Selection is read on every bind, so each selection change rebinds every visible row
            // through notifyDataSetChanged and resets its overlay.
            if (this.mSelectedItemsIds.get(position)) {
                imagesViewHolder.rowChecked.setVisibility(View.VISIBLE);
                imagesViewHolder.rowPlay.setVisibility(View.GONE);
            } else {
                imagesViewHolder.rowChecked.setVisibility(View.GONE);
                imagesViewHolder.rowPlay.setVisibility(View.VISIBLE);
            }
            // All three listeners capture the bind-time position and pass the tapped view, so the
            // handler tells share, delete and thumbnail taps apart by view. The play icon gets no
            // listener of its own.
            imagesViewHolder.share.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    SavedStatusVideosAdapter.this.onSavedVideosAdapterClickItem(position, view);
                }
            });
            imagesViewHolder.delete.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    SavedStatusVideosAdapter.this.onSavedVideosAdapterClickItem(position, view);
                }
            });
            imagesViewHolder.thumb.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    SavedStatusVideosAdapter.this.onSavedVideosAdapterClickItem(position, view);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void onSavedVideosAdapterClickItem(int position, View view);

    public ImagesViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ImagesViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.custom_video, viewGroup, false));
    }

    public void removeSelection() {
        // Replaces the array, so a reference taken earlier from getSelectedIds no longer follows
        // the adapter.
        this.mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    /**
     * Deselection deletes the key rather than storing false, so getSelectedCount counts only
     * selected positions.
     */
    public void selectView(int position, boolean selected) {
        if (selected) {
            this.mSelectedItemsIds.put(position, selected);
        } else {
            this.mSelectedItemsIds.delete(position);
        }
        notifyDataSetChanged();
    }

    public void toggleSelection(int position) {
        // A missing key reads as false. Toggling position 2 once shows its checked layer, and
        // toggling it again brings back the play layer.
        selectView(position, !this.mSelectedItemsIds.get(position));
    }

    public void updateData(ArrayList<String> arrayList) {
        // Clears and refills the list the constructor kept, so the caller's list holds the new
        // paths too.
        this.items.clear();
        this.items.addAll(arrayList);
        notifyDataSetChanged();
    }

    public class ImagesViewHolder extends RecyclerView.ViewHolder {
        ImageView delete, play, share, thumb;
        RelativeLayout rowChecked, rowMain, rowPlay;

        public ImagesViewHolder(View view) {
            super(view);
            this.rowMain = view.findViewById(R.id.video_row_rel_main);
            this.rowChecked = view.findViewById(R.id.video_row_rel_checked);
            this.rowPlay = view.findViewById(R.id.video_row_rel_play);
            this.thumb = view.findViewById(R.id.video_row_img_thumb);
            this.share = view.findViewById(R.id.video_row_img_share);
            this.delete = view.findViewById(R.id.video_row_img_delete);
            this.play = view.findViewById(R.id.video_row_img_play);
        }
    }
}
