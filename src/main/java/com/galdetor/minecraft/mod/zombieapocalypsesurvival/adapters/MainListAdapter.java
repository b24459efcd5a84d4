/*
 * Shows a list of Mod records, each row with its name, a thumbnail loaded by Glide, download, view
 * and like counts, and a star rating. The adapter reads the caller's list directly. If the caller
 * adds to or removes from that list, it must also notify the adapter so the row count stays in
 * step. A tap on a row reports its position to the listener.
 */
package com.galdetor.minecraft.mod.zombieapocalypsesurvival.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.galdetor.minecraft.mod.zombieapocalypsesurvival.R;
import com.galdetor.minecraft.mod.zombieapocalypsesurvival.models.Mod;

import java.util.List;

public class MainListAdapter extends RecyclerView.Adapter<MainListAdapter.MyViewHolder> {

    public final Context mContext;
    /**
     * The list the caller passed in; getItemCount reads its current size.
     */
    private final List<Mod> packList;
    private final OnItemClickListener mOnItemClickListener;

    public MainListAdapter(Context context, List<Mod> packList, OnItemClickListener onItemClickListener) {
        this.mContext = context;
        this.packList = packList;
        this.mOnItemClickListener = onItemClickListener;

    }

    @NonNull
    @Override
    public MainListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.design_list_items, parent, false);
        return new MainListAdapter.MyViewHolder(view, mOnItemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull MainListAdapter.MyViewHolder holder, int position) {
        Mod item = packList.get(position);
        holder.itemTitleTv.setText(item.getModName());
        // Glide loads the image asynchronously, shows the placeholder until it arrives, and ties
        // the request to mContext's lifecycle.
        Glide.with(mContext).load(item.getModThumbnailPath()).placeholder(R.drawable.placeholder).into(holder.packIv);
        holder.downloadsTv.setText(item.getTotalDownloands());
        holder.viewsTv.setText(item.getTotalViews());
        holder.favTv.setText(item.getTotalLikes());
        // SimpleRatingBar.setRating takes a float, so the value from getRate is cast.
        holder.rating.setRating((float) item.getRate());
    }

    @Override
    public int getItemCount() {
        return packList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    /**
     * An inner class, so each holder also keeps a reference to its adapter.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView itemTitleTv, downloadsTv, viewsTv, favTv;
        ImageView packIv;
        SimpleRatingBar rating;
        /**
         * The same listener the adapter holds, passed in through the constructor.
         */
        OnItemClickListener onItemClickListener;

        public MyViewHolder(@NonNull View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            itemTitleTv = itemView.findViewById(R.id.itemTitleTv);
            downloadsTv = itemView.findViewById(R.id.downloadsTv);
            viewsTv = itemView.findViewById(R.id.viewsTv);
            favTv = itemView.findViewById(R.id.favTv);
            packIv = itemView.findViewById(R.id.packIv);
            rating = itemView.findViewById(R.id.rating);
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
