/*
 * Clickable span on the About dialog's EULA text; a click opens the EULA dialog in the About
 * fragment's activity.
 */
package com.brinobex.android.prep.help;

import android.text.style.ClickableSpan;
import android.view.View;

class EulaLinkSpan extends ClickableSpan {
  private final AboutDialogFragment aboutFragment;

  EulaLinkSpan(AboutDialogFragment fragment) {
    aboutFragment = fragment;
  }

  @Override
  public void onClick(View view) {
    DialogUtils.showEulaDialog(aboutFragment.getActivity());
  }
}
