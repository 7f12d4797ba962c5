/*
 * Binds each string of a list to a one-line row whose TextView has id tv_line in row_howtouse.
 */
package com.midevel.whatssaver.statusapp.midevel_adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.midevel.whatssaver.statusapp.R;

import java.util.List;

/**
 * One row of text for each line given, in order.
 */
public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.ViewHolder> {
    /**
     * The caller's list is kept as it is, so later changes show only after the caller notifies the
     * adapter.
     */
    private final List<String> lines;

    public CustomAdapter(List<String> lines) {
        this.lines = lines;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_howtouse, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // position lies between 0 and size minus 1, so get does not go out of range.
        holder.tvLine.setText(lines.get(position));
    }

    @Override
    public int getItemCount() {
        return lines.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvLine;

        public ViewHolder(View view) {
            super(view);
            tvLine = view.findViewById(R.id.tv_line);
        }
    }
}
