/*
 * Scanner for common image files that reads only enough of the header to get the pixel width and
 * height. It picks the format from the first three bytes rather than from the extension. Each
 * branch moves through the header and sets the exact MIME type. An unknown signature or a read
 * error gives null. Otherwise the details hold width, height and size, with -1 for any dimension
 * that was not found.
 */
package calbeto.util.filescanner;

import android.content.Context;

import com.calbeto.swfandroid.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import calbeto.util.io.ByteBitInputStream;

public class ImageInfoScanner extends FileInfoScanner {
    static final String[] EXTS = { "png", "jpg", "jpeg", "gif", "bmp",
        "tif", "tiff" };

    public static final String DEF_IMAGE_MIME = "image/*";

    static final int DEF_BUF_SIZE = 256;

    public ImageInfoScanner(Context context, int typeId) {
        super(context, typeId, R.string.image_info_fmt);
    }

    public boolean isType(String fileExt) {
        return isType(fileExt, EXTS);
    }

    public FileInfo getInfo(File file) {
        FileInfo info = new FileInfo(file, mTypeId, DEF_IMAGE_MIME);
        ByteBitInputStream is = null;
        int width = -1;
        int height = -1;

        try {
            int sig;
            
            is = new ByteBitInputStream(new BufferedInputStream(
                    new FileInputStream(file), DEF_BUF_SIZE), false);
            // The first three bytes are packed into one int so they can be compared with each
            // format's magic number.
            sig = is.readUnsignedByte() << 16;
            sig |= is.readUnsignedByte() << 8;
            sig |= is.readUnsignedByte();
            if (sig == 0x89504e) { // PNG signature
               // After the three bytes already read, skipping 15 reaches offset 18, the last two
               // bytes of the four-byte IHDR width. Skipping 2 more reaches the matching two bytes
               // of the height at offset 22.
               is.skipBytes(15);
               width = is.readUnsignedShort();
               is.skipBytes(2);
               height = is.readUnsignedShort();
               
               info.mimeType = "image/png";
            } else if ((sig >> 8) == 0xffd8) { // JPEG signature
                // Only the third byte is kept, and it must be 0xff to begin a marker. Each pass
                // reads the marker code and a segment length that counts its own two bytes, hence
                // len - 2 when skipping.
                sig &= 0xff;
                // Walk the segments until a start-of-frame marker is found
                while (sig == 0xff) {
                    int marker = is.readUnsignedByte();
                    int len = is.readUnsignedShort();
                    // In these frame markers, a precision byte (skipped) comes first, then height
                    // before width. If a non-0xff byte appears before any such marker, the loop
                    // ends and both dimensions stay -1.
                    if (marker == 0xC0 || marker == 0xC1 || marker == 0xC2) {
                        is.skipBytes(1);
                        height = is.readUnsignedShort();
                        width = is.readUnsignedShort();
                        break;
                    }
                    is.skipBytes(len - 2);
                    sig = is.readUnsignedByte();
                }
                
                info.mimeType = "image/jpeg";
            } else if (sig == 0x474946) { // GIF signature
                // In GIF, width and height are little-endian 16-bit values at offsets 6 and 8,
                // after the three version bytes.
                is.setEndian(true);
                // First 3 bytes are 'G', 'I', 'F', skip next 3
                is.skipBytes(3); 
                width = is.readUnsignedShort();
                height = is.readUnsignedShort();

                info.mimeType = "image/gif";
            } else if ((sig >> 8) == 0x424d) { // BMP signature
                // After the three bytes read, skipping 15 reaches the width at offset 18, and the
                // height is at offset 22. Only the low 16 bits are read, as signed values.
                is.setEndian(true);
                is.skipBytes(15);
                width = is.readShort();
                is.skipBytes(2);
                height = is.readShort();

                info.mimeType = "image/bmp";
            } else if (sig == 0x4d4d00 || sig == 0x49492a) { 
                // TIFF big and small endian
                boolean isSmall = (sig == 0x49492a);
                // The byte after sig completes the four-byte header, and the next int is the
                // offset of the first directory.
                is.setEndian(isSmall);
                is.skipBytes(1);
                // The offset counts from the start of the file and 8 bytes have already been read,
                // so an offset of 8 skips nothing.
                int ifdOffset = is.readInt() - 8;
                is.skipBytes(ifdOffset);
                int ifds = is.readShort();
                // Goes through the directory's entries, each made of tag, type, count and a 4-byte
                // value field. It stops when the entries run out or both sizes are set, since
                // ORing with -1 gives -1 while either one is still unset.
                while (ifds > 0 && (width | height) == -1) {
                    int tag = is.readShort();
                    int type = is.readShort();
                    is.readInt();
                    int val;
                    
                    // Type 3 and type 8 values fill the first two bytes of the 4-byte field; any
                    // other type is read as a full int.
                    if (type == 3 || type == 8) {
                        // 16-bit type
                        val = is.readShort();
                        is.skipBytes(2);
                    } else {
                        val = is.readInt();
                    }
                    switch (tag) {
                        case 0x100:
                            width = val;
                            break;
                        case 0x101:
                            height = val;
                            break;
                    }
                    --ifds;
                }
                
                info.mimeType = "image/tiff";
            } else {
                // A null info also skips the details formatting below.
                info = null; // No match
            }

            if (info != null) {
                info.details = String.format(mDetailsFmt, width, height,
                        shortSize(file.length()));
            }
        } catch (IOException ex) {
            // Any read error discards the whole result, even if the format was already recognised.
            info = null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ex) {}
            }
        }
        return info;
    }
}
