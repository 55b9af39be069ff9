/*
 * List adapter that shows file entries as rows with a name, a formatted size, a date and a type
 * icon. getView reuses a recycled row when it gets one, or otherwise inflates the layout id passed
 * to the constructor. It then fills the row's views from the Item at that position in the stored
 * list.
 */
package com.elvalio.revechatsdk.filepicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.revechatsdk.R;
import com.elvalio.revechatsdk.Utility.FileUtils;

import java.util.List;

public class FileArrayAdapter extends ArrayAdapter<Item> {

    private Context c;
    private int id;
    private List<Item> items;

    public FileArrayAdapter(Context context, int textViewResourceId, List<Item> objects) {
        super(context, textViewResourceId, objects);
        c = context;
        id = textViewResourceId;
        items = objects;
    }

    @Override
    public Item getItem(int i) {
        return items.get(i);
    }

    /**
     * Text views are filled only when the layout has them, so layouts without a size or date view
     * still work. A null Item returns the row without filling it.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating without a parent leaves the layout parameters of the row's root element
            // unapplied.
            v = vi.inflate(id, null);
        }
        final Item obj = items.get(position);

        if (obj != null) {
            TextView name = (TextView) v.findViewById(R.id.docName);
            TextView size = (TextView) v.findViewById(R.id.docSize);
            TextView date = (TextView) v.findViewById(R.id.docDate);
            ImageView icon = (ImageView) v.findViewById(R.id.docImageView);

            // Matching is by case-sensitive suffix. Names with other extensions, including
            // upper-case ones, show no icon.
            if (obj.getName().endsWith(".pdf")) {
                icon.setImageResource(R.drawable.revechatsdk_ic_type_pdf);
            } else if (obj.getName().endsWith(".txt")) {
                icon.setImageResource(R.drawable.revechatsdk_ic_type_txt);
            } else if (obj.getName().endsWith(".doc")) {
                icon.setImageResource(R.drawable.revechatsdk_ic_type_doc);
            } else if (obj.getName().endsWith(".docx")) {
                icon.setImageResource(R.drawable.revechatsdk_ic_type_doc);

            } else {
                // Clearing the icon matters for recycled rows, which would otherwise keep the icon
                // of the file shown there before.
                icon.setImageDrawable(null);
            }

            if (name != null) {
                name.setText(obj.getName());
            }

            if (size != null) {
                size.setText(FileUtils.getFileSize(obj.getSize(), true));
            }

            if (date != null) {
                date.setText(obj.getDate());
            }
        }

        return v;
    }
}
