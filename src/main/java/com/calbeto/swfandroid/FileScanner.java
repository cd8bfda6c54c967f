/*
 * Turns each listed file into a FileInfo by trying an ordered chain of type scanners against the
 * file's extension. The constructor fixes the order: directories, then SWF, then image and HTML
 * only when isApp is true, and finally the general FileInfoScanner. create walks that chain and
 * keeps the first non-null result.
 */
package com.calbeto.swfandroid;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

import calbeto.util.dirlist.DirItemFactory;
import calbeto.util.filescanner.DirInfoScanner;
import calbeto.util.filescanner.FileInfo;
import calbeto.util.filescanner.FileInfoScanner;
import calbeto.util.filescanner.HtmlInfoScanner;
import calbeto.util.filescanner.ImageInfoScanner;
import calbeto.util.filescanner.SWFInfoScanner;

public class FileScanner implements DirItemFactory<FileInfo>
{
    private ArrayList<FileInfoScanner> mScanners;
    
    public FileScanner(Context context, boolean isApp)
    {
        mScanners = new ArrayList<FileInfoScanner>();
        mScanners.add(new DirInfoScanner(context, FileType.DIR));
        mScanners.add(new SWFInfoScanner(context, FileType.SWF));
        if(isApp){
            mScanners.add(new ImageInfoScanner(context, FileType.IMAGE));
            mScanners.add(new HtmlInfoScanner(context, FileType.HTML));
        }
        mScanners.add(new FileInfoScanner(context, FileType.OTHER));
    }
    
    @Override
    public FileInfo create(File f)
    {
        String fName = f.getName();
        String fExt;
        int pos = fName.lastIndexOf('.');
        // With no dot, or only a leading dot as in ".hidden", the whole name acts as the
        // extension; "game.swf" gives "swf".
        if(pos > 0) {
            fExt = fName.substring(pos + 1);
        } else {
            fExt = fName;
        }
        
        FileInfo retInfo = null;
        for(FileInfoScanner scanner : mScanners) {
            if(!scanner.isType(fExt)) {
                continue;
            }
            retInfo = scanner.getInfo(f);
            if(retInfo != null) {
                break;
            }
        }
        // This is null if no scanner claims the extension or every matching scanner returns null.
        return retInfo;
    }
}
