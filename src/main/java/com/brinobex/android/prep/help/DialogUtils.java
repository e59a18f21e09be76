/*
 * Shared helpers for the help dialogs: four show methods that each display one dialog fragment
 * under a fixed tag, a themed AlertDialog.Builder factory that every dialog here uses in
 * onCreateDialog, and a reader that returns a whole asset as a String. Each show method runs the
 * same steps in one transaction: it removes any fragment already registered under its tag, puts
 * the transaction on the back stack, then lets DialogFragment.show add the new fragment and
 * commit.
 */
package com.brinobex.android.prep.help;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ContextThemeWrapper;

import com.brinobex.android.util.ImageLoaderFactory;
import com.brinobex.android.util.Logger;
import com.brinobex.android.util.Utils;

import java.io.IOException;
import java.io.InputStream;

public class DialogUtils {

  /**
   * Logging tag built from the name "HelpUtils".
   */
  public static final String TAG = Logger.makeTag("HelpUtils");

  /**
   * Fragment tags; each show method registers its dialog under its tag, so a later call can find
   * and remove the earlier instance.
   */
  public static final String TAG_ABOUT = "dialog_about";
  public static final String TAG_COPYRIGHT = "dialog_copyright";
  public static final String TAG_EULA = "dialog_eula";
  public static final String TAG_LICENSES = "dialog_licenses";


  /**
   * Needs a FragmentActivity because the dialog goes through the support fragment manager.
   */
  public static void showAboutDialog(FragmentActivity activity) {
    FragmentManager manager = activity.getSupportFragmentManager();
    FragmentTransaction ft = manager.beginTransaction();

    // Remove an existing Fragment
    Fragment prev = manager.findFragmentByTag(TAG_ABOUT);
    // Doing the removal in the same transaction as the add means a repeated call replaces the open
    // About dialog instead of stacking a second one.
    if (prev != null) {
      ft.remove(prev);
    }

    // Add the transaction to the back stack
    ft.addToBackStack(null);

    // Show dialog
    DialogFragment fragment = new AboutDialogFragment();
    // show adds the fragment under the tag and commits the transaction; since it is on the back
    // stack, Back pops it, which undoes both the add and any removal.
    fragment.show(ft, TAG_ABOUT);
  }


  /** Create an alert dialog builder using the given theme resource Id. */
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public static AlertDialog.Builder createAlertDialogBuilder(Context context, int themeResId) {
    // The two-argument AlertDialog.Builder constructor exists only from Honeycomb on; on older
    // releases the theme reaches the dialog only through the ContextThemeWrapper.
    if (ImageLoaderFactory.hasHoneycomb()) {
      return new AlertDialog.Builder(new ContextThemeWrapper(context, themeResId), themeResId);
    } else {
      return new AlertDialog.Builder(new ContextThemeWrapper(context, themeResId));
    }
  }


  public static void showLicensesDialog(FragmentActivity activity) {
    FragmentManager manager = activity.getSupportFragmentManager();
    FragmentTransaction ft = manager.beginTransaction();

    // Remove an existing Fragment
    Fragment prev = manager.findFragmentByTag(TAG_LICENSES);
    if (prev != null) {
      ft.remove(prev);
    }

    // Add the transaction to the back stack
    ft.addToBackStack(null);

    // Show dialog
    DialogFragment fragment = new LicensesDialogFragment();
    // Same remove, back stack, show sequence as showAboutDialog, keyed by TAG_LICENSES.
    fragment.show(ft, TAG_LICENSES);
  }


  public static void showCopyrightDialog(FragmentActivity activity) {
    FragmentManager manager = activity.getSupportFragmentManager();
    FragmentTransaction ft = manager.beginTransaction();

    // Remove an existing Fragment
    Fragment prev = manager.findFragmentByTag(TAG_COPYRIGHT);
    if (prev != null) {
      ft.remove(prev);
    }

    // Add the transaction to the back stack
    ft.addToBackStack(null);

    // Show dialog
    DialogFragment fragment = new CopyrightDialogFragment();
    fragment.show(ft, TAG_COPYRIGHT);
  }


  public static void showEulaDialog(FragmentActivity activity) {
    FragmentManager manager = activity.getSupportFragmentManager();
    FragmentTransaction ft = manager.beginTransaction();

    // Remove an existing Fragment
    Fragment prev = manager.findFragmentByTag(TAG_EULA);
    if (prev != null) {
      ft.remove(prev);
    }

    // Add the transaction to the back stack
    ft.addToBackStack(null);

    // Show dialog
    DialogFragment fragment = new EulaDialogFragment();
    // Keyed by TAG_EULA; reached from the About dialog's EULA link.
    fragment.show(ft, TAG_EULA);
  }


  /**
   * Returns the whole named asset decoded as a String, or an empty string when opening or reading
   * throws IOException.
   */
  public static String readAssetText(Context context, String assetName) {
    InputStream in = null;

    try {
      in = context.getAssets().open(assetName);

      // The buffer is sized by available(), and only the length that Utils.readFully returns is
      // decoded, so unfilled bytes never reach the string.
      byte[] buffer = new byte[in.available()];
      int length = Utils.readFully(in, buffer);

      // Decoded with the platform default charset.
      return new String(buffer, 0, length);
    } catch (IOException e) {
      return "";
    } finally {
      // Runs on both success and failure, so the stream opened above is closed in either case.
      Utils.closeQuietly(in);
    }
  }
}
