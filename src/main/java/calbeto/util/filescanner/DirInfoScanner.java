/*
 * Scanner for directories only: getInfo gives a FileInfo tagged with this scanner's type id for a
 * directory, and null for anything else, with no details text set.
 */
package calbeto.util.filescanner;

import android.content.Context;

import com.calbeto.swfandroid.R;

import java.io.File;

public class DirInfoScanner extends FileInfoScanner {
    public DirInfoScanner(Context context, int typeId) {
        super(context, typeId, R.string.dir_info_fmt);
    }

    public FileInfo getInfo(File file) {
        FileInfo info = null;
        if (file.isDirectory()) {
            info = new FileInfo(file, mTypeId);
        }
        return info;
    }
}
