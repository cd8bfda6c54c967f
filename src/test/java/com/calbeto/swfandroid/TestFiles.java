package com.calbeto.swfandroid;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.zip.DeflaterOutputStream;

/** Builds the small files the tests list and scan. */
final class TestFiles {
    // RECT of 15-bit fields, x -20..10980 and y 0..8000 twips (550x400), then 24 fps (8.8) and
    // 3 frames
    static final byte[] SWF_BODY = {0x7f, (byte) 0xfe, (byte) 0xc5, 0x5c, (byte) 0x80, 0x00, 0x0f,
            (byte) 0xa0, 0x00, 0x00, 24, 3, 0};

    static byte[] swf(boolean compressed) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The length field is 21 (8 + 13, little-endian) even when compressed, since it counts the
        // uncompressed size.
        out.write(new byte[] {(byte) (compressed ? 'C' : 'F'), 'W', 'S', 10, 21, 0, 0, 0});
        if (compressed) {
            DeflaterOutputStream zip = new DeflaterOutputStream(out);
            zip.write(SWF_BODY);
            // finish() writes the deflate trailer without closing out, which is read afterwards.
            zip.finish();
        } else {
            out.write(SWF_BODY);
        }
        return out.toByteArray();
    }

    /** Puts byte arrays, Shorts and Integers one after another in the given byte order. */
    static byte[] bytes(ByteOrder order, int size, Object... parts) {
        ByteBuffer buffer = ByteBuffer.allocate(size).order(order);
        for (Object part : parts) {
            if (part instanceof byte[]) buffer.put((byte[]) part);
            else if (part instanceof Short) buffer.putShort((Short) part);
            else buffer.putInt((Integer) part);
        }
        return buffer.array();
    }

    static byte[] png(int width, int height) {
        // 33 bytes, with everything after the height, the CRC included, left as zeros.
        return bytes(ByteOrder.BIG_ENDIAN, 33,
                new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10}, 13, "IHDR".getBytes(),
                width, height);
    }

    static File write(File dir, String name, byte[] data) throws IOException {
        File file = new File(dir, name);
        Files.write(file.toPath(), data);
        return file;
    }
}
