/*
 * Base scanner that tags files with a type id and builds a details line from a format string
 * resource and a readable file size. Subclasses pass their own format id, override isType to match
 * extensions and override getInfo to add fields; this base matches every extension. The unit names
 * are loaded once into a static array shared by all scanners, so shortSize needs a scanner to have
 * been constructed first.
 */
package calbeto.util.filescanner;

import android.content.Context;

import com.calbeto.swfandroid.R;

import java.io.File;

public class FileInfoScanner {
    static final float sDivF = 1024.0f;
    static final long sDivL = 1024L;

    private static String[] sUnits = null;

    protected int mTypeId;
    protected String mDetailsFmt;

    public FileInfoScanner(Context context, int typeId) {
        this(context, typeId, R.string.file_info_fmt);
    }
    
    protected FileInfoScanner(Context context, int typeId, int formatId) {
        mTypeId = typeId;
        mDetailsFmt = context.getString(formatId);

        if (sUnits == null) {
            sUnits = context.getResources().getStringArray(
                    R.array.file_size_units);
        }
    }

    public int getTypeId() {
        return mTypeId;
    }
    
    /**
     * Accepts every extension, so this base scanner can serve as a catch-all.
     */
    public boolean isType(String fileExt) {
        return true;
    }

    protected boolean isType(String fileExt, String[] exts) {
        boolean rc = false;
        for (String ext : exts) {
            if (ext.equalsIgnoreCase(fileExt)) {
                rc = true;
                break;
            }
        }
        return rc;
    }

    public FileInfo getInfo(File file) {
        FileInfo info = new FileInfo(file, mTypeId);
        info.details = String.format(mDetailsFmt, shortSize(file.length()));
        return info;
    }

    /**
     * Worked examples, with u as the unit array: 500 gives "500"+u[0]; 1536 gives 1.5 and
     * "1.5"+u[1]; 3145728 divides twice, giving "3.0"+u[2] if the array has at least three
     * entries. The loop stops at the last unit, so very large sizes can show values of 1024 or
     * more.
     */
    public static String shortSize(long size) {
        String s;

        if (size < sDivL) {
            s = Long.toString(size) + sUnits[0];
        } else {
            float val = size / sDivF;
            int unitsIdx = 1;

            while (val >= sDivF && unitsIdx < sUnits.length - 1) {
                val /= sDivF;
                ++unitsIdx;
            }
            s = String.format("%.1f", val) + sUnits[unitsIdx];
        }
        return s;
    }
}
