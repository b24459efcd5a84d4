package com.galdetor.minecraft.mod.zombieapocalypsesurvival.utils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

/**
 * A host of screens: fragments call it to push, swap or close a screen and to show a dialog.
 */
public interface IMainManager {

    /**
     * addScreen pushes a screen, and setScreen swaps the current one.
     */
    void addScreen(Fragment fragment);

    void setScreen(Fragment fragment);

    void closeScreen();

    /**
     * Same signature as MainActivity.showDialog.
     */
    void showDialog(DialogFragment dialogFragment, boolean needToCancel);
}
