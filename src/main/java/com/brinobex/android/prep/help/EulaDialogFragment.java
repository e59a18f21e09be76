/*
 * Shows the End User License Agreement: the eula.html asset is parsed as HTML into styled text in
 * a padded TextView, under a custom title in a themed alert dialog whose OK button dismisses it.
 * The About dialog opens it through DialogUtils.showEulaDialog.
 */
package com.brinobex.android.prep.help;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brinobex.android.prep.R;

public class EulaDialogFragment extends DialogFragment {

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Load the EULA text
    Resources res = getResources();
    int padding = res.getDimensionPixelSize(R.dimen.content_padding_normal);

    TextView text1 = new TextView(getActivity());
    // Html.fromHtml turns anchors into URL spans that the LinkMovementMethod below makes tappable;
    // an unreadable asset yields an empty string and an empty body.
    text1.setText(Html.fromHtml(DialogUtils.readAssetText(getActivity(), "eula.html")));
    text1.setMovementMethod(LinkMovementMethod.getInstance());
    text1.setPadding(padding, padding, padding, padding);
    // Applies text colors and sizes from the style resource after padding, so the appearance does
    // not reset the padding.
    text1.setTextAppearance(getActivity(), R.style.ScrollingTextViewColors);

    // Inflate a custom title
    LayoutInflater inflater = (LayoutInflater) getActivity()
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View customTitle = inflater.inflate(R.layout.dialog_title_pz, null);
    TextView title = (TextView) customTitle.findViewById(android.R.id.title);
    title.setText("End User License Agreement");

    return DialogUtils.createAlertDialogBuilder(getActivity(), R.style.Theme_PZDialog)
        .setCustomTitle(customTitle).setView(text1).setIcon(0)
        .setPositiveButton(android.R.string.ok, new EulaDismissListener(this)).create();
  }
}
