package fr.mileria.teampluto.stimetable.popups;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import fr.mileria.teampluto.stimetable.R;

/**
 * Dialog with delete, show and add buttons that forwards each click to the host activity. It
 * cannot be dismissed by back or by an outside touch.
 */
public class Popup extends DialogFragment {
    /* The activity that creates an instance of this dialog fragment must
    * implement this interface in order to receive event callbacks.
    * Each method passes the DialogFragment in case the host needs to query it. */
    public interface NoticeDialogListener {
        void onDialogPositiveClick(DialogFragment dialog);

        void onDialogNegativeClick(DialogFragment dialog);

        void onDialogNeutralClick(DialogFragment dialog);
    }

    /**
     * Set in onAttach to the host activity.
     */
    NoticeDialogListener mListener;

    /**
     * The host must implement Popup.NoticeDialogListener. Otherwise attaching throws a
     * ClassCastException naming the activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the NoticeDialogListener so we can send events to the host
            mListener = (NoticeDialogListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement NoticeDialogListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.popupEmpty)
                .setNegativeButton(R.string.btDelete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Negative is the delete button, neutral is show and positive is add.
                        mListener.onDialogNegativeClick(Popup.this);
                    }
                })
                .setNeutralButton(R.string.btShow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        mListener.onDialogNeutralClick(Popup.this);
                    }
                })
                .setPositiveButton(R.string.btAdd, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        mListener.onDialogPositiveClick(Popup.this);
                    }
                });
        // Create the AlertDialog object and return it
        Dialog diag = builder.create();
        // Both flags are false, so only one of the three buttons closes the dialog.
        diag.setCanceledOnTouchOutside(false);
        diag.setCancelable(false);
        return diag;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

    }
}
