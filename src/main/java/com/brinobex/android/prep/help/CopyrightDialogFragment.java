package com.brinobex.android.prep.help;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.SpannedString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brinobex.android.prep.R;

public class CopyrightDialogFragment extends DialogFragment {

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Load the copyright text
    Resources res = getResources();
    int padding = res.getDimensionPixelSize(R.dimen.content_padding_normal);

    TextView text1 = new TextView(getActivity());
    // The asset is shown as plain text with no markup parsing; if it cannot be read, readAssetText
    // returns an empty string, so the dialog opens with no body text instead of failing.
    text1.setText(new SpannedString(DialogUtils.readAssetText(getActivity(), "copyright.txt")));
    text1.setMovementMethod(LinkMovementMethod.getInstance());
    // The same dimension resource sets all four sides, so the text is inset evenly from the dialog
    // edges.
    text1.setPadding(padding, padding, padding, padding);
    text1.setTextAppearance(getActivity(), R.style.ScrollingTextViewColors);

    // Inflate a custom title
    LayoutInflater inflater = (LayoutInflater) getActivity()
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View customTitle = inflater.inflate(R.layout.dialog_title_pz, null);
    TextView title = (TextView) customTitle.findViewById(android.R.id.title);
    title.setText("Copyright");

    return DialogUtils.createAlertDialogBuilder(getActivity(), R.style.Theme_PZDialog)
        .setCustomTitle(customTitle).setView(text1).setIcon(0)
        .setPositiveButton(android.R.string.ok, new CopyrightDismissListener(this)).create();
  }
}
