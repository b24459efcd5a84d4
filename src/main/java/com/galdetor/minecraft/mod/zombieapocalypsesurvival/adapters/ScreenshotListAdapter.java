/*
 * Shows one image per string in the list, each loaded by Glide into the row's ImageView with a
 * placeholder while it loads, and reports the tapped row's position to the listener.
 */
package com.galdetor.minecraft.mod.zombieapocalypsesurvival.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galdetor.minecraft.mod.zombieapocalypsesurvival.R;

import java.util.List;

public class ScreenshotListAdapter extends RecyclerView.Adapter<ScreenshotListAdapter.MyViewHolder> {

    private final Context mContext;
    /**
     * Each entry is handed to Glide.load as a string, for example a URL or a file path.
     */
    private final List<String> screenshotsList;
    private final OnItemClickListener mOnItemClickListener;

    public ScreenshotListAdapter(Context context, List<String> screenshotsList, OnItemClickListener onItemClickListener) {
        this.mContext = context;
        this.screenshotsList = screenshotsList;
        this.mOnItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ScreenshotListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.design_details_ss, parent, false);
        return new ScreenshotListAdapter.MyViewHolder(view, mOnItemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull ScreenshotListAdapter.MyViewHolder holder, int position) {
        String item = screenshotsList.get(position);
        // Recycled holders start a new Glide request, which replaces the pending load for the same
        // ImageView.
        Glide.with(mContext).load(item).placeholder(R.drawable.placeholder).into(holder.screenshotIv);
    }

    @Override
    public int getItemCount() {
        return screenshotsList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Public, so code outside the holder can reach the image view directly.
         */
        public ImageView screenshotIv;
        ScreenshotListAdapter.OnItemClickListener onItemClickListener;

        public MyViewHolder(@NonNull View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            screenshotIv = itemView.findViewById(R.id.screenshotIv);
            this.onItemClickListener = onItemClickListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Passes the adapter position, or NO_POSITION (-1) if the row is waiting to be
            // removed.
            onItemClickListener.onItemClick(getAbsoluteAdapterPosition());
        }
    }

}
