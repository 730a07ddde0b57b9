/*
 * Checks that ArchiveUtil.unrar extracts a one-entry RAR archive built in memory into a
 * destination folder and returns the absolute path of the extracted file, with identical bytes.
 * storedRar writes the leading marker, a main header and a file header whose method is store, so
 * the entry's bytes follow the header uncompressed. block prefixes each header with its short CRC,
 * and le writes every multi-byte field little-endian.
 */
package com.belritro.book.reader.android.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.zip.CRC32;

public class ArchiveUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Encoded with the platform default charset, but the test only compares bytes, so any charset
     * gives the same result.
     */
    private static final byte[] BOOK = "第一章 book text".getBytes();

    @Test
    public void rarUnpacksToItsBookFile() throws Exception {
        File rar = tmp.newFile("book.rar");
        Files.write(rar.toPath(), storedRar("book.txt", BOOK));
        File dest = tmp.newFolder("books");
        // The returned path must be absolute and name the entry inside dest.
        String path = ArchiveUtil.unrar(rar.getPath(), dest.getPath());
        assertEquals(new File(dest, "book.txt").getAbsolutePath(), path);
        assertArrayEquals(BOOK, Files.readAllBytes(new File(path).toPath()));
    }

    /** A RAR 4 archive holding one file stored without compression. */
    private static byte[] storedRar(String name, byte[] data) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] { 0x52, 0x61, 0x72, 0x21, 0x1a, 0x07, 0x00 });
        ByteArrayOutputStream main = new ByteArrayOutputStream();
        main.write(0x73);
        le(main, 0, 2); // flags
        // 13 counts the header's own bytes: CRC 2, type 1, flags 2, size 2 and reserved 6.
        le(main, 13, 2); // header size
        le(main, 0, 6); // reserved
        block(out, main.toByteArray());
        CRC32 crc = new CRC32();
        crc.update(data);
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        file.write(0x74);
        le(file, 0x8000, 2); // flags: long block
        // The fixed part is 32 bytes: CRC 2, type 1, flags 2, size 2, packed 4, unpacked 4, host
        // 1, file CRC 4, time 4, version 1, method 1, name length 2 and attributes 4. Adding the
        // name makes 40 for book.txt.
        le(file, 32 + name.length(), 2);
        // Packed and unpacked sizes are equal because the data is stored as is.
        le(file, data.length, 4); // packed size
        le(file, data.length, 4); // unpacked size
        file.write(3); // host os: unix
        // The entry's data CRC is written in full, 4 bytes, unlike the 2-byte header CRC that
        // block writes.
        le(file, crc.getValue(), 4);
        le(file, 0x4a210000, 4); // dos time
        file.write(29); // version to unpack
        file.write(0x30); // method: store
        le(file, name.length(), 2);
        le(file, 0x81a4, 4); // attributes
        file.write(name.getBytes("US-ASCII"));
        block(out, file.toByteArray());
        out.write(data);
        return out.toByteArray();
    }

    /** Writes a header: the low 16 bits of the CRC32 of its body, then the body. */
    private static void block(ByteArrayOutputStream out, byte[] body) {
        CRC32 crc = new CRC32();
        crc.update(body);
        le(out, crc.getValue(), 2);
        out.write(body, 0, body.length);
    }

    /**
     * Writes the lowest bytes of value, least significant first, and drops anything higher; 13 in
     * 2 bytes gives 0x0D then 0x00.
     */
    private static void le(ByteArrayOutputStream out, long value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write((int) (value >>> (8 * i)) & 0xff);
        }
    }
}
