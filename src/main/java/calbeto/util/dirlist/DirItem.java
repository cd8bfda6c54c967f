/*
 * Directory entry ordered first by its integer type and then by file path ignoring case, so
 * entries of the same type sort together.
 */
package calbeto.util.dirlist;

import java.io.File;

public abstract class DirItem implements Comparable<DirItem> {
    public int type;
    public File file;
    
    public int compareTo(DirItem that) {
        int result = this.type - that.type;
        if (result == 0) {
            result = this.file.getPath().compareToIgnoreCase(
                    that.file.getPath());
        }
        return result;
    }
}
