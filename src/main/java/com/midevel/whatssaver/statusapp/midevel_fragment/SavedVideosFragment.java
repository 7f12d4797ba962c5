/*
 * Lists the .mp4 files of Constants.saved_path in a three-column grid and lets the user open,
 * share or delete each one. Views are bound in onCreateView. onResume, a swipe refresh or a
 * qualifying activity result then calls RefreshData, which rebuilds FilePathStringsVideos and
 * wraps it in a new SavedStatusVideosAdapter whose click callback is overridden here. That
 * callback routes on the tapped view's id. The delete dialog and DeleteVideos edit the same list
 * the adapter shows.
 */
package com.midevel.whatssaver.statusapp.midevel_fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.midevel.whatssaver.statusapp.Constants;
import com.midevel.whatssaver.statusapp.ImageViewActivity;
import com.midevel.whatssaver.statusapp.R;
import com.midevel.whatssaver.statusapp.midevel_adapter.SavedStatusVideosAdapter;
import com.midevel.whatssaver.statusapp.midevel_appmodel.Utils;

import java.io.File;
import java.util.ArrayList;

public class SavedVideosFragment extends Fragment {
    SwipeRefreshLayout swipeRefresh;
    SavedStatusVideosAdapter adapter;
    RecyclerView recyclerView;
    /**
     * selectedPath and position record the most recent tap, and each branch of the click callback
     * sets them before using them.
     */
    String selectedPath;
    int position;
    private ArrayList<String> FilePathStringsVideos;
    private File savedDir;
    private File[] listFile;
    ImageView saveAllView;
    TextView noResultText;
    FragmentActivity activity;
    private View fragment_view;
    private SavedVideosFragment mInstance;

    /**
     * Called from onResume, after onCreateView has set recyclerView and activity. It sets up the
     * grid again and reloads from disk.
     */
    private void populateRecyclerView() {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new GridLayoutManager(activity, 3);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        RefreshData();
    }

    /**
     * pos is the list index at the time of the click. The entry is removed only if file.delete()
     * succeeds.
     */
    public void ConformDeleteImageDialog(final int pos, final String path) {
        // Each call builds a new dialog from the shared dialog_save layout and relabels it as a
        // delete prompt.
        Dialog mDialog = new Dialog(activity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_save);
        Button mDialogOkBtn = mDialog.findViewById(R.id.btn_yes);
        Button mDialogCancelBtn = mDialog.findViewById(R.id.btn_no);
        ImageView mDialogImagIcon = mDialog.findViewById(R.id.imgDialogIcon);
        mDialogImagIcon.setBackgroundResource(R.drawable.delete_img);
        TextView mDialogMessage = mDialog.findViewById(R.id.txtDialogTitle);
        mDialogMessage.setText("Do you want delete this whatssaver?");
        mDialogOkBtn.setText("Delete");
        mDialogCancelBtn.setText("Cancel");
        mDialogOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                File file = new File(path.trim());
                if (file.delete()) {
                    // pos is an int, so remove(int) drops the entry at that index.
                    FilePathStringsVideos.remove(pos);
                    adapter.notifyDataSetChanged();
                }
                mDialog.dismiss();
            }
        });
        mDialogCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }


    /**
     * Drops the adapter's selected rows from the list without touching the files.
     */
    public void DeleteVideos() {
        SparseBooleanArray selected = adapter.getSelectedIds();
        // Going backward over the ascending keys keeps each remaining index valid. With keys 1 and
        // 3, removing 3 first leaves entry 1 where it was.
        for (int i = (selected.size() - 1); i >= 0; i--) {
            if (selected.valueAt(i)) {
                FilePathStringsVideos.remove(selected.keyAt(i));
                adapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * If saved_path is not a directory, the list and adapter stay as they were. If it holds no
     * videos, the empty message shows and the list's adapter is removed.
     */
    public void RefreshData() {
        savedDir = new File(Constants.saved_path);
        if (savedDir.isDirectory()) {
            listFile = savedDir.listFiles();
            // An unreadable folder lists as null and shows as empty.
            if (listFile == null) {
                listFile = new File[0];
            }
            FilePathStringsVideos = new ArrayList<String>();
            for (File aListFile : listFile) {
                String fileName = aListFile.getName();
                // The match is case-sensitive, so only names ending in lower-case .mp4 are listed.
                if (fileName.endsWith(".mp4")) {
                    FilePathStringsVideos.add(aListFile.getAbsolutePath());
                }
            }

            if (FilePathStringsVideos.size() == 0) {
                noResultText.setVisibility(View.VISIBLE);
                recyclerView.setAdapter(null);
            } else {
                noResultText.setVisibility(View.GONE);
                // The anonymous subclass supplies the click handling, and a new one replaces the
                // previous adapter on every refresh.
                adapter = new SavedStatusVideosAdapter(activity, FilePathStringsVideos) {
                    @Override
                    public void onSavedVideosAdapterClickItem(int mPosition, View mSavedVideoImageView) {
                        if (mSavedVideoImageView.getId() == R.id.video_row_img_thumb) {
                            position = mPosition;

                            final String path = FilePathStringsVideos.get(position).trim();
                            try {
                                Intent mIntent = new Intent(getActivity(), ImageViewActivity.class);
                                mIntent.putExtra("ImageFile", path);
                                // savepath is the video's own path, as in the image grid.
                                mIntent.putExtra("savepath", path);
                                mIntent.putExtra("from", "Saved");
                                // Request code 101 does not match the code 1 checked in
                                // onActivityResult, so the grid reloads through onResume when the
                                // viewer closes.
                                startActivityForResult(mIntent, 101);
                            } catch (Throwable e) {
                                throw new NoClassDefFoundError(e.getMessage());
                            }
                        }
                        if (mSavedVideoImageView.getId() == R.id.video_row_img_share) {
                            position = mPosition;
                            selectedPath = FilePathStringsVideos.get(position).trim();
                            ShareVideo(selectedPath);
                        }
                        if (mSavedVideoImageView.getId() == R.id.video_row_img_delete) {
                            position = mPosition;
                            selectedPath = FilePathStringsVideos.get(position).trim();
                            // The dialog receives this tap's index and trimmed path.
                            ConformDeleteImageDialog(mPosition, selectedPath);
                        }
                    }
                };
                recyclerView.setAdapter(adapter);
            }
        }
    }

    public void ShareVideo(String FilePath) {
        // Shares the FileProvider's content URI, with a read grant for the receiving app.
        Utils.shareVideo(activity, FilePath.trim());
    }


    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // A reload happens only for request code 1 with a non-null intent, whether the result is
        // RESULT_OK or RESULT_CANCELED.
        if (requestCode == 1) {
            if (intent != null) {
                if (resultCode == Activity.RESULT_OK) {
                    // Successfull
                    RefreshData();
                }
                if (resultCode == Activity.RESULT_CANCELED) {
                    // failed
                    RefreshData();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragment_view = inflater.inflate(R.layout.fragment_whatsapp_image, container, false);
        activity = getActivity();
        // Keeps a reference to this instance, released with it.
        mInstance = this;
        swipeRefresh = fragment_view.findViewById(R.id.swiperefresh);
        recyclerView = fragment_view.findViewById(R.id.rv_fileList);
        saveAllView = fragment_view.findViewById(R.id.saveAll);
        // The save-all control stays hidden in this grid.
        saveAllView.setVisibility(View.GONE);
        noResultText = fragment_view.findViewById(R.id.tv_NoResult);
        // Setup refresh listener which triggers new data loading
        swipeRefresh.setColorSchemeResources(R.color.green_btn, R.color.yellow_btn, R.color.orange_btn);
        // This anonymous listener does what the image grid's lambda does: it reloads, then stops
        // the spinner.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                RefreshData();
                swipeRefresh.setRefreshing(false);
            }
        });

        return fragment_view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume rebuilds the grid, picking up videos saved or removed while another screen
        // was shown.
        populateRecyclerView();
    }
}
