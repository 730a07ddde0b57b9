/*
 * Holds a string array and several byte-array tables, all built once at class load, plus isBlank,
 * the null-or-whitespace test detectCharset and findHtmlCharset rely on. Each table row refers to
 * the same array objects as the fields declared beside it. Every member is static, so the class
 * carries no instance state.
 */
package com.belritro.book.reader.android.charset;

import java.io.UnsupportedEncodingException;

public final class TextConstants {
    private static final String emptyText = decodeUtf8(new byte[0]);

    /**
     * Decodes the bytes as UTF-8 into a new String. The checked UnsupportedEncodingException is
     * demanded by this constructor, but every Java platform must support UTF-8, so the null
     * fallback is not reached in practice.
     */
    private static String decodeUtf8(byte[] bytes) {
        String str = null;
        try {
            str = new String(bytes, "UTF-8");
        }catch (UnsupportedEncodingException e) {

        }
        return str;
    }

    /**
     * Ten entries, each decoded on its own into a new String object, so compare them with equals,
     * not ==.
     */
    private static final String[] stringTable = new String[]{
            decodeUtf8(new byte[0]), decodeUtf8(new byte[0]), decodeUtf8(new byte[0]), decodeUtf8(new byte[0]), decodeUtf8(new byte[0]), decodeUtf8(new byte[0]), decodeUtf8(new byte[0]), decodeUtf8(new byte[0]), decodeUtf8(new byte[0]), decodeUtf8(new byte[0])};
    /**
     * Protected in a final class gives no subclass access, since none can exist, so these
     * protected fields reach only the same package.
     */
    protected static final String emptyUtf8Text = decodeUtf8(new byte[0]);
    /**
     * Public and not final, so any class can change it at run time; nothing in this class reads
     * it.
     */
    public static boolean verbose = false;
    protected static final byte[] emptyBytesB = new byte[0];
    protected static final byte[] emptyBytesC = new byte[0];
    /**
     * Static fields initialise top to bottom, so these arrays must stay declared above the tables
     * that list them; the compiler rejects a forward reference by simple name.
     */
    private static final byte[] digitZero = new byte[]{48};
    private static final byte[] digitOne = new byte[]{49};
    private static final byte[] digitTwo = new byte[]{50};
    private static final byte[] digitThree = new byte[]{51};
    private static final byte[] digitFour = new byte[]{52};
    private static final byte[] digitFive = new byte[]{53};
    private static final byte[] digitSix = new byte[]{54};
    private static final byte[] digitSeven = new byte[]{55};
    private static final byte[] digitEight = new byte[]{56};
    private static final byte[] digitNine = new byte[]{57};
    private static final byte[] emptyBytesU = new byte[0];
    private static final byte[] emptyBytesV = new byte[0];
    private static final byte[] emptyBytesW = new byte[0];
    private static final byte[] emptyBytesX = new byte[0];
    private static final byte[] emptyBytesY = new byte[0];
    private static final byte[] emptyBytesZ = new byte[0];
    private static final byte[] emptyBytesA = new byte[0];
    private static final byte[] emptyBytesBb = new byte[0];
    private static final byte[] emptyBytesCc = new byte[0];
    private static final byte[] emptyBytesDd = new byte[0];
    private static final byte[] emptyBytesE = new byte[0];
    private static final byte[] emptyBytesF = new byte[0];
    private static final byte[] emptyBytesG = new byte[0];
    private static final byte[] emptyBytesH = new byte[0];
    private static final byte[] emptyBytesI = new byte[0];
    private static final byte[] emptyBytesJ = new byte[0];
    private static final byte[] emptyBytesK = new byte[0];
    private static final byte[] emptyBytesL = new byte[0];
    private static final byte[] emptyBytesM = new byte[0];
    private static final byte[] emptyBytesN = new byte[0];
    private static final byte[] emptyBytesO = new byte[0];
    private static final byte[] emptyBytesP = new byte[0];
    private static final byte[] emptyBytesQ = new byte[0];
    private static final byte[] emptyBytesR = new byte[0];
    private static final byte[] emptyBytesS = new byte[0];
    private static final byte[] emptyBytesT = new byte[0];
    private static final byte[] emptyBytesUpperU = new byte[0];
    private static final byte[] emptyBytesUpperV = new byte[0];
    private static final byte[] emptyBytesUpperW = new byte[0];
    /**
     * Its rows are the arrays declared just above, not copies. Final fixes only the outer
     * reference, so a write through any table changes the named field's array too.
     */
    protected static final byte[][] separatorTable = new byte[][]{emptyBytesUpperU, emptyBytesUpperV, emptyBytesUpperW};
    /**
     * Rows have different lengths, 10, 13 and 13, so an index valid in one row can overflow
     * another: digitTable[1][12] exists, but digitTable[0][12] throws
     * ArrayIndexOutOfBoundsException.
     */
    protected static final byte[][][] digitTable = new byte[][][]{
            new byte[][]{digitZero, digitOne, digitTwo, digitThree, digitFour, digitFive, digitSix, digitSeven, digitEight, digitNine},
            new byte[][]{emptyBytesU, emptyBytesV, emptyBytesW, emptyBytesX, emptyBytesY, emptyBytesZ, emptyBytesA, emptyBytesBb, emptyBytesCc, emptyBytesDd, emptyBytesE, emptyBytesF, emptyBytesG},
            new byte[][]{emptyBytesH, emptyBytesI, emptyBytesJ, emptyBytesK, emptyBytesL, emptyBytesM, emptyBytesN, emptyBytesO, emptyBytesP, emptyBytesQ, emptyBytesR, emptyBytesS, emptyBytesT}};
    protected static final byte[] emptyBytesD = new byte[0];
    protected static final byte[] dotByte = new byte[]{46};
    private static final byte[] digitByte0 = new byte[]{48};
    private static final byte[] digitByte1 = new byte[]{49};
    private static final byte[] digitByte2 = new byte[]{50};
    private static final byte[] digitByte3 = new byte[]{51};
    private static final byte[] digitByte4 = new byte[]{52};
    private static final byte[] digitByte5 = new byte[]{53};
    private static final byte[] digitByte6 = new byte[]{54};
    private static final byte[] digitByte7 = new byte[]{55};
    private static final byte[] digitByte8 = new byte[]{56};
    private static final byte[] digitByte9 = new byte[]{57};
    private static final byte[] romanLowerI = new byte[]{105};
    private static final byte[] romanLowerV = new byte[]{118};
    private static final byte[] romanLowerX = new byte[]{120};
    private static final byte[] romanLowerL = new byte[]{108};
    private static final byte[] romanUpperI = new byte[]{73};
    private static final byte[] romanUpperV = new byte[]{86};
    private static final byte[] romanUpperX = new byte[]{88};
    private static final byte[] romanUpperL = new byte[]{76};
    /**
     * Rows of 10, 4 and 4 one-byte arrays; for example romanTable[1][3] is romanLowerL and
     * romanTable[2][0] is romanUpperI.
     */
    protected static final byte[][][] romanTable = new byte[][][]{
            new byte[][]{digitByte0, digitByte1, digitByte2, digitByte3, digitByte4, digitByte5, digitByte6, digitByte7, digitByte8, digitByte9},
            new byte[][]{romanLowerI, romanLowerV, romanLowerX, romanLowerL},
            new byte[][]{romanUpperI, romanUpperV, romanUpperX, romanUpperL}};

    /**
     * True for null and for strings made only of characters at or below U+0020, which trim
     * removes, so " \t" is blank and " x " is not.
     */
    public static boolean isBlank(String str) {
        return (str == null) || (str.trim().equals(""));
    }
}
