package com.alrirex.Adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Spinner rows of ticket and order numbers, one row per string, so a spinner position is the
 * index in the list.
 */
public class EnquireNumbersAdapter extends ArrayAdapter<String> {

    public EnquireNumbersAdapter(Context context, ArrayList<String> numbers) {
        super(context, android.R.layout.simple_spinner_item, numbers);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
