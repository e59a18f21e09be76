package com.brinobex.android.prep.help;

import android.content.DialogInterface;

class CopyrightDismissListener implements DialogInterface.OnClickListener {
  private final CopyrightDialogFragment copyrightFragment;

  CopyrightDismissListener(CopyrightDialogFragment fragment) {
    copyrightFragment = fragment;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
