/*
 * Shows the open source licenses page in a WebView inside a themed alert dialog with a custom
 * "Open Source Licenses" title and an OK button that dismisses it. The About dialog opens it
 * through DialogUtils.showLicensesDialog.
 */
package com.brinobex.android.prep.help;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.brinobex.android.prep.R;

/**
 * DialogFragment for displaying list of open source licenses used.
 */
public class LicensesDialogFragment extends DialogFragment {
  
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    WebView webView = new WebView(getActivity());
    webView.loadUrl("file:///android_asset/opensourcelicenses.html");
    
    // Inflate a custom title
    LayoutInflater inflater = (LayoutInflater) getActivity()
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View customTitle = inflater.inflate(R.layout.dialog_title_pz, null);
    TextView title = (TextView) customTitle.findViewById(android.R.id.title);
    title.setText("Open Source Licenses");

    return DialogUtils.createAlertDialogBuilder(getActivity(), R.style.Theme_PZDialog)
        .setCustomTitle(customTitle).setView(webView).setIcon(0)
        .setPositiveButton(android.R.string.ok, new LicensesDismissListener(this)).create();
  }
}
