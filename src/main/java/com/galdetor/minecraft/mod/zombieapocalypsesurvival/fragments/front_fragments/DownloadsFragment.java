/*
 * Shows the downloaded files in a vertical list. When the view is built it asks UserManager for
 * the stored downloads, reading string paths on Android 10 and newer and File objects below that.
 * It keeps only entries that are existing regular files and hands them, with the hosting
 * MainActivity, to a DownloadedFilesListAdapter.
 */
package com.galdetor.minecraft.mod.zombieapocalypsesurvival.fragments.front_fragments;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdetor.minecraft.mod.zombieapocalypsesurvival.MainActivity;
import com.galdetor.minecraft.mod.zombieapocalypsesurvival.R;
import com.galdetor.minecraft.mod.zombieapocalypsesurvival.adapters.DownloadedFilesListAdapter;
import com.galdetor.minecraft.mod.zombieapocalypsesurvival.fragments.BaseFragment;
import com.galdetor.minecraft.mod.zombieapocalypsesurvival.utils.UserManager;

import java.io.File;
import java.util.ArrayList;

public class DownloadsFragment extends BaseFragment {
    private static final String TAG = "DownloadsFragment";
    private RecyclerView downloadsRv;
    /**
     * Kept across view rebuilds of the same fragment instance, which is why both branches clear it
     * before refilling, so entries are not listed twice.
     */
    private ArrayList<File> downloadedFiles = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.design_lay_download, container, false);
        downloadsRv = view.findViewById(R.id.downloadsRv);

        //get list of files
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ArrayList<String> list = UserManager.readDownloadedFiles30();
            downloadedFiles.clear();
            for (String text : list) {
                File file = new File(text);
                // isFile is false for a path that no longer exists or is a directory, so downloads
                // deleted since they were recorded drop out here.
                if (file.isFile()) {
                    downloadedFiles.add(file);
                    Log.d("tag", String.valueOf(file));
                }

            }


        } else {
            ArrayList<File> list = UserManager.readDownloadedFiles();
            downloadedFiles.clear();
            for (File file : list) {
                if (file.isFile()) {
                    downloadedFiles.add(file);
                }

            }


        }

        // getActivity is cast to MainActivity, so this fragment must be hosted by one; any other
        // activity makes the cast throw ClassCastException.
        DownloadedFilesListAdapter adapter = new DownloadedFilesListAdapter(getContext(), downloadedFiles,
                (MainActivity) getActivity(), new DownloadedFilesListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {

                    }
                });
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        downloadsRv.setLayoutManager(manager);
        downloadsRv.setAdapter(adapter);


        return view;
    }
}
