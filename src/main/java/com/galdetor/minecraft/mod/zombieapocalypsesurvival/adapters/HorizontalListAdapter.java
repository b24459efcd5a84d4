/*
 * Draws a horizontal strip of three fixed labels and highlights the one whose name matches,
 * ignoring case, the selected name UserManager returns. The selected name is read again each time
 * a row binds. After that stored name changes, the rows have to be rebound before the highlight
 * moves. A tap reports the row's position, 0 to 2, to the listener.
 */
package com.galdetor.minecraft.mod.zombieapocalypsesurvival.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.galdetor.minecraft.mod.zombieapocalypsesurvival.R;
import com.galdetor.minecraft.mod.zombieapocalypsesurvival.utils.UserManager;

public class HorizontalListAdapter extends RecyclerView.Adapter<HorizontalListAdapter.MyViewHolder>{

    public final Context mContext;
    private final OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    /**
     * The labels, fixed at construction; the array order sets each label's position.
     */
    private final String[] items;

    public HorizontalListAdapter(Context mContext, OnItemClickListener onItemClickListener) {
        this.mContext = mContext;
        // Position 0 is the app name from resources, 1 is "Favourite" and 2 is "Downloads".
        this.items = new String[]{mContext.getResources().getString(R.string.app_name), "Favourite", "Downloads"};
        this.mOnItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public HorizontalListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.horizontal_scroll_item, parent, false);
        return new HorizontalListAdapter.MyViewHolder(view, mOnItemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull HorizontalListAdapter.MyViewHolder holder, int position) {
        String itemName = items[position];
        // Read on every bind, so each row reflects the stored selection at the moment it is drawn.
        String selectedItem = UserManager.getInstance(mContext).getSelectedItemName();
        holder.itemTv.setText(itemName);
        // equalsIgnoreCase returns false for null, so if nothing is stored, every label stays
        // unselected.
        if (itemName.equalsIgnoreCase(selectedItem)) {
            holder.itemTv.setTextColor(mContext.getResources().getColor(R.color.black));
            // The selected label gets black text and a visible indicator view.
            holder.view.setVisibility(View.VISIBLE);
        } else {
            holder.itemTv.setTextColor(mContext.getResources().getColor(R.color.white));
            // GONE also frees the indicator's space in the layout, not just hiding it.
            holder.view.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Always 3.
        return items.length;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView itemTv;
        View view;
        ConstraintLayout constraintContainer;
        OnItemClickListener onItemClickListener;

        public MyViewHolder(@NonNull View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            itemTv = itemView.findViewById(R.id.itemTv);
            view = itemView.findViewById(R.id.itemView);
            constraintContainer = itemView.findViewById(R.id.constraintContainer);
            this.onItemClickListener = onItemClickListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Passes 0, 1 or 2, or NO_POSITION (-1) while the row is waiting to be removed.
            onItemClickListener.onItemClick(getAbsoluteAdapterPosition());
        }
    }

}
