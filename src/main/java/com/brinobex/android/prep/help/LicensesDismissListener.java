/*
 * Positive-button listener for the Licenses dialog: a press dismisses the dialog that raised the
 * click, whatever button index arrives.
 */
package com.brinobex.android.prep.help;

import android.content.DialogInterface;

class LicensesDismissListener implements DialogInterface.OnClickListener {
  private final LicensesDialogFragment licensesFragment;

  LicensesDismissListener(LicensesDialogFragment fragment) {
    licensesFragment = fragment;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
