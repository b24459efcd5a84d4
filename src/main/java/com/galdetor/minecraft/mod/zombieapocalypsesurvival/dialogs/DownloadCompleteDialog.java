/*
 * Shows a dialog once a download has finished, which the user can close only through its three
 * buttons. "Nope" stores "hide" and "later" stores "show" through UserManager, and the confirm
 * area opens the store through MainActivity.goToStore. Each button then dismisses the dialog, and
 * onDismiss calls the OnFinishListener handed to createDialog. The listener is kept only in a
 * field, so an instance that the framework rebuilds on its own has none, and its dismissal calls
 * nothing.
 */
package com.galdetor.minecraft.mod.zombieapocalypsesurvival.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.galdetor.minecraft.mod.zombieapocalypsesurvival.MainActivity;
import com.galdetor.minecraft.mod.zombieapocalypsesurvival.R;
import com.galdetor.minecraft.mod.zombieapocalypsesurvival.utils.UserManager;

import org.jetbrains.annotations.NotNull;

public class DownloadCompleteDialog extends DialogFragment {

    private OnFinishListener listener;

    public static DownloadCompleteDialog createDialog(OnFinishListener listener) {

        DownloadCompleteDialog downloadCompleteDialog = new DownloadCompleteDialog();
        downloadCompleteDialog.listener = listener;

        return downloadCompleteDialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        Context context = getContext();

        // With no context there is nothing to inflate the layout with, so the plain base dialog is
        // returned without this layout or its buttons.
        if (context == null) return super.onCreateDialog(savedInstanceState);

        AlertDialog alertDialog;
        View view = LayoutInflater.from(context).inflate(R.layout.popup_complete, null, false);

        TextView laterTv = view.findViewById(R.id.laterTv);
        View sureFl = view.findViewById(R.id.sureBtnLayout);
        TextView nopeTv = view.findViewById(R.id.nopeTv);

        nopeTv.setOnClickListener(v -> {
            UserManager.saveToStorage("hide");
            dismiss();
        });

        laterTv.setOnClickListener(v -> {
            UserManager.saveToStorage("show");
            dismiss();
        });

        sureFl.setOnClickListener(v -> {

            MainActivity.goToStore(getContext());
            dismiss();
        });

        // setCancelable(false) ignores the back key and taps outside the dialog, so only the
        // buttons above can close it.
        alertDialog = new AlertDialog.Builder(context)
                .setView(view)
                .setCancelable(false)
                .show();

        return alertDialog;
    }

    @Override
    public void onDismiss(@NonNull @NotNull DialogInterface dialog) {
        // Runs on every dismissal, whichever button caused it.
        if (listener != null) listener.onFinish();

    }

    public interface OnFinishListener {

        void onFinish();
    }
}
