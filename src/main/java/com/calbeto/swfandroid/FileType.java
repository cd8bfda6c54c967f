/*
 * Integer codes for the kinds of listing entries, plus a lookup from each code to its drawable
 * icon.
 */
package com.calbeto.swfandroid;

import android.util.SparseIntArray;

public class FileType
{
    static public final int PDIR = 0;
    static public final int DIR = 1;
    static public final int SWF = 2;
    /**
     * FLV shares code 2 with SWF, so both kinds count as one type and map to the same icon entry.
     */
    static public final int FLV = 2;
    static public final int IMAGE = 3;
    static public final int HTML = 4;
    static public final int OTHER = 5;
    
    static public final SparseIntArray TYPE_TO_ICON;
    static {
        TYPE_TO_ICON = new SparseIntArray();
        TYPE_TO_ICON.put(PDIR, R.drawable.up_folder);
        TYPE_TO_ICON.put(DIR, R.drawable.folder);
        TYPE_TO_ICON.put(SWF, R.drawable.swf);
        TYPE_TO_ICON.put(FLV, R.drawable.swf);
        TYPE_TO_ICON.put(IMAGE, R.drawable.pic);
        TYPE_TO_ICON.put(HTML, R.drawable.html);
        TYPE_TO_ICON.put(OTHER, R.drawable.file);
    }
}
