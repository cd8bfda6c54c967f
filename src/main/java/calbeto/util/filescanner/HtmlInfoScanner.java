/*
 * Scanner for .html and .htm files that reads text lines until it finds a title tag, the end of
 * head or the start of body. It puts the size and the title into the details. A missing title or a
 * read error leaves the no-title text, which is loaded once and shared by all instances.
 */
package calbeto.util.filescanner;

import android.content.Context;

import com.calbeto.swfandroid.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class HtmlInfoScanner extends FileInfoScanner {
    static final String[] EXTS = { "html", "htm" };

    public static final String DEF_HTML_MIME = "text/html";

    static final int DEF_BUF_SIZE = 512;

    private static String sNoTitle = null;

    public HtmlInfoScanner(Context context, int typeId) {
        super(context, typeId, R.string.html_info_fmt);

        if (sNoTitle == null) {
            sNoTitle = context.getString(R.string.html_no_title);
        }
    }
    
    public boolean isType(String fileExt) {
        return isType(fileExt, EXTS);
    }

    public FileInfo getInfo(File file) {
        BufferedReader rdr = null;
        FileInfo info = new FileInfo(file, mTypeId, DEF_HTML_MIME);

        String title = sNoTitle;
        try {
            rdr = new BufferedReader(new FileReader(file), DEF_BUF_SIZE);
            String line = rdr.readLine();
            while (line != null) {
                String lcLine = line.toLowerCase();
                // Tags are searched in a lower-cased copy so that TITLE and Title also match,
                // while the title text is cut from the original line.
                int pos1 = lcLine.indexOf("<title");
                if (pos1 >= 0) {
                    // The title runs from the '>' after the tag to the next '<' or the end of the
                    // line, so "<title> Foo </title>" gives "Foo". A title that spans lines keeps
                    // only its first line's part. If the '>' falls on a later line, the no-title
                    // text is used.
                    pos1 = line.indexOf('>', pos1);
                    if (pos1 > 0) {
                        int pos2 = line.indexOf('<', pos1 + 1);
                        if (pos2 == -1) {
                            pos2 = line.length();
                        }
                        title = line.substring(pos1 + 1, pos2).trim();
                    }
                    break;
                } else if (lcLine.contains("</head") || lcLine.contains("<body")) {
                	break;
                }
                
                line = rdr.readLine();
            }
        } catch (IOException ex) {
        } finally {
            if (rdr != null) {
                try {
                    rdr.close();
                } catch (IOException ex) {
                }
            }
        }
        // The size fills the format's first slot and the title fills the second.
        info.details = String.format(mDetailsFmt, shortSize(file.length()),
                title);
        return info;
    }
}
