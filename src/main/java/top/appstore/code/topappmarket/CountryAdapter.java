/*
 * Lists Country entries in a spinner with the platform's simple spinner layouts, each entry
 * labelled by Country.toString.
 */
package top.appstore.code.topappmarket;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

public class CountryAdapter extends ArrayAdapter<Country> {
    public CountryAdapter(Context context, List<Country> countries) {
        super(context, android.R.layout.simple_spinner_item, countries);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
