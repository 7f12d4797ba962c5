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
        this.mContext = null;
        this.items = new ArrayList<>();
        try {
            this.mContext = context;
            this.items = arrayList;
            this.mSelectedItemsIds = new SparseBooleanArray();
            this.dateFormat = new SimpleDateFormat("hh:mm a");
            this.mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getItem(int i) {
        return this.items.get(i);
    }

    public int getItemCount() {
        return this.items.size();
    }

    public long getItemId(int i) {
        return 0;
    }

    public int getItemViewType(int i) {
        return i;
    }

    public int getSelectedCount() {
        return this.mSelectedItemsIds.size();
    }

    public SparseBooleanArray getSelectedIds() {
        return this.mSelectedItemsIds;
    }

    public void onBindViewHolder(ImagesViewHolder imagesViewHolder, final int i) {
        try {
            this.currentPath = this.items.get(i);
            Glide.with(this.mContext).asBitmap().apply(
                    new RequestOptions().
                            override(imagesViewHolder.thumb.getWidth(),
                                    imagesViewHolder.thumb.getHeight())
                            .centerCrop())
                    .load(this.currentPath)
                    .transition(BitmapTransitionOptions.withCrossFade())
                    .into(imagesViewHolder.thumb);
            imagesViewHolder.share.setOnClickListener(view -> {
                onSavedImagesAdapterClickItem(i, view);
            });
            imagesViewHolder.delete.setOnClickListener(view -> {
                onSavedImagesAdapterClickItem(i, view);
            });
            imagesViewHolder.setWallpaper.setOnClickListener(view -> {
                onSavedImagesAdapterClickItem(i, view);
            });
            imagesViewHolder.thumb.setOnClickListener(view -> {
                onSavedImagesAdapterClickItem(i, view);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void onSavedImagesAdapterClickItem(int i, View view);

    public ImagesViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ImagesViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.custom_image, viewGroup, false));
    }

    public void removeSelection() {
        this.mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public void selectView(int i, boolean z) {
        if (z) {
            this.mSelectedItemsIds.put(i, z);
        } else {
            this.mSelectedItemsIds.delete(i);
        }
        notifyDataSetChanged();
    }

    public void toggleSelection(int i) {
        selectView(i, !this.mSelectedItemsIds.get(i));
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
