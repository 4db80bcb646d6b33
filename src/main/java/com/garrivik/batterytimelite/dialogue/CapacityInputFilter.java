package com.garrivik.batterytimelite.dialogue;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

/**
 * Filter class for limiting the length of an input in to a 4 digit capacity.
 * 
 */
public class CapacityInputFilter implements InputFilter {
    
    // The maximum digits allowed in an input.
    private static final int MAX_INPUT_LENGTH = 4;
    
    /**
     * The view instance that should filter it's input.
     */
    private EditText text;
    
    /**
     * @param text The view instance that should filter it's input.
     */
    public CapacityInputFilter(EditText text) {
        // The filter keeps this view and reads its current text on every call, so it must be the
        // same EditText the filter is installed on.
        this.text = text;
    }

    @Override
    public CharSequence filter(CharSequence source,
                                int start,
                                int end,
                                Spanned dest,
                                int dstart,
                                int dend) {
        /*
         * Only allow the input to be a digit and of only the predefined
         * length.
         */
        if (this.text.getText().length() < MAX_INPUT_LENGTH) {
            // A single non-digit rejects the whole insertion, so a pasted value with any non-digit
            // is dropped entirely.
            for (int i = start; i < end; i++) {
                char ch = source.charAt(i);
                if (!Character.isDigit(ch)) {
                    return "";
                }
            }
        } else {
            // The length tested is the field's text before this edit. Returning "" still removes
            // the replaced range, so deletions keep working.
            return ""; // Reject the whole input.
        }

        // Per the InputFilter contract, null keeps the source text unchanged.
        return null; // Accept input.
    }
}
