/*
 * Adapter that shows each string of the given array as one row of the single_notification layout,
 * in its req_from_name text view.
 */
package rahi.patel.walkerdog.DogWalker;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class Custom_List extends ArrayAdapter<String> {

    private String[] names;
    private Activity context;

    public Custom_List(Activity context, String[] names) {
        super(context, R.layout.single_notification,names);
        this.context = context;
        this.names = names;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = context.getLayoutInflater();
        // A fresh row is inflated on every call and convertView is not reused; position indexes
        // the same array passed to the superclass, so it stays in range.
        View listViewItem = inflater.inflate(R.layout.single_notification, null, true);
        ((TextView) listViewItem.findViewById(R.id.req_from_name)).setText(names[position]);
        return listViewItem;
    }
}
