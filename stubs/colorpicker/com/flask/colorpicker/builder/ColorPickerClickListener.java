// Stand-in written for this app in place of the colour-picker library (com.flask.colorpicker)
// that no reachable registry serves; written only from the app's own calls.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

/** Told when the positive button of the picker dialog is pressed, with the chosen colour. */
public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
