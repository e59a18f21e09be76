/*
 * Clickable span on the About dialog's "Open Source Licenses" text; a click opens the Licenses
 * dialog in the About fragment's activity.
 */
package com.brinobex.android.prep.help;

import android.text.style.ClickableSpan;
import android.view.View;

class LicensesLinkSpan extends ClickableSpan {
  private final AboutDialogFragment aboutFragment;

  LicensesLinkSpan(AboutDialogFragment fragment) {
    aboutFragment = fragment;
  }

  @Override
  public void onClick(View view) {
    DialogUtils.showLicensesDialog(aboutFragment.getActivity());
  }

}
