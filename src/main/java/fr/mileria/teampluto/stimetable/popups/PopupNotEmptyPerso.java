package fr.mileria.teampluto.stimetable.popups;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import fr.mileria.teampluto.stimetable.R;

/**
 * Dialog with show, modify and delete buttons. Its listener interface is also used by PopupEmpty
 * and PopupNotEmpty.
 */
public class PopupNotEmptyPerso extends DialogFragment {
    /* The activity that creates an instance of this dialog fragment must
    * implement this interface in order to receive event callbacks.
    * Each method passes the DialogFragment in case the host needs to query it. */
    public interface NoticeDialogListener {
        void onDialogPositiveClick(DialogFragment dialog, boolean isEmptyZone);

        void onDialogNegativeClick(DialogFragment dialog);

        void onDialogNeutralClick(DialogFragment dialog);
    }

    NoticeDialogListener mListener;

    /**
     * The host must implement this NoticeDialogListener. Otherwise attaching throws a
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
        builder.setMessage(R.string.popupNotEmptyPerso)
                .setNegativeButton(R.string.btShow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Negative is show, neutral is modify and positive is delete.
                        mListener.onDialogNegativeClick(PopupNotEmptyPerso.this);
                    }
                }).setNeutralButton(R.string.btModifie, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                mListener.onDialogNeutralClick(PopupNotEmptyPerso.this);
            }
        }).setPositiveButton(R.string.btDelete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // false marks a delete, while PopupEmpty sends true for an add through the same
                // callback.
                mListener.onDialogPositiveClick(PopupNotEmptyPerso.this, false);
            }
        });
        // Create the AlertDialog object and return it
        Dialog diag = builder.create();
        // The later setCancelable(false) wins: back and outside touches are ignored. Swapping the
        // two calls would make the dialog cancelable again.
        diag.setCanceledOnTouchOutside(true);
        diag.setCancelable(false);
        return diag;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

    }
}
