package com.brinobex.android.prep.help;

import android.text.style.ClickableSpan;
import android.view.View;

class CopyrightLinkSpan extends ClickableSpan {
  private final AboutDialogFragment aboutFragment;

  CopyrightLinkSpan(AboutDialogFragment fragment) {
    aboutFragment = fragment;
  }

  @Override
  public void onClick(View view) {
    DialogUtils.showCopyrightDialog(aboutFragment.getActivity());
  }
}
