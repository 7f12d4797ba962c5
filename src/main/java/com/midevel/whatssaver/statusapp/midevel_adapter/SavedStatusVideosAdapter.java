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
        this.mContext = null;
        this.items = new ArrayList<>();
        try {
            this.mContext = mContext;
            this.items = items;
            this.dateFormat = new SimpleDateFormat("hh:mm a");
            this.mSelectedItemsIds = new SparseBooleanArray();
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
        return 0L;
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
            Glide.with(this.mContext).load(this.currentPath).into(imagesViewHolder.thumb);
            if (this.mSelectedItemsIds.get(i)) {
                imagesViewHolder.rowChecked.setVisibility(View.VISIBLE);
                imagesViewHolder.rowPlay.setVisibility(View.GONE);
            } else {
                imagesViewHolder.rowChecked.setVisibility(View.GONE);
                imagesViewHolder.rowPlay.setVisibility(View.VISIBLE);
            }
            imagesViewHolder.share.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    SavedStatusVideosAdapter.this.onSavedVideosAdapterClickItem(i, view);
                }
            });
            imagesViewHolder.delete.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    SavedStatusVideosAdapter.this.onSavedVideosAdapterClickItem(i, view);
                }
            });
            imagesViewHolder.thumb.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    SavedStatusVideosAdapter.this.onSavedVideosAdapterClickItem(i, view);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void onSavedVideosAdapterClickItem(int i, View view);

    public ImagesViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ImagesViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.custom_video, viewGroup, false));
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
