/*
 * Scanner for SWF files that checks the signature and then reads the header's frame rectangle,
 * frame rate and frame count into the details. After the version and length, a compressed file's
 * remaining bytes are inflated, and decodeRect reads the bit-packed rectangle from the resulting
 * stream. An unknown signature or a read error gives null, and the inflater is ended either way.
 */
package calbeto.util.filescanner;

import android.content.Context;

import com.calbeto.swfandroid.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import calbeto.util.io.ByteBitInputStream;

public class SWFInfoScanner extends FileInfoScanner {
    public static final String DEF_SWF_MIME = "application/x-shockwave-flash";
    
    static final int BUF_BUF_SIZE = 256;
    static final int INF_BUF_SIZE = 128;
    
    public SWFInfoScanner(Context context, int typeId) {
        super(context, typeId, R.string.swf_info_fmt);
    }

    public boolean isType(String fileExt) {
        return fileExt.equalsIgnoreCase("swf");
    }

    public FileInfo getInfo(File file) {
        FileInfo info = new FileInfo(file, mTypeId, DEF_SWF_MIME);
        ByteBitInputStream is = null;
        Inflater inflater = null;
        
        try {
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file), BUF_BUF_SIZE);
            is = new ByteBitInputStream(bis, true);
            
            // Verify signature
            int sig = is.readUnsignedByte() << 16;
            sig |= is.readUnsignedByte() << 8;
            sig |= is.readUnsignedByte();
            boolean isCompressed;

            // One signature marks an uncompressed file and the other a compressed one; any other
            // value is treated as a read error, so null is returned.
            switch (sig) {
            case 0x465753:
                isCompressed = false;
                break;
            case 0x435753:
                isCompressed = true;
                break;
            default:
                throw new IOException();
            }
            
            int version = is.readUnsignedByte();
            // The 32-bit length is read and ignored. From here on, a compressed file is read
            // through an inflating stream that wraps the same buffered stream.
            is.readInt();
            if (isCompressed) {
                inflater = new Inflater();
                is = new ByteBitInputStream(new InflaterInputStream(
                        bis, inflater, INF_BUF_SIZE), true);
            }
            is.syncBits();
            int[] dims = decodeRect(is);
            // Rectangle values are in twips, 20 per pixel, so an xmin of 0 and an xmax of 11000
            // give a width of 550.
            int width = (dims[1] - dims[0]) / 20;
            int height = (dims[3] - dims[2]) / 20;

            // The rate is read as 16 bits and only the upper byte is kept, so a raw 0x1800 gives
            // 24.
            int fps = is.readUnsignedShort() >> 8; // Upper byte only
            int frameCount = is.readUnsignedShort();

            // The last argument adds a marker only for compressed files.
            info.details = String.format(mDetailsFmt,
                    width, height, fps, version, frameCount,
                    (isCompressed) ? ", comp" : "");
        } catch (IOException ex) {
            info = null;
        } finally {
            if (inflater != null) {
                // The inflater is ended explicitly to release its native resources, even when
                // reading failed.
                inflater.end();
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException en) {}
            }
        }

        return info;
    }

    /**
     * A 5-bit field gives the bit width shared by the four signed values that follow: xmin, xmax,
     * ymin and ymax in that order. getInfo subtracts dims[1]-dims[0] and dims[3]-dims[2] in line
     * with this order.
     */
    private int[] decodeRect(ByteBitInputStream is) throws IOException {
        int[] dims = new int[4];

        int nBits = is.readUnsignedBits(5);
        dims[0] = is.readSignedBits(nBits);
        dims[1] = is.readSignedBits(nBits);
        dims[2] = is.readSignedBits(nBits);
        dims[3] = is.readSignedBits(nBits);

        return dims;
    }
}
