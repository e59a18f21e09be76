package com.brinobex.android.prep.help;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brinobex.android.prep.R;

public class AboutDialogFragment extends DialogFragment {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }


  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    String versionName;

    try {
      PackageManager pm = getActivity().getPackageManager();
      String packageName = getActivity().getPackageName();
      // Flags 0 asks for no extra package data, since only versionName is read; if the lookup of
      // this app's own package fails, the version shows "N/A".
      PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);

      versionName = packageInfo.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      versionName = "N/A";
    }

    // Create copyright and license links for the about dialog
    SpannableStringBuilder builder = new SpannableStringBuilder();
    SpannableString copyrightSpan = new SpannableString("Copyright");
    // The span runs from 0 to the full length, so the whole word is clickable; flags 0 leaves the
    // span with default behaviour.
    copyrightSpan.setSpan(new CopyrightLinkSpan(this), 0, copyrightSpan.length(), 0);
    builder.append(copyrightSpan);

    SpannableString licenseslinks = new SpannableString("Open Source Licenses");
    licenseslinks.setSpan(new LicensesLinkSpan(this), 0, licenseslinks.length(), 0);
    builder.append("\n\n");
    builder.append(licenseslinks);

    SpannableString eulaSpan = new SpannableString("End User License Agreement");
    eulaSpan.setSpan(new EulaLinkSpan(this), 0, eulaSpan.length(), 0);
    builder.append("\n\n");
    builder.append(eulaSpan);

    LayoutInflater inflater = (LayoutInflater) getActivity()
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflated with no parent because the dialog, not a view tree, becomes the owner of this view.
    View view = inflater.inflate(R.layout.dialog_about, null);
    TextView licensesText = (TextView) view.findViewById(android.R.id.text1);
    TextView version = (TextView) view.findViewById(R.id.about_version);
    version.setText(versionName);
    licensesText.setText(builder);
    // Without a LinkMovementMethod the TextView would not pass touches to the ClickableSpans, and
    // the links would not respond.
    licensesText.setMovementMethod(new LinkMovementMethod());

    // Inflate a custom title
    View customTitle = inflater.inflate(R.layout.dialog_title_pz, null);
    TextView title = (TextView) customTitle.findViewById(android.R.id.title);
    title.setText("About");

    // setIcon(0) shows no icon next to the custom title.
    return DialogUtils.createAlertDialogBuilder(getActivity(), R.style.Theme_PZDialog)
        .setCustomTitle(customTitle).setView(view).setIcon(0)
        .setPositiveButton(android.R.string.ok, new AboutDismissListener(this)).create();
  }
}
