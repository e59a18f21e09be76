/*
 * Positive-button listener for the About dialog: a press dismisses the dialog that raised the
 * click, whatever the button index.
 */
package com.brinobex.android.prep.help;

import android.content.DialogInterface;

class AboutDismissListener implements DialogInterface.OnClickListener {
  private final AboutDialogFragment aboutFragment;

  AboutDismissListener(AboutDialogFragment fragment) {
    aboutFragment = fragment;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
