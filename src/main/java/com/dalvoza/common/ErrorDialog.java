/*
 * Wraps an AlertDialog that shows a message with an Ok button and, when detail text is given, a
 * Details button that closes it and opens a second dialog holding that detail. The listener passed
 * in is handed on to the detail dialog, so it runs when the user presses Ok on whichever dialog is
 * showing last. The dialog is built once in the constructor, and show and dismiss act on that
 * instance.
 */
package com.dalvoza.common;

import android.content.Context;
import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;

public class ErrorDialog {
  public interface DismissedListener  {
    void dismissed();
  }

  private Context     m_Context;
  private AlertDialog               m_Dialog;
  private CharSequence              m_Detail;
  private DismissedListener         m_DismissedListener;

  public ErrorDialog(Context context, CharSequence message) {
    this(context, message, null);
  }
  public ErrorDialog(Context context, CharSequence message, CharSequence detail) {
    this(context, message, detail, null);
  }
  public ErrorDialog(Context context, CharSequence message, CharSequence detail, DismissedListener dismissedListener) {
    m_Context = context;
    m_DismissedListener = dismissedListener;

    AlertDialog.Builder err = new AlertDialog.Builder(context);
    err.setMessage(message);
    // Back presses and outside taps are ignored, so the user can leave only through one of the
    // buttons.
    err.setCancelable(false);
    err.setPositiveButton("Ok", new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int which)
      {
        dialog.cancel();
        if (m_DismissedListener != null) {
          m_DismissedListener.dismissed();
        }
      }
    });
    if(detail != null) {
      m_Detail = detail;
      err.setNegativeButton("Details", new DialogInterface.OnClickListener()
      {
        public void onClick(DialogInterface dialog, int which)
        {
          dialog.dismiss();
          // The detail dialog gets a null detail, so it has only an Ok button, and that Ok fires
          // the same listener.
          new ErrorDialog(m_Context, m_Detail, null, m_DismissedListener).show();
        }
      });
    }
    m_Dialog = err.create();
  }

  public void show() {
    m_Dialog.show();
  }

  public void dismiss() { m_Dialog.dismiss(); }
}
