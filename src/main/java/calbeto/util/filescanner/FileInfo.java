/*
 * Result of scanning one file: a DirItem that also holds the details text filled in by a scanner
 * and a MIME type. The MIME type is null unless a scanner gives one, and the type defaults to 0.
 */
package calbeto.util.filescanner;

import java.io.File;

import calbeto.util.dirlist.DirItem;

public class FileInfo extends DirItem {
    public static final String DEF_FILE_MIME = null;

    public String details;
    public String mimeType;
    
    public FileInfo(File file) {
        this(file, 0, DEF_FILE_MIME);
    }
    
    public FileInfo(File file, int type) {
        this(file, type, DEF_FILE_MIME);
    }
    
    public FileInfo(File file, int type, String mimeType) {
        this.type = type;
        this.file = file;
        this.mimeType = mimeType;
    }
}
