package fr.mileria.teampluto.stimetable.popups;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import fr.mileria.teampluto.stimetable.R;

/**
 * Single "add" button dialog.
 */
public class PopupEmpty extends DialogFragment {
    /**
     * Typed with PopupNotEmptyPerso's listener, not this class's own interface, so the host must
     * implement that one.
     */
    PopupNotEmptyPerso.NoticeDialogListener mListener;

    public interface NoticeDialogListener {
        void onDialogPositiveClick(DialogFragment dialog, boolean isEmptyZone);

        void onDialogNegativeClick(DialogFragment dialog);

        void onDialogNeutralClick(DialogFragment dialog);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the NoticeDialogListener so we can send events to the host
            mListener = (PopupNotEmptyPerso.NoticeDialogListener) activity;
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
                .setPositiveButton(R.string.btAdd, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Passes true, while the delete button of PopupNotEmptyPerso passes false
                        // through the same callback.
                        mListener.onDialogPositiveClick(PopupEmpty.this, true);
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
