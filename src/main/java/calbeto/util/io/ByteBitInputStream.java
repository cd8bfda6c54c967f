package calbeto.util.io;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads bytes, 16 and 32-bit numbers in a byte order that can change mid-stream, and bit fields
 * most significant bit first. Reads only what it hands out, so the wrapped stream can be handed on.
 */
public class ByteBitInputStream {
    /**
     * Set once by the constructor and read only through read().
     */
    private InputStream mIn;
    private boolean mLittleEndian;
    // The byte being read bit by bit, and how many of its low bits are still unread
    private int mBitBuf;
    private int mBitsLeft = 0;

    public ByteBitInputStream(InputStream in, boolean littleEndian) {
        mIn = in;
        mLittleEndian = littleEndian;
    }

    public void setEndian(boolean littleEndian) {
        mLittleEndian = littleEndian;
    }

    /**
     * End of stream throws rather than returning -1, so a short file can never be mixed into a
     * number.
     */
    private int read() throws IOException {
        int b = mIn.read();
        if (b < 0) {
            throw new EOFException();
        }
        return b;
    }

    /**
     * Byte-level reads start at the next whole byte after bit reads.
     */
    public int readUnsignedByte() throws IOException {
        syncBits();
        return read();
    }

    public int readUnsignedShort() throws IOException {
        int first = readUnsignedByte();
        int second = readUnsignedByte();
        // Little-endian bytes 0x34 0x12 give 0x1234; big-endian gives 0x3412.
        return mLittleEndian ? (second << 8) | first : (first << 8) | second;
    }

    public int readShort() throws IOException {
        // The cast sign-extends, so 0xFFFE becomes -2.
        return (short) readUnsignedShort();
    }

    public int readInt() throws IOException {
        int first = readUnsignedShort();
        int second = readUnsignedShort();
        // Two halves in the current order: little-endian bytes 78 56 34 12 give 0x12345678.
        return mLittleEndian ? (second << 16) | first : (first << 16) | second;
    }

    public void skipBytes(int n) throws IOException {
        syncBits();
        while (n > 0) {
            long skipped = mIn.skip(n);
            if (skipped <= 0) {
                // skip may stop short without being at the end; a read tells which
                read();
                skipped = 1;
            }
            n -= skipped;
        }
    }

    /**
     * Reads n bits, most significant bit first, continuing across byte boundaries. n = 0 reads
     * nothing and gives 0.
     */
    public int readUnsignedBits(int n) throws IOException {
        int val = 0;
        for (int i = 0; i < n; ++i) {
            if (mBitsLeft == 0) {
                mBitBuf = read();
                mBitsLeft = 8;
            }
            --mBitsLeft;
            val = (val << 1) | ((mBitBuf >> mBitsLeft) & 1);
        }
        return val;
    }

    /**
     * Sign-extends an n-bit field; 0 bits give 0.
     */
    public int readSignedBits(int n) throws IOException {
        // For n = 0 the shift is 32, which Java takes as 0, so the result stays 0. Three bits 101
        // give -3.
        int shift = 32 - n;
        return (readUnsignedBits(n) << shift) >> shift;
    }

    public void syncBits() {
        // Drops whatever bits of the current byte are still unread.
        mBitsLeft = 0;
    }

    public void close() throws IOException {
        mIn.close();
    }
}
