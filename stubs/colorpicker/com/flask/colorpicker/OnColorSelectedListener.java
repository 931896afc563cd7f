// Stand-in written for this app in place of the colour-picker library (com.flask.colorpicker)
// that no reachable registry serves; written only from the app's own calls.
package com.flask.colorpicker;

/** Told each time the colour chosen in a {@link ColorPickerView} changes. */
public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
