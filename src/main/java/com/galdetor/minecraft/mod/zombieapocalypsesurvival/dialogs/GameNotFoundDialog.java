/*
 * Tells the user that the game is missing and offers to open its store page. Cancel only dismisses
 * the dialog, while okay calls MainActivity.openGameStore first and then dismisses. The dialog
 * cannot be cancelled by the back key or by tapping outside it, so these two buttons are its only
 * way out. Every dismissal then calls the OnFinishListener that createDialog stored in a field,
 * which stays null if none was passed.
 */
package com.galdetor.minecraft.mod.zombieapocalypsesurvival.dialogs;

import android.annotation.SuppressLint;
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

import org.jetbrains.annotations.NotNull;

public class GameNotFoundDialog extends DialogFragment {

    private OnFinishListener listener;

    public static GameNotFoundDialog createDialog(OnFinishListener listener) {
        GameNotFoundDialog gameNotFoundDialog = new GameNotFoundDialog();
        gameNotFoundDialog.listener = listener;
        return gameNotFoundDialog;
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        Context context = getContext();
        // With no context the base dialog is returned, without the custom view or its buttons.
        if (context == null) return super.onCreateDialog(savedInstanceState);

        AlertDialog alertDialog;

        @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(R.layout.popup_not_found, null, false);

        TextView cancelTv = view.findViewById(R.id.cancelTv);
        TextView okayTv = view.findViewById(R.id.okayTv);

        cancelTv.setOnClickListener(v -> dismiss());
        okayTv.setOnClickListener(v -> {

            // Uses the context captured above, not a fresh getContext(), for the store call.
            MainActivity.openGameStore(context);
            dismiss();
        });

        alertDialog = new AlertDialog.Builder(context)
                .setView(view)
                .setCancelable(false)
                .show();
        return alertDialog;
    }

    @Override
    public void onDismiss(@NonNull @NotNull DialogInterface dialog) {
        // Null-checked because the listener is only set through createDialog.
        if (listener != null) listener.onFinish();

    }

    public interface OnFinishListener {
        void onFinish();
    }


}
