/*
 * Lists .png and .jpg statuses from a hidden status folder on external storage in a three-column
 * grid, and can copy all of them into SaveFilePath. onCreateView binds the views and then calls
 * initViews, which loads the grid, attaches a swipe-refresh that reloads it, and makes the
 * save-all button open SaveallDialog. getData keeps two pieces of state in step: the filtered
 * statusList shown in the grid and the raw allfiles listing used by the save action. Saving uses
 * the listing from the latest load, not a new scan.
 */
package com.midevel.whatssaver.statusapp.midevel_fragment;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.midevel.whatssaver.statusapp.R;
import com.midevel.whatssaver.statusapp.midevel_adapter.WhatsappStatusAdapter;
import com.midevel.whatssaver.statusapp.midevel_appmodel.Utils;
import com.midevel.whatssaver.statusapp.midevel_appmodel.WhatsappStatusModel;

import java.io.File;
import java.util.ArrayList;

public class WhatsappGBImageFragment extends Fragment {
    /**
     * Copies are written under this folder; the trailing slash lets a file name be joined on
     * directly.
     */
    public String SaveFilePath = Utils.RootDirectoryWhatsappGBShow + "/";
    ArrayList<WhatsappStatusModel> statusList;
    ImageView saveAllButton;
    public RecyclerView rvFileList;
    public TextView tvNoResult;
    public SwipeRefreshLayout swiperefresh;
    private WhatsappStatusAdapter whatsappStatusAdapter;
    View rootView;
    /**
     * Every entry from the most recent scan, not just images; SaveallDialog passes it on to
     * Utils.saveAll.
     */
    private File[] allfiles;

    /**
     * Expects statusList to be empty on entry, because matching files are appended to whatever it
     * already holds.
     */
    private void getData() {
        allfiles = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/GBWhatsApp/Media/.Statuses/").listFiles();
        // If listFiles returns null because the folder is absent, the length access throws inside
        // this try; the error is logged and the grid stays empty.
        try {
            for (int i = 0; i < allfiles.length; i++) {
                File file = allfiles[i];
                if (Uri.fromFile(file).toString().endsWith(".png") || Uri.fromFile(file).toString().endsWith(".jpg")) {
                    // Numbering follows the raw listing index, so for [a.png, b.mp4, c.jpg] the
                    // labels are "WhatsStatusGB: 1" and "WhatsStatusGB: 3".
                    this.statusList.add(new WhatsappStatusModel("WhatsStatusGB: " + (i + 1), Uri.fromFile(file), this.allfiles[i].getAbsolutePath(), file.getName()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The no-result text is hidden as soon as at least one image matched.
        if (this.statusList.size() != 0) {
            this.tvNoResult.setVisibility(View.GONE);
        } else {
            this.tvNoResult.setVisibility(View.VISIBLE);
        }
        // A fresh adapter each time binds the grid to the current statusList instance.
        this.whatsappStatusAdapter = new WhatsappStatusAdapter(getActivity(), this.statusList, "whatsappGB");
        this.rvFileList.setHasFixedSize(true);
        this.rvFileList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        this.rvFileList.setItemAnimator(new DefaultItemAnimator());
        this.rvFileList.setAdapter(this.whatsappStatusAdapter);
    }

    private void initViews() {
        // The list has to exist before the first getData, which only adds to it.
        statusList = new ArrayList<>();
        getData();
        swiperefresh.setOnRefreshListener(() -> {
            // A new list on every refresh keeps earlier matches from being counted again.
            statusList = new ArrayList<>();
            getData();
            // The reload is synchronous, so the spinner can be stopped right after it.
            swiperefresh.setRefreshing(false);
        });
        saveAllButton.setOnClickListener(view -> SaveallDialog());
    }

    /**
     * Confirms before copying every image; Save dismisses the dialog and starts the copy, Cancel
     * only dismisses.
     */
    public void SaveallDialog() {
        final Dialog dialog = new Dialog(getActivity());
        // The title feature has to be turned off before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_save);
        Button btn_yes = dialog.findViewById(R.id.btn_yes);
        Button btn_no = dialog.findViewById(R.id.btn_no);
        ((TextView) dialog.findViewById(R.id.txtDialogTitle)).setText("Do you want to Save All images?");
        btn_yes.setText("Save");
        btn_no.setText("Cancel");
        btn_yes.setOnClickListener(view -> {
            dialog.dismiss();
            // The copies run off the main thread, so a long save-all does not freeze the screen.
            // This uses the listing from the last load or refresh, so files that arrived since
            // then are not saved.
            Utils.saveAll(getContext().getApplicationContext(), allfiles, SaveFilePath, "images", "Saved Examplesoft Images Successfully", ".png", ".jpg");
        });
        btn_no.setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        rootView = layoutInflater.inflate(R.layout.fragment_whatsapp_image, viewGroup, false);
        swiperefresh = rootView.findViewById(R.id.swiperefresh);
        tvNoResult = rootView.findViewById(R.id.tv_NoResult);
        rvFileList = rootView.findViewById(R.id.rv_fileList);
        saveAllButton = rootView.findViewById(R.id.saveAll);
        // Relies on all the findViewById lookups above, since the first load writes to those views
        // immediately.
        initViews();
        // Raises the button within its parent so the grid is not drawn over it.
        saveAllButton.bringToFront();
        return rootView;
    }
}
