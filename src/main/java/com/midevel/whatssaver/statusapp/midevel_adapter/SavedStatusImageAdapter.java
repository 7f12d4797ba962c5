/*
 * Binds a list of image file paths to rows and loads each thumbnail with Glide. A tap on a row's
 * thumbnail, share, delete or wallpaper view goes to the abstract onSavedImagesAdapterClickItem
 * with the row's position, and subclasses decide what to do from the view passed. A
 * SparseBooleanArray holds the selected positions. selectView, toggleSelection and removeSelection
 * change it and redraw the whole list, getSelectedIds hands it to callers, and updateData replaces
 * the contents in place.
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
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public abstract class SavedStatusImageAdapter extends RecyclerView.Adapter<SavedStatusImageAdapter.ImagesViewHolder> {
    ArrayList<String> items;
    String currentPath;
    SimpleDateFormat dateFormat;
    private Context mContext;
    public LayoutInflater mInflater;
    private SparseBooleanArray mSelectedItemsIds;

    public SavedStatusImageAdapter(Context context, ArrayList<String> arrayList) {
        // Fields get defaults first. If the context is null, the inflater lookup throws, the error
        // is only printed, and values assigned before it stay.
        this.mContext = null;
        this.items = new ArrayList<>();
        try {
            this.mContext = context;
            // Keeps the caller's list itself, so updateData later clears and refills that same
            // list.
            this.items = arrayList;
            this.mSelectedItemsIds = new SparseBooleanArray();
            this.dateFormat = new SimpleDateFormat("hh:mm a");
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
        return 0;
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

    /**
     * Loads the thumbnail at the holder's current view size, center-cropped with a cross-fade. The
     * four listeners all capture this position, and the handler tells them apart by the view
     * argument. Any exception is printed and the row is left as it is.
     */
    public void onBindViewHolder(ImagesViewHolder imagesViewHolder, final int position) {
        try {
            this.currentPath = this.items.get(position);
            Glide.with(this.mContext).asBitmap().apply(
                    new RequestOptions().
                            override(imagesViewHolder.thumb.getWidth(),
                                    imagesViewHolder.thumb.getHeight())
                            .centerCrop())
                    .load(this.currentPath)
                    .transition(BitmapTransitionOptions.withCrossFade())
                    .into(imagesViewHolder.thumb);
            imagesViewHolder.share.setOnClickListener(view -> {
                onSavedImagesAdapterClickItem(position, view);
            });
            imagesViewHolder.delete.setOnClickListener(view -> {
                onSavedImagesAdapterClickItem(position, view);
            });
            imagesViewHolder.setWallpaper.setOnClickListener(view -> {
                onSavedImagesAdapterClickItem(position, view);
            });
            imagesViewHolder.thumb.setOnClickListener(view -> {
                onSavedImagesAdapterClickItem(position, view);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void onSavedImagesAdapterClickItem(int position, View view);

    public ImagesViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ImagesViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.custom_image, viewGroup, false));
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
        // A missing key reads as false. Toggling position 3 twice adds it and then removes it,
        // taking the count from 0 to 1 and back to 0.
        selectView(position, !this.mSelectedItemsIds.get(position));
    }

    public void updateData(ArrayList<String> arrayList) {
        this.items.clear();
        this.items.addAll(arrayList);
        notifyDataSetChanged();
    }

    public class ImagesViewHolder extends RecyclerView.ViewHolder {
        ImageView delete, setWallpaper, share, thumb;
        RelativeLayout rowChecked, rowMain;

        public ImagesViewHolder(View view) {
            super(view);
            this.rowMain = view.findViewById(R.id.image_row_rel_main);
            this.rowChecked = view.findViewById(R.id.image_row_rel_checked);
            this.thumb = view.findViewById(R.id.image_row_img_thumb);
            this.share = view.findViewById(R.id.image_row_img_share);
            this.delete = view.findViewById(R.id.image_row_img_delete);
            this.setWallpaper = view.findViewById(R.id.image_row_img_set_wallpaper);
        }
    }

}
