/*
 * Shows a list of local files, one row each, with the file's name and a detail line giving its
 * extension, short size and last-modified date. The install button asks MainActivity whether the
 * game is installed. If so, it opens the file through a FileProvider content URI with an
 * ACTION_VIEW intent; if not, it shows a GameNotFoundDialog through the activity. The delete
 * button removes the file from disk, from the list UserManager stores and from this adapter's
 * list, then redraws every row. The adapter removes entries from the caller's own list, so the
 * caller sees those removals. A tap on the row itself reports its position to the listener.
 */
package com.galdetor.minecraft.mod.zombieapocalypsesurvival.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.galdetor.minecraft.mod.zombieapocalypsesurvival.MainActivity;
import com.galdetor.minecraft.mod.zombieapocalypsesurvival.R;
import com.galdetor.minecraft.mod.zombieapocalypsesurvival.dialogs.GameNotFoundDialog;
import com.galdetor.minecraft.mod.zombieapocalypsesurvival.utils.UserManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class DownloadedFilesListAdapter extends RecyclerView.Adapter<DownloadedFilesListAdapter.MyViewHolder> {

    /**
     * Used to inflate rows, format sizes, build the FileProvider URI and start the viewer
     * activity.
     */
    public final Context mContext;
    /**
     * The same list object the caller passed in; delete removes entries from it directly.
     */
    private final List<File> downloadedFiles;
    private final OnItemClickListener mOnItemClickListener;
    private static final String TAG = "DownloadedFilesListAdapter";
    /**
     * Supplies the package manager for the install check, the package name for the provider
     * authority, and showDialog.
     */
    MainActivity activity;

    public DownloadedFilesListAdapter(Context context, List<File> storageList, MainActivity activity, OnItemClickListener onItemClickListener) {
        this.mContext = context;
        this.downloadedFiles = storageList;
        this.mOnItemClickListener = onItemClickListener;
        this.activity = activity;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.design_lay_downloaded, parent, false);
        return new MyViewHolder(view, mOnItemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        File file = downloadedFiles.get(position);
        holder.fileNameTv.setText(file.getName());

        // Day-month-year separated by dashes; format receives lastModified's millisecond value as
        // a Number.
        SimpleDateFormat simpleDate = new SimpleDateFormat("dd-MM-yyyy");
        String currentDate = simpleDate.format(file.lastModified());
        // Joins extension, size and date with " - "; the size comes from formatShortFileSize,
        // which picks a unit such as KB or MB and rounds to a few digits.
        holder.fileDetailsTv.setText(getFileExtension(file) + " - " + Formatter.formatShortFileSize(mContext, file.length()) + " - " + currentDate);

        holder.installBtnLayout.setOnClickListener(v -> {
            // Checked on each click rather than at bind time, so a game installed after the row
            // was drawn is detected.
            boolean installed = MainActivity.isGameInstalled(activity.getPackageManager());
            Log.d(TAG, "is installed: " + installed);

            if (installed) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // NEW_TASK lets the intent start from a non-activity context, and the read grant
                // lets the receiving app open the content URI.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // getUriForFile throws IllegalArgumentException unless the file lies under a path
                // configured for a provider with this authority.
                Uri uri = FileProvider.getUriForFile(mContext, activity.getPackageName() + ".provider", file);
                intent.setData(uri);
                mContext.startActivity(intent);
            } else {
                GameNotFoundDialog dialog = GameNotFoundDialog.createDialog(null);
                activity.showDialog(dialog, false);
            }
        });

        holder.deleteBtnLayout.setOnClickListener(v -> {
            file.delete();
            // From Android 10 (API 29) on, the stored list holds path strings and is matched by
            // getPath(); below that it holds File objects, and File.equals compares paths.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ArrayList<String> result = UserManager.getInstance(mContext).readDownloadedFiles30();
                result.remove(file.getPath());
                UserManager.getInstance(mContext).saveDownloadedFiles30(result);
                // remove(Object) drops the first equal File, so only the deleted row's entry
                // leaves the list.
                downloadedFiles.remove(file);
                // Rebinds all rows, so the rows after the removed one take their new positions.
                notifyDataSetChanged();
            } else {
                ArrayList<File> result = UserManager.getInstance(mContext).readDownloadedFiles();
                result.remove(file);
                UserManager.getInstance(mContext).saveDownloadedFiles(result);
                downloadedFiles.remove(file);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * The text after the last dot of the absolute path, e.g. "/a/b/pack.mcaddon" gives "mcaddon".
     * With no dot, lastIndexOf gives -1 and the whole path comes back.
     */
    private String getFileExtension(File f) {
        // A dot in a directory name counts too, e.g. "/a.b/file" gives "b/file".
        String absPath = f.getAbsolutePath();
        int dotIndex = absPath.lastIndexOf(".");
        return absPath.substring(dotIndex + 1);
    }

    @Override
    public int getItemCount() {
        return downloadedFiles.size();
    }

    /**
     * Receives the adapter position of the tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView fileNameTv, fileDetailsTv;
        ConstraintLayout installBtnLayout, deleteBtnLayout;
        OnItemClickListener onItemClickListener;

        public MyViewHolder(@NonNull View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            fileNameTv = itemView.findViewById(R.id.fileNameTv);
            fileDetailsTv = itemView.findViewById(R.id.fileDetailsTv);
            installBtnLayout = itemView.findViewById(R.id.installBtnLayout);
            deleteBtnLayout = itemView.findViewById(R.id.deleteBtnLayout);
            this.onItemClickListener = onItemClickListener;
            // Taps on the install and delete buttons go to their own listeners set in
            // onBindViewHolder, not here.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position can be RecyclerView.NO_POSITION (-1) while the row is waiting to be
            // removed, and it is passed on unchanged.
            onItemClickListener.onItemClick(getAbsoluteAdapterPosition());
        }
    }
}
