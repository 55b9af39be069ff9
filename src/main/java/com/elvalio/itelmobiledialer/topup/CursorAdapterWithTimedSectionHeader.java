/*
 * Lays out cursor rows for a list, with a header row before each run of rows that share a calendar
 * day formatted as "dd, MMM yyyy". The header reads "Today", "Yesterday" (now minus 24 hours) or
 * the formatted date, using the default locale and time zone. The constructor and swapCursor make
 * the same single pass over the cursor and fill three tables indexed by list position: isHeader,
 * seperatorData for header labels, and upToSeperatorCount for the headers counted before that
 * position. Subclasses supply getView and use getItemViewType to choose a layout. A new header
 * starts whenever a row's date differs from the previous row's, so the cursor must be sorted by
 * that column; otherwise a day that reappears gets a second header.
 */
package com.elvalio.itelmobiledialer.topup;

import android.database.Cursor;
import android.widget.BaseAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public abstract class CursorAdapterWithTimedSectionHeader extends BaseAdapter {

    public static final int TYPE_ITEM = 0;
    public static final int TYPE_SEPARATOR = 1;
    public static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;
    protected Cursor cursor;
    /**
     * Header label keyed by the list position of the header.
     */
    protected HashMap<Integer, String> seperatorData;
    /**
     * Number of headers before each position, counting the item's own section header; for example,
     * for rows dated A, A, B the positions are header(0), item(1), item(1), header(1), item(2).
     */
    protected ArrayList<Integer> upToSeperatorCount;
    private ArrayList<Boolean> isHeader;

    public CursorAdapterWithTimedSectionHeader(Cursor c, String colName) {
        this.cursor = c;

        seperatorData = new HashMap<Integer, String>();
        upToSeperatorCount = new ArrayList<Integer>();
        isHeader = new ArrayList<Boolean>();

        String currentDate = "";
        DateFormat formater = new SimpleDateFormat("dd, MMM yyyy");
        int headerCount = 0;
        int count = 0;

        if (cursor != null && cursor.moveToFirst()) {
            do {
                String temp = formater.format(new Date(cursor.getLong(cursor
                        .getColumnIndex(colName))));

                // A header is inserted at the current position before the row itself, which is why
                // count advances twice for the first row of a day.
                if (!currentDate.equals(temp)) {
                    if ((formater.format(new Date()).equals(temp))) {
                        seperatorData.put(count, "Today");

                    } else if ((formater
                            .format(new Date(System.currentTimeMillis() - (24 * 3600000)))
                            .equals(temp))) {

                        seperatorData.put(count, "Yesterday");

                    } else {
                        seperatorData.put(count, temp);
                    }
                    upToSeperatorCount.add(headerCount);
                    isHeader.add(true);
                    count++;
                    headerCount++;

                    currentDate = temp;
                }
                upToSeperatorCount.add(headerCount);
                isHeader.add(false);
                count++;

            } while (cursor.moveToNext());
        }
    }

    /**
     * Rebuilds all three tables for the new cursor with the same pass as the constructor.
     */
    public void swapCursor(Cursor c, String colName) {
        this.cursor = c;

        seperatorData = new HashMap<Integer, String>();
        upToSeperatorCount = new ArrayList<Integer>();
        isHeader = new ArrayList<Boolean>();

        String currentDate = "";
        DateFormat formater = new SimpleDateFormat("dd, MMM yyyy");
        int headerCount = 0;
        int count = 0;

        if (cursor != null && cursor.moveToFirst()) {
            do {
                String temp = formater.format(new Date(cursor.getLong(cursor
                        .getColumnIndex(colName))));

                if (!currentDate.equals(temp)) {
                    if ((formater.format(new Date()).equals(temp))) {
                        seperatorData.put(count, "Today");

                    } else if ((formater
                            .format(new Date(System.currentTimeMillis() - (24 * 3600000)))
                            .equals(temp))) {

                        seperatorData.put(count, "Yesterday");

                    } else {
                        seperatorData.put(count, temp);
                    }
                    upToSeperatorCount.add(headerCount);
                    isHeader.add(true);
                    count++;
                    headerCount++;

                    currentDate = temp;
                }
                upToSeperatorCount.add(headerCount);
                isHeader.add(false);
                count++;

            } while (cursor.moveToNext());
        }
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader.get(position) ? TYPE_SEPARATOR : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }


    @Override
    public int getCount() {
        // Headers plus cursor rows; zero for a null or empty cursor.
        return upToSeperatorCount.size();
    }

    // Moves the cursor to the row for this list position (skipping headers); returns nothing.
    @Override
    public Object getItem(int position) {
        if (cursor != null) {
            // Subtracting the headers before the position gives the cursor row; in the A, A, B
            // example, position 4 minus 2 is row 2.
            cursor.moveToPosition(position - upToSeperatorCount.get(position));
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
