/*
 * Binds a list of status media to grid rows, with a play icon on .mp4 items and a Glide thumbnail
 * for each one. The constructor maps statusType to one of three Utils save folders. Every bind
 * looks in that folder for a file named like the item's file name minus its first 12 characters,
 * and a match highlights the row. The download button copies the item there through
 * Utils.saveStatus and rebinds the row. A row tap opens ImageViewActivity with the file and the
 * save folder, or shows a toast if the item is already saved.
 */
package com.midevel.whatssaver.statusapp.midevel_adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.midevel.whatssaver.statusapp.ImageViewActivity;
import com.midevel.whatssaver.statusapp.R;
import com.midevel.whatssaver.statusapp.midevel_appmodel.Utils;
import com.midevel.whatssaver.statusapp.midevel_appmodel.WhatsappStatusModel;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class WhatsappStatusAdapter extends RecyclerView.Adapter<WhatsappStatusAdapter.ViewHolder> {
    public Context context;
    String statusType;
    private LayoutInflater layoutInflater;
    private ArrayList<WhatsappStatusModel> fileArrayList;
    public String SaveFilePath;


    /**
     * statusType is matched case-insensitively against three values. Any other value leaves
     * SaveFilePath null, so new File(null) throws inside isFileDownloaded's try and every row
     * shows as unsaved.
     */
    public WhatsappStatusAdapter(Context context, ArrayList<WhatsappStatusModel> fileArrayList, String statusType) {
        this.context = context;
        this.fileArrayList = fileArrayList;
        this.statusType = statusType;
        Utils.createFileFolder();
        if (this.statusType.equalsIgnoreCase("whatsapp")) {
            SaveFilePath = Utils.RootDirectoryWhatsappShow + "/";
        } else if (this.statusType.equalsIgnoreCase("whatsappB")) {
            SaveFilePath = Utils.RootDirectoryWhatsappBShow + "/";
        } else if (this.statusType.equalsIgnoreCase("whatsappGB")) {
            SaveFilePath = Utils.RootDirectoryWhatsappGBShow + "/";
        }
    }

    /**
     * Compares names case-insensitively and only looks in this adapter's SaveFilePath. Any
     * exception, including a null listing, returns false.
     */
    private boolean isFileDownloaded(String fileName) {
        try {
            // The folder is listed again on every bind and every row tap, so a file saved since
            // the last bind is found the next time the row binds.
            for (File file : new File(SaveFilePath).listFiles()) {
                if (file.getName().equalsIgnoreCase(fileName)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.toString();
        }
        return false;
    }

    @Override
    public int getItemCount() {
        if (fileArrayList == null) {
            return 0;
        }
        return fileArrayList.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder fileViewHolder, int position) {
        WhatsappStatusModel fileMainModel = fileArrayList.get(position);
        // Only the URI's ending picks the icon, and any other ending is shown as a still image.
        if (fileMainModel.getUri().toString().endsWith(".mp4")) {
            fileViewHolder.ivPlay.setVisibility(View.VISIBLE);
        } else {
            fileViewHolder.ivPlay.setVisibility(View.GONE);
        }
        Glide.with(context).load(fileMainModel.getPath()).into(fileViewHolder.pcw);
        fileViewHolder.tvDownload.setOnClickListener(v -> {
            // Rebinding the row lets the saved-state highlight below take effect. A failed copy
            // marks nothing saved.
            if (Utils.saveStatus(context, fileMainModel.getPath(), SaveFilePath)) {
                // position is the index captured when this row was bound, and each rebind replaces
                // the listener.
                notifyItemChanged(position);
            }
        });
        String path2 = fileMainModel.getPath();
        // The name checked is the last path segment with its first 12 characters dropped. For
        // example, /s/ABCDEFGHIJKLcat.jpg becomes ABCDEFGHIJKLcat.jpg and then cat.jpg, which is
        // looked up in SaveFilePath.
        if (isFileDownloaded(path2.substring(path2.lastIndexOf("/") + 1).substring(12))) {
            fileViewHolder.RLM.setBackgroundColor(context.getResources().getColor(R.color.tab_txt_color));
            // The 35-pixel padding shrinks the thumbnail so the highlight colour shows as a border
            // around it.
            fileViewHolder.pcw.setPadding(35, 35, 35, 35);
        } else {
            // A recycled row of a saved status is reset for this unsaved one.
            fileViewHolder.RLM.setBackgroundColor(context.getResources().getColor(R.color.thumb_placeholder));
            fileViewHolder.pcw.setPadding(0, 0, 0, 0);
        }
        fileViewHolder.RLM.setOnClickListener(v -> {
            String path1 = fileMainModel.getPath();
            String savedName = path1.substring(path1.lastIndexOf("/") + 1).substring(12);
            // The name is checked again at tap time, so a status saved after the bind is still
            // caught here.
            if (!isFileDownloaded(savedName)) {
                String path = fileMainModel.getPath();
                Intent intent = new Intent(context, ImageViewActivity.class);
                intent.putExtra("ImageFile", path);
                intent.putExtra("savepath", SaveFilePath);
                context.startActivity(intent);
            } else {
                Toast.makeText(context, "File already saved..", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(viewGroup.getContext());
        }
        // The row is inflated without attaching it to the parent, because RecyclerView attaches
        // rows itself.
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.items_whatsapp_view, viewGroup, false));
    }

    /**
     * Holds the row's views, looked up once per inflated row so that binds don't search the layout
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout RLM;
        public ImageView ivPlay;
        public ImageView pcw;
        public RelativeLayout rlMain;
        public Button tvDownload;

        public ViewHolder(View view) {
            super(view);
            RLM = view.findViewById(R.id.RLM);
            ivPlay = view.findViewById(R.id.iv_play);
            pcw = view.findViewById(R.id.pcw);
            rlMain = view.findViewById(R.id.rl_main);
            tvDownload = view.findViewById(R.id.tv_download);
        }
    }
}
