/*
 * Positive-button listener for the EULA dialog: a press dismisses the dialog that raised the
 * click, whatever the button index.
 */
package com.brinobex.android.prep.help;

import android.content.DialogInterface;

class EulaDismissListener implements DialogInterface.OnClickListener {
  private final EulaDialogFragment eulaFragment;

  EulaDismissListener(EulaDialogFragment fragment) {
    eulaFragment = fragment;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
