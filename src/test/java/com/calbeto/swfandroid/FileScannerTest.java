/*
 * Exercises the scanners that turn a file into a FileInfo holding a type, a MIME type and a
 * details line. Tiny SWF, image and HTML files are written to a temporary folder with TestFiles.
 * Each file goes either through the app's FileScanner or straight to one format's scanner, whose
 * getInfo is expected to give null on a bad header. The last tests cover the size text, how name
 * and mode pick the type, and how DirLister orders a folder.
 */
package com.calbeto.swfandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import calbeto.util.dirlist.DirLister;
import calbeto.util.filescanner.FileInfo;
import calbeto.util.filescanner.FileInfoScanner;
import calbeto.util.filescanner.HtmlInfoScanner;
import calbeto.util.filescanner.ImageInfoScanner;
import calbeto.util.filescanner.SWFInfoScanner;

@RunWith(RobolectricTestRunner.class)
public class FileScannerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Context context;
    private FileScanner appScanner;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // With true every format is scanned; with false, as in the pick-mode test, a PNG comes
        // back as OTHER.
        appScanner = new FileScanner(context, true);
    }

    private FileInfo scan(String name, byte[] data) throws Exception {
        return appScanner.create(TestFiles.write(tmp.getRoot(), name, data));
    }

    /**
     * The 38 bytes are 4 signature bytes and IFD offset 8, a 2-byte entry count, and two 12-byte
     * entries of tag, type, count and value. A zero next-IFD offset closes them: 8 + 2 + 24 + 4 =
     * 38. The SHORT width is padded with a zero short so its value slot stays 4 bytes.
     */
    private static byte[] tiff(ByteOrder order, byte[] signature) {
        // IFD at 8 with two entries: width as SHORT (type 3), height as LONG (type 4)
        return TestFiles.bytes(order, 38, signature, 8, (short) 2, (short) 0x100, (short) 3, 1,
                (short) 640, (short) 0, (short) 0x101, (short) 4, 1, 480, 0);
    }

    @Test
    public void swfDetailsPlainAndCompressed() throws Exception {
        FileInfo plain = scan("plain.swf", TestFiles.swf(false));
        assertEquals(FileType.SWF, plain.type);
        assertEquals(SWFLauncher.DEF_SWF_MIME, plain.mimeType);
        assertEquals("550x400, 24 fps, v10, 3 frames", plain.details);
        assertEquals("550x400, 24 fps, v10, 3 frames, comp",
                scan("packed.swf", TestFiles.swf(true)).details);
    }

    @Test
    public void imageDetailsForEachFormat() throws Exception {
        ByteOrder be = ByteOrder.BIG_ENDIAN;
        ByteOrder le = ByteOrder.LITTLE_ENDIAN;
        FileInfo png = scan("a.png", TestFiles.png(640, 480));
        assertEquals(FileType.IMAGE, png.type);
        assertEquals("image/png", png.mimeType);
        // The buffer is 33 bytes though the height ends at offset 24, so the details show the
        // file's length.
        assertEquals("640x480, 33 B", png.details);
        // SOI, an APP0 segment of 16 bytes, then SOF0: precision, height, width
        byte[] jpeg = TestFiles.bytes(be, 29, (short) 0xffd8, (short) 0xffe0, (short) 16, new byte[14],
                (short) 0xffc0, (short) 17, new byte[] {8}, (short) 480, (short) 640);
        // The 29 bytes are the 2-byte start marker, the APP0 marker, and its length 16, which
        // counts itself plus 14 padding bytes, so SOF0 begins at offset 20. Its marker, length and
        // precision byte come first, then height 480 at offset 25 and width 640 at 27.
        assertEquals("640x480, 29 B", scan("b.jpg", jpeg).details);
        FileInfo gif = scan("c.gif",
                TestFiles.bytes(le, 10, "GIF89a".getBytes(), (short) 640, (short) 480));
        assertEquals("image/gif", gif.mimeType);
        assertEquals("640x480, 10 B", gif.details);
        // "BM" plus 16 zero bytes put the little-endian width at offset 18 and the height at 22,
        // 26 bytes in all.
        assertEquals("640x480, 26 B",
                scan("d.bmp", TestFiles.bytes(le, 26, "BM".getBytes(), new byte[16], 640, 480)).details);
        assertEquals("640x480, 38 B", scan("e.tif", tiff(le, "II*\0".getBytes())).details);
        assertEquals("640x480, 38 B", scan("f.tiff", tiff(be, "MM\0*".getBytes())).details);
    }

    @Test
    public void badHeadersGiveNoInfoAndFallBackToPlainFiles() throws Exception {
        File unknown = TestFiles.write(tmp.getRoot(), "x.png", "not an image".getBytes());
        byte[] png = TestFiles.png(640, 480);
        // Width spans offsets 16 to 19, so a 20-byte cut loses the height; the scanner must give
        // null rather than throw.
        File cutPng = TestFiles.write(tmp.getRoot(), "cut.png", Arrays.copyOf(png, 20));
        byte[] swf = TestFiles.swf(false);
        File cutSwf = TestFiles.write(tmp.getRoot(), "cut.swf", Arrays.copyOf(swf, 10));
        File notSwf = TestFiles.write(tmp.getRoot(), "not.swf", png);
        ImageInfoScanner images = new ImageInfoScanner(context, FileType.IMAGE);
        SWFInfoScanner swfs = new SWFInfoScanner(context, FileType.SWF);
        assertNull(images.getInfo(unknown));
        assertNull(images.getInfo(cutPng));
        assertNull(swfs.getInfo(cutSwf));
        assertNull(swfs.getInfo(notSwf));

        // With no scanner info, create still gives an OTHER entry with no MIME type and only the
        // size: "not an image" is 12 bytes.
        FileInfo fallback = appScanner.create(unknown);
        assertEquals(FileType.OTHER, fallback.type);
        assertNull(fallback.mimeType);
        assertEquals("12 B", fallback.details);
    }

    @Test
    public void htmlTitleFoundOrNot() throws Exception {
        HtmlInfoScanner html = new HtmlInfoScanner(context, FileType.HTML);
        File titled = TestFiles.write(tmp.getRoot(), "t.html",
                "<HTML>\n<Title lang=en> Hello World </TITLE>".getBytes());
        // 43 bytes counts the newline. The title tag is matched in any case and may carry
        // attributes, and its text is trimmed.
        assertEquals("43 B, Hello World", html.getInfo(titled).details);
        File untitled = TestFiles.write(tmp.getRoot(), "u.htm",
                "<html><head></head>\n<title>late</title>".getBytes());
        assertEquals("text/html", html.getInfo(untitled).mimeType);
        // The size is 19 + 1 + 19 = 39 bytes. A title after the closing head tag, on the second
        // line, is expected to go unreported.
        assertEquals("39 B, (no title)", html.getInfo(untitled).details);
    }

    @Test
    public void shortSizeAcrossUnits() {
        assertEquals("1023 B", FileInfoScanner.shortSize(1023));
        assertEquals("1.5 KB", FileInfoScanner.shortSize(1536));
        assertEquals("5.0 MB", FileInfoScanner.shortSize(5L << 20));
        assertEquals("3.0 GB", FileInfoScanner.shortSize(3L << 30));
        assertEquals("2048.0 GB", FileInfoScanner.shortSize(2048L << 30));
    }

    @Test
    public void extensionsAndPickModeChooseTheScanner() throws Exception {
        File dir = tmp.newFolder("folder.swf");
        File dotted = TestFiles.write(tmp.getRoot(), "a.b.swf", TestFiles.swf(false));
        File hidden = TestFiles.write(tmp.getRoot(), ".swf", TestFiles.swf(false));
        File image = TestFiles.write(tmp.getRoot(), "p.png", TestFiles.png(1, 1));
        assertEquals(FileType.DIR, appScanner.create(dir).type);
        assertEquals(FileType.SWF, appScanner.create(dotted).type);
        // A name that is only ".swf" is expected to be OTHER, not SWF.
        assertEquals(FileType.OTHER, appScanner.create(hidden).type);
        assertEquals(FileType.IMAGE, appScanner.create(image).type);

        FileScanner pickScanner = new FileScanner(context, false);
        assertEquals(FileType.SWF, pickScanner.create(dotted).type);
        assertEquals(FileType.OTHER, pickScanner.create(image).type);
    }

    @Test
    public void listerAddsParentSortsAndHandlesMissingFolders() throws Exception {
        File root = tmp.getRoot();
        tmp.newFolder("Zed");
        tmp.newFolder("alpha");
        TestFiles.write(root, "b.swf", TestFiles.swf(false));
        TestFiles.write(root, "A.txt", new byte[1]);
        DirLister<FileInfo> lister = new DirLister<FileInfo>(appScanner);
        List<String> names = new ArrayList<String>();
        for (FileInfo item : lister.scan(root, null)) {
            names.add(item.file.getName());
        }
        assertTrue(lister.parentAdded());
        // Expected order is the parent row, then folders by name ignoring case, then files with
        // the SWF ahead of "A.txt" although that name sorts first.
        assertEquals(Arrays.asList(root.getParentFile().getName(), "alpha", "Zed", "b.swf", "A.txt"),
                names);

        assertNull(lister.scan(null, null));
        List<FileInfo> missing = lister.scan(new File(root, "gone"), null);
        assertEquals(1, missing.size());
        assertEquals(root, missing.get(0).file);
        lister.scan(new File("/"), null);
        // The filesystem root has no parent, so no parent row is added.
        assertFalse(lister.parentAdded());
    }
}
