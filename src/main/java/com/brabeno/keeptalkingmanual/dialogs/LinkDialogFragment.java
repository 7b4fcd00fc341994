/*
 * Shows a confirmation dialog for a link taken from the fragment arguments and opens it with a
 * view intent when confirmed.
 */
package com.brabeno.keeptalkingmanual.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.brabeno.keeptalkingmanual.R;

public class LinkDialogFragment extends DialogFragment {


    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String link;
        if (getArguments() != null) {
            link = getArguments().getString(getString(R.string.sys_tag_string_link_dialog));
        } else {
            // Without arguments the message shows this text, and Open would parse it as the URI.
            link ="Error: No Link found";
        }
        // A final copy is needed because the lambda captures it.
        String finalLink = link;
        builder.setMessage(getString(R.string.text_linkDialog) + "\n" + link)
                .setPositiveButton(R.string.button_text_open, (dialog, which) -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(finalLink))))
                .setNegativeButton(R.string.button_text_cancel, (dialog, id) -> dismiss());

        return builder.create();
    }

}
