// Stand-in for the app-rating dialog library: a plain dialog with a row of stars and three
// buttons that hands the answer to the activity, which implements RatingDialogListener.
package com.stepstone.apprating;

import android.app.AlertDialog;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.RatingBar;

import androidx.fragment.app.FragmentActivity;

import com.stepstone.apprating.listener.RatingDialogListener;

public class AppRatingDialog {
    private final AlertDialog dialog;

    private AppRatingDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public static class Builder {
        private String title = "";
        private String positiveText = "OK";
        private String negativeText = "Cancel";
        private String neutralText = "Later";
        private int numberOfStars = 5;
        private int defaultRating;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPositiveButtonText(String text) {
            this.positiveText = text;
            return this;
        }

        public Builder setNegativeButtonText(String text) {
            this.negativeText = text;
            return this;
        }

        public Builder setNeutralButtonText(String text) {
            this.neutralText = text;
            return this;
        }

        public Builder setNumberOfStars(int numberOfStars) {
            this.numberOfStars = numberOfStars;
            return this;
        }

        public Builder setDefaultRating(int defaultRating) {
            this.defaultRating = defaultRating;
            return this;
        }

        public AppRatingDialog create(FragmentActivity activity) {
            RatingDialogListener listener = (RatingDialogListener) activity;
            RatingBar stars = new RatingBar(activity);
            stars.setNumStars(numberOfStars);
            stars.setStepSize(1);
            stars.setRating(defaultRating);
            FrameLayout frame = new FrameLayout(activity);
            frame.addView(stars, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            // The positive button always passes an empty comment, since this stub has no comment
            // field; the library's dialog can pass text the user typed.
            return new AppRatingDialog(new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setView(frame)
                    .setPositiveButton(positiveText, (d, which) ->
                            listener.onPositiveButtonClicked((int) stars.getRating(), ""))
                    .setNegativeButton(negativeText, (d, which) -> listener.onNegativeButtonClicked())
                    .setNeutralButton(neutralText, (d, which) -> listener.onNeutralButtonClicked())
                    .create());
        }
    }
}
