package com.galdetor.minecraft.mod.zombieapocalypsesurvival.fragments;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.galdetor.minecraft.mod.zombieapocalypsesurvival.utils.IMainManager;

/**
 * A screen that reaches its host through mainManager: the parent fragment that holds it.
 */
public class BaseFragment extends Fragment {

    /**
     * Stays null when the parent fragment is not an IMainManager, including a fragment placed
     * straight in the activity.
     */
    protected IMainManager mainManager;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // getParentFragment is null for a top-level fragment, so the check is false then.
        if (getParentFragment() instanceof IMainManager) {
            mainManager = (IMainManager) getParentFragment();
        }
    }
}
