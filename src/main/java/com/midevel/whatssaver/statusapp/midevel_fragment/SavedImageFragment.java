/*
 * Shows the files in Constants.saved_path whose names don't end in .mp4 as a three-column grid of
 * saved images. onCreateView binds the views. Each onResume, swipe refresh or qualifying activity
 * result then calls RefreshData, which rebuilds the path list and a fresh SavedStatusImageAdapter.
 * The adapter's click callback is overridden here and routes by the tapped view's id to the
 * viewer, a wallpaper dialog, a share or a delete dialog. FilePathStringsImages is the list the
 * adapter shows, so removals from it followed by notifyDataSetChanged keep the grid in step.
 */
package com.midevel.whatssaver.statusapp.midevel_fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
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
import com.midevel.whatssaver.statusapp.midevel_adapter.SavedStatusImageAdapter;
import com.midevel.whatssaver.statusapp.midevel_appmodel.Utils;

import java.io.File;
import java.util.ArrayList;

public class SavedImageFragment extends Fragment {
    SwipeRefreshLayout swipeRefresh;
    SavedStatusImageAdapter imageAdapter;
    /**
     * position and selectedPath hold the last tapped row's index and trimmed path, and each click
     * branch sets them before acting.
     */
    int position;
    String selectedPath;
    RecyclerView recyclerView;
    private ArrayList<String> FilePathStringsImages;
    private File savedDir;
    private File[] listFile;
    private View fragment_view;
    ImageView saveAllView;
    TextView noResultText;
    FragmentActivity activity;

    /**
     * Runs on every resume, so the grid setup is applied again and the list is reloaded from disk
     * each time the fragment comes back to the front.
     */
    private void populateRecyclerView() {
        recyclerView.setHasFixedSize(true);
        // GridLayoutManager extends LinearLayoutManager, so it fits this variable's type; 3 is the
        // column count.
        LinearLayoutManager linearLayoutManager = new GridLayoutManager(activity, 3);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        RefreshData();
    }

    /**
     * posTi is the list index at the time of the click. The list entry is removed only when
     * file.delete() succeeds.
     */
    public void ConformDeleteImageDialog(final int posTi, final String path) {
        // A new dialog is built on each call from dialog_save, and its icon, title and two buttons
        // are relabelled as a delete prompt.
        Dialog mDialog = new Dialog(activity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_save);
        Button mDialogOkBtn = mDialog.findViewById(R.id.btn_yes);
        Button mDialogCancelBtn = mDialog.findViewById(R.id.btn_no);
        ImageView mDialogImagIcon = mDialog.findViewById(R.id.imgDialogIcon);
        mDialogImagIcon.setBackgroundResource(R.drawable.delete_img);
        TextView mDialogMessage = mDialog.findViewById(R.id.txtDialogTitle);
        mDialogMessage.setText("Do you want delete this image?");
        mDialogOkBtn.setText("Delete");
        mDialogCancelBtn.setText("Cancel");
        mDialogOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                File file = new File(path.trim());
                if (file.delete()) {
                    // posTi is an int, so ArrayList.remove(int) removes by index, not by value.
                    FilePathStringsImages.remove(posTi);
                    // The whole grid is rebound because every later row has moved down one index.
                    imageAdapter.notifyDataSetChanged();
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
     * Uses the same dialog_save layout as the delete prompt. Only the confirm button calls
     * SetASWallpaper, and either button closes the dialog.
     */
    public void ConformSetWallpaperDialog(final String path) {
        Dialog mDialog = new Dialog(activity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_save);
        Button mDialogOkBtn = mDialog.findViewById(R.id.btn_yes);
        Button mDialogCancelBtn = mDialog.findViewById(R.id.btn_no);
        ImageView mDialogImagIcon = mDialog.findViewById(R.id.imgDialogIcon);
        mDialogImagIcon.setBackgroundResource(R.drawable.set_as_img);
        TextView mDialogMessage = mDialog.findViewById(R.id.txtDialogTitle);
        mDialogMessage.setText("Do you want to set this image as wallpaper?");
        mDialogOkBtn.setText("Set");
        mDialogCancelBtn.setText("Cancel");
        mDialogOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                SetASWallpaper(path);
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
     * Removes the adapter's selected rows from the list only, and leaves the files on disk as they
     * are.
     */
    public void DeleteImages() {
        SparseBooleanArray selected = imageAdapter.getSelectedIds();
        // SparseBooleanArray keys are in ascending order, so walking back from the last one
        // removes higher indices first. With rows 2 and 5 selected, 5 goes first and index 2 still
        // points at its entry; going forward would shift 5 to 4.
        for (int i = (selected.size() - 1); i >= 0; i--) {
            // A key can be present with the value false, and only true entries are removed.
            if (selected.valueAt(i)) {
                FilePathStringsImages.remove(selected.keyAt(i));
                imageAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Rebuilds the list from the directory. If saved_path is not a directory, nothing changes. If
     * no images are found, the empty message shows and the list's adapter is removed.
     */
    public void RefreshData() {
        savedDir = new File(Constants.saved_path);
        if (savedDir.isDirectory()) {
            listFile = savedDir.listFiles();
            // An unreadable folder lists as null and shows as empty.
            if (listFile == null) {
                listFile = new File[0];
            }
            // Each call starts a fresh list, so repeated refreshes never duplicate entries.
            FilePathStringsImages = new ArrayList<String>();
            for (File aListFile : listFile) {
                String fileName = aListFile.getName();
                // everything that is not an .mp4 is treated as an image
                if (!(fileName.endsWith(".mp4"))) {
                    FilePathStringsImages.add(aListFile.getAbsolutePath());
                }
            }

            if (FilePathStringsImages.size() == 0) {
                noResultText.setVisibility(View.VISIBLE);
                recyclerView.setAdapter(null);
            } else {
                noResultText.setVisibility(View.GONE);
                // An anonymous subclass overrides the adapter's click callback, so each tap
                // arrives here with its row index and the tapped view.
                imageAdapter = new SavedStatusImageAdapter(activity, FilePathStringsImages) {
                    @Override
                    public void onSavedImagesAdapterClickItem(int mPosition, View mSavedImageImageView) {
                        // The checks are separate ifs keyed by view id. A view has one id, so at
                        // most one branch runs per tap.
                        if (mSavedImageImageView.getId() == R.id.image_row_img_thumb) {
                            position = mPosition;

                            final String path = FilePathStringsImages.get(position).trim();
                            try {
                                Intent mIntent = new Intent(getActivity(), ImageViewActivity.class);
                                mIntent.putExtra("ImageFile", path);
                                // ImageFile and savepath both carry the file's own path here,
                                // while the status grid passes its save folder as savepath.
                                mIntent.putExtra("savepath", path);
                                mIntent.putExtra("from", "Saved");
                                // Plain startActivity is used, so after the viewer closes the grid
                                // reloads only through onResume.
                                startActivity(mIntent);
                            } catch (Throwable e) {
                                throw new NoClassDefFoundError(e.getMessage());
                            }
                        }
                        if (mSavedImageImageView.getId() == R.id.image_row_img_set_wallpaper) {
                            position = mPosition;
                            selectedPath = FilePathStringsImages.get(position).trim();
                            ConformSetWallpaperDialog(selectedPath);
                        }

                        if (mSavedImageImageView.getId() == R.id.image_row_img_share) {
                            position = mPosition;
                            selectedPath = FilePathStringsImages.get(position).trim();
                            ShareImage(selectedPath);
                        }
                        if (mSavedImageImageView.getId() == R.id.image_row_img_delete) {
                            position = mPosition;
                            selectedPath = FilePathStringsImages.get(position).trim();
                            // The dialog gets this tap's index and path, and uses them for the
                            // removal once the user confirms.
                            ConformDeleteImageDialog(mPosition, selectedPath);
                        }
                    }
                };
                recyclerView.setAdapter(imageAdapter);
            }
        }


    }

    public void SetASWallpaper(String path) {
        try {
            File file = new File(path);
            // getUriForFile builds a content URI under the package name plus .provider. It throws
            // IllegalArgumentException for a file outside the provider's configured paths, and the
            // catch below logs that.
            Uri myWallpaperUri = FileProvider.getUriForFile(activity,
                    activity.getApplicationContext().getPackageName() + ".provider", file);
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);

            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The MIME type is set to image/jpeg for every file, both on the data and in the
            // mimeType extra.
            intent.setDataAndType(myWallpaperUri, "image/jpeg");
            intent.putExtra("mimeType", "image/jpeg");

            // The chooser lets the user pick the receiving app, and the read-grant flag lets that
            // app open the content URI.
            startActivity(Intent.createChooser(intent, "Set as:"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void ShareImage(String FilePath) {
        // Shares the FileProvider's content URI, with a read grant for the receiving app.
        Utils.shareImage(activity, FilePath.trim());
    }


    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only request code 1 triggers a reload, and only when the intent is non-null. Both
        // RESULT_OK and RESULT_CANCELED reload.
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
        // Only views are bound here. The list loads in onResume, after these fields are set.
        fragment_view = inflater.inflate(R.layout.fragment_whatsapp_image, container, false);
        activity = getActivity();
        swipeRefresh = fragment_view.findViewById(R.id.swiperefresh);
        recyclerView = fragment_view.findViewById(R.id.rv_fileList);
        saveAllView = fragment_view.findViewById(R.id.saveAll);
        // The save-all control is hidden in this saved-files grid.
        saveAllView.setVisibility(View.GONE);
        noResultText = fragment_view.findViewById(R.id.tv_NoResult);
        // Setup refresh listener which triggers new data loading
        swipeRefresh.setColorSchemeResources(R.color.green_btn, R.color.yellow_btn, R.color.orange_btn);
        swipeRefresh.setOnRefreshListener(() -> {
            RefreshData();
            // RefreshData runs on this thread, so the spinner stops as soon as the reload returns.
            swipeRefresh.setRefreshing(false);
        });

        return fragment_view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume picks up files that were saved or deleted while another screen
        // was in front.
        populateRecyclerView();
    }
}
