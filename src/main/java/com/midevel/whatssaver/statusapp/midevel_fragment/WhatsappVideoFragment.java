/*
 * Reads the WhatsApp status folder under external storage into allfiles and shows its ".mp4"
 * entries in a three-column grid. A swipe refresh rereads the folder and replaces the adapter. The
 * save-all dialog hands the last listing to Utils.saveAll, which copies in the background and
 * shows the result toast. The grid's views must be found in onCreateView before initViews runs,
 * since getData writes to them.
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

/**
 * Lists ".mp4" statuses from the WhatsApp status folder. Save-all copies them into the
 * same folder the WhatsApp image list saves to.
 */
public class WhatsappVideoFragment extends Fragment {
    public String SaveFilePath = Utils.RootDirectoryWhatsappShow + "/";
    ArrayList<WhatsappStatusModel> statusList;
    ImageView saveAllButton;
    /**
     * The listing from the last load or refresh; null when the folder is missing or cannot be
     * read.
     */
    private File[] allfiles;
    public RecyclerView rvFileList;
    public TextView tvNoResult;
    public SwipeRefreshLayout swiperefresh;
    private WhatsappStatusAdapter whatsappStatusAdapter;
    View rootView;

    private void getData() {
        // listFiles gives no fixed order, so the numbers in the labels can change between
        // refreshes.
        allfiles = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/.Statuses/").listFiles();
        try {
            // When allfiles is null, reading its length throws NullPointerException. The catch
            // below takes it, the list stays empty, and the no-result text is shown.
            for (int i = 0; i < allfiles.length; i++) {
                File file = allfiles[i];
                // The check is case-sensitive, so a name ending in ".MP4" is left out.
                if ((Uri.fromFile(file)).toString().endsWith(".mp4")) {
                    // The label counts every folder entry. With two images at entries 0 and 1 and
                    // a video at entry 2, the video is "WhatsStatus: 3".
                    this.statusList.add(new WhatsappStatusModel("WhatsStatus: " + (i + 1), Uri.fromFile(file), allfiles[i].getAbsolutePath(), file.getName()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (this.statusList.size() != 0) {
            this.tvNoResult.setVisibility(View.GONE);
        } else {
            this.tvNoResult.setVisibility(View.VISIBLE);
        }
        // A new adapter is built on each call, so a refresh shows the new list instead of changing
        // the old adapter.
        this.whatsappStatusAdapter = new WhatsappStatusAdapter(getActivity(), this.statusList, "whatsapp");
        this.rvFileList.setHasFixedSize(true);
        this.rvFileList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        this.rvFileList.setItemAnimator(new DefaultItemAnimator());
        this.rvFileList.setAdapter(this.whatsappStatusAdapter);
    }

    private void initViews() {
        // getData only appends, so the list has to start empty. Both the first load and each
        // refresh begin with a new list, which keeps entries from being doubled.
        statusList = new ArrayList<>();
        getData();
        swiperefresh.setOnRefreshListener(() -> {
            statusList = new ArrayList<>();
            getData();
            // getData runs to the end on the main thread, so the spinner stops only after the grid
            // is rebuilt.
            swiperefresh.setRefreshing(false);
        });
        saveAllButton.setOnClickListener(view -> SaveallDialog());
    }

    public void SaveallDialog() {
        final Dialog dialog = new Dialog(getActivity());
        // The title feature has to be turned off before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_save);
        Button btn_yes = dialog.findViewById(R.id.btn_yes);
        Button btn_no = dialog.findViewById(R.id.btn_no);
        ((TextView) dialog.findViewById(R.id.txtDialogTitle)).setText("Do you want to Save All Videos?");
        btn_yes.setText("Save");
        btn_no.setText("Cancel");
        // The application context is passed because the toast is posted only after the background
        // copies finish, and it can outlive the fragment.
        btn_yes.setOnClickListener(view -> {
            dialog.dismiss();
            // The copies run off the main thread, so a long save-all does not freeze the screen.
            // This uses the listing from the last load or refresh, so files that arrived since
            // then are not saved.
            Utils.saveAll(getContext().getApplicationContext(), allfiles, SaveFilePath, "videos", "Saved Examplesoft Videos Successfully", ".mp4");
        });
        btn_no.setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // This reuses the image tab's layout, so both tabs need the same view ids.
        rootView = layoutInflater.inflate(R.layout.fragment_whatsapp_image, viewGroup, false);
        swiperefresh = rootView.findViewById(R.id.swiperefresh);
        tvNoResult = rootView.findViewById(R.id.tv_NoResult);
        rvFileList = rootView.findViewById(R.id.rv_fileList);
        saveAllButton = rootView.findViewById(R.id.saveAll);
        // initViews loads the data at once, so the views above must already be found.
        initViews();
        // Keeps the save-all button drawn above the grid.
        saveAllButton.bringToFront();
        return rootView;
    }
}
