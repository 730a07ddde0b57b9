/*
 * Guesses the character encoding of a file from its path. detectCharset first asks findHtmlCharset
 * for a charset named in a meta tag near the top of the file. When none is found it checks the
 * leading byte-order mark, then rewinds one marked, 256000-byte buffered stream and runs each
 * count…Score scanner on it in a fixed order. Each scanner walks the bytes using one encoding's
 * lead and trail byte ranges and returns the percentage of bytes read that fit; the first score
 * above 98 wins at once, otherwise the highest score does. All scanners share the stream, so each
 * one needs a reset() before it and must stop reading before the mark limit.
 */
package com.belritro.book.reader.android.charset;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 编码嗅探
 */
public final class EncodingSniffer {
    /**
     * Scores how well the bytes fit UTF-8: an ASCII byte counts 1, and a lead byte followed by the
     * right number of 128..191 continuation bytes counts the whole sequence. The result is matched
     * bytes over bytes read, as a truncated percentage. Bytes of a failed sequence are consumed
     * and not rescanned, so C3 41 reads two bytes and matches none.
     */
    private static int countUtf8Score(BufferedInputStream bufferedInputStream) {
        int matchCount = 0, totalCount = 0;
        try {
            while (true) {
                // Stops once at least 255900 bytes have been read; one pass reads at most four
                // bytes, so the total stays under the 256000 mark limit and the caller's reset()
                // still works.
                if (totalCount + 100 >= 256000)
                    break;
                int b1 = bufferedInputStream.read();
                totalCount += 1;
                // The end-of-stream read is still counted, which keeps the divisor at least 1; ten
                // ASCII bytes give 10 matches over 11 reads, a score of 90.
                if (b1 == -1)
                    break;
                // Only bytes up to 247 that are not continuation bytes (128..191) are examined; a
                // stray continuation byte or any byte above 247 adds to the total without a match.
                if ((b1 <= 247) && ((b1 < 128) || (b1 > 191))) {
                    if (b1 <= 127) {
                        matchCount += 1;
                        continue;
                    }
                    // Two-byte form: a lead of 192..223 plus one continuation byte adds 2.
                    if ((192 <= b1) && (b1 <= 223)) {
                        int b2 = bufferedInputStream.read();
                        totalCount += 1;
                        if (b2 == -1)
                            break;
                        if ((128 <= b2) && (b2 <= 191))
                            matchCount += 2;
                    } else if ((224 <= b1) && (b1 <= 239)) {
                        // Three-byte form: a lead of 224..239 needs two continuation bytes, and
                        // the third byte is only read when the second fits.
                        int b2 = bufferedInputStream.read();
                        totalCount += 1;
                        if (b2 == -1)
                            break;
                        if ((128 <= b2) && (b2 <= 191)) {
                            int b3 = bufferedInputStream.read();
                            totalCount += 1;
                            if (b3 == -1)
                                break;
                            if ((128 <= b3) && (b3 <= 191)) {
                                matchCount += 3;
                            }
                        }
                    } else if ((240 <= b1) && (b1 <= 247)) {
                        // Four-byte form: a lead of 240..247 needs three continuation bytes, each
                        // read only if the one before it fit.
                        int b2 = bufferedInputStream.read();
                        totalCount += 1;
                        if (b2 == -1)
                            break;
                        if ((128 <= b2) && (b2 <= 191)) {
                            int b3 = bufferedInputStream.read();
                            totalCount += 1;
                            if (b3 == -1)
                                break;
                            if ((128 <= b3) && (b3 <= 191)) {
                                int b4 = bufferedInputStream.read();
                                totalCount += 1;
                                if (b4 == -1)
                                    break;
                                if ((128 <= b4) && (b4 <= 191)) {
                                    matchCount += 4;
                                }
                            }
                        }
                    }
                }
            }
            // The percentage is truncated, not rounded: 199 matches over 201 reads gives 99, which
            // passes the caller's > 98 test, while 198 over 201 gives 98 and does not.
            float f = matchCount / (float) totalCount;
            int fInPercent = (int) (f * 100.0f);
            return fInPercent;
        } catch (IOException e) {
            // A failed read prints its trace and scores 0, the same as no match at all.
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Returns the meta-declared value when findHtmlCharset gives one that is not blank and not
     * US-ASCII. Otherwise it returns a byte-order-mark result, an early-exit scanner result or the
     * top-scoring label. Failures while opening or reading are printed and leave result at its
     * last assigned value.
     */
    public static String detectCharset(String path) {
        File selectedFile = new File(path);
        String result = findHtmlCharset(path);
        if (TextConstants.isBlank(result) || result.equals("US-ASCII")) {
            // 没有指定编码的Html文件
            result = "US-ASCII";
            byte[] b = new byte[4];
            boolean decided = false;
            try {
                // The buffer size equals the mark limit set next, so each reset() rewinds to the
                // first byte as long as no scanner reads that far.
                BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(selectedFile), 256000);
                bufferedInputStream.mark(256000);

                // Bytes are signed here: -1, -2, -17, -69 and -65 are 0xFF, 0xFE, 0xEF, 0xBB and
                // 0xBF. An empty file returns -1 and is decided as US-ASCII.
                if (bufferedInputStream.read(b, 0, 4) == -1)
                    decided = true;
                else if (b[0] != -1 || b[1] != -2) {
                    // Reached only when the file does not start with FF FE; FE FF, EF BB BF and 00
                    // 00 FE FF are the UTF-16BE, UTF-8 and UTF-32BE marks.
                    if (b[0] == -2 && b[1] == -1) {
                        result = "UTF-16BE";
                        decided = true;
                    } else if (b[0] == -17 && b[1] == -69 && b[2] == -65) {
                        result = "UTF-8";
                        decided = true;
                    } else if (b[0] == 0 && b[1] == 0 && b[2] == -2 && b[3] == -1) {
                        result = "UTF-32BE";
                        decided = true;
                    }
                } else {
                    // FF FE begins both the UTF-16LE and the UTF-32LE mark, so two zero bytes
                    // after it select UTF-32LE.
                    result = "UTF-16LE";
                    if ((b[2] == 0) && (b[3] == 0))
                        result = "UTF-32LE";
                    decided = true;
                }
                if (!decided) {
                    // The four-byte read moved the stream, so it is rewound before the first scan;
                    // every later scan resets too, because each scanner consumes the stream.
                    bufferedInputStream.reset();
                    int utf8Score = countUtf8Score(bufferedInputStream);
                    // The first score above 98 returns at once, so a large ASCII-only file that
                    // would pass several scans is reported as UTF-8, the first one tried.
                    if (utf8Score > 98) {
                        bufferedInputStream.close();
                        return "UTF-8";
                    }

                    bufferedInputStream.reset();
                    int utf16BeScore = countUtf16BeScore(bufferedInputStream);
                    if (utf16BeScore > 98) {
                        bufferedInputStream.close();
                        return "UTF-16BE";
                    }

                    bufferedInputStream.reset();
                    int utf16LeScore = countUtf16LeScore(bufferedInputStream);
                    if (utf16LeScore > 98) {
                        bufferedInputStream.close();
                        return "UTF-16LE";
                    }

                    bufferedInputStream.reset();
                    int gb2312Score = countGb2312Score(bufferedInputStream);
                    if (gb2312Score > 98) {
                        bufferedInputStream.close();
                        return "";
                    }

                    bufferedInputStream.reset();
                    int big5Score = countBig5Score(bufferedInputStream);
                    if (big5Score > 98) {
                        bufferedInputStream.close();
                        return "";
                    }

                    bufferedInputStream.reset();
                    int shiftJisScore = countShiftJisScore(bufferedInputStream);
                    if (shiftJisScore > 98) {
                        bufferedInputStream.close();
                        return "SHIFT_JIS";
                    }

                    bufferedInputStream.reset();
                    // GBK accepts every pair the Big5 scan accepts and consumes bytes the same
                    // way, so its score is never lower; Big5 is checked first, so when both exceed
                    // 98 the Big5 branch returns.
                    int gbkScore = countGbkScore(bufferedInputStream);
                    if (gbkScore > 98) {
                        bufferedInputStream.close();
                        return "";
                    }

                    bufferedInputStream.reset();
                    int gb18030Score = countGb18030Score(bufferedInputStream);
                    if (gb18030Score > 98) {
                        bufferedInputStream.close();
                        return "";
                    }

                    // Every score being 0, meaning under one percent after truncation, falls back
                    // to US-ASCII.
                    if ((utf8Score == 0) && (gb2312Score == 0) && (utf16BeScore == 0)
                            && (utf16LeScore == 0) && (big5Score == 0) && (shiftJisScore == 0)
                            && (gbkScore == 0) && (gb18030Score == 0)) {
                        result = "US-ASCII";
                    } else {
                        // Scores are the keys, so equal scores collide and the later put replaces
                        // the label: if UTF-16LE and SHIFT_JIS both score 90, key 90 keeps
                        // SHIFT_JIS. Sorting from the highest key down puts the best score first.
                        Map<Integer, String> map = new HashMap<Integer, String>();
                        map.put(Integer.valueOf(utf8Score), "UTF-8");
                        map.put(Integer.valueOf(utf16BeScore), "UTF-16BE");
                        map.put(Integer.valueOf(utf16LeScore), "UTF-16LE");
                        map.put(Integer.valueOf(gb18030Score), "");
                        map.put(Integer.valueOf(gbkScore), "");
                        map.put(Integer.valueOf(shiftJisScore), "SHIFT_JIS");
                        map.put(Integer.valueOf(big5Score), "");
                        map.put(Integer.valueOf(gb2312Score), "");
                        List<Map.Entry<Integer, String>> entries = new ArrayList<Map.Entry<Integer, String>>(map.entrySet());
                        Collections.sort(entries, new DescendingEntryComparator());
                        result = entries.get(0).getValue();
                    }
                }
                bufferedInputStream.close();
            } catch (Exception e) {
                // Any exception, including a missing file, is printed and the method falls through
                // to return result.
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * GB2312-style scan: a byte up to 127 counts 1; a lead of 161..247 consumes the next byte and
     * counts 2 when it is 161..254; bytes 128..160 and 248..255 add to the total only. Example: B0
     * A1 41 gives 3 matches over 4 reads, counting the end-of-stream read, for a score of 75.
     */
    private static int countGb2312Score(BufferedInputStream bufferedInputStream) {
        int matchCount = 0, totalCount = 0;
        try {
            while (true) {
                // Same read cap as the UTF-8 scan, keeping every read inside the caller's mark
                // limit.
                if (totalCount + 100 >= 256000)
                    break;
                int b1 = bufferedInputStream.read();
                totalCount += 1;
                if (b1 == -1)
                    break;

                if (b1 <= 127) {
                    matchCount += 1;
                } else if ((161 <= b1) && (b1 <= 247)) {
                    int b2 = bufferedInputStream.read();
                    totalCount += 1;
                    if (b2 == -1)
                        break;
                    if ((161 <= b2) && (b2 <= 254))
                        matchCount += 2;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
        float f = matchCount / (float) totalCount;
        int fInPercent = (int) (f * 100.0f);
        return fInPercent;
    }

    /**
     * Looks for a charset in a meta tag among the first lines and stops early at a closing head
     * tag or a body tag. It gives US-ASCII when no value is found. It can give a blank string when
     * a meta value strips down to nothing; detectCharset treats blank and US-ASCII alike.
     */
    private static String findHtmlCharset(String path) {
        String result = "US-ASCII";
        if (!path.toLowerCase().endsWith("html") && !path.toLowerCase().endsWith("")) {
            return null;
        }

        try {
            BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(path), 256000);
            // An InputStreamReader built without a charset decodes with the platform default.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(bufferedInputStream), 256000);
            for (int count = 0; ; count++) {
                String buffer = bufferedReader.readLine();
                // The count test comes after readLine, so ten lines (count 0..9) are examined; an
                // eleventh is read but not looked at.
                if ((buffer == null) || (count >= 10))
                    break;
                try {
                    if (buffer.toLowerCase().indexOf("<meta") >= 0) {
                        // Only lines containing <meta are searched, and charset must not be the
                        // line's first character.
                        int charsetIndex = buffer.toLowerCase().indexOf("charset");
                        if (charsetIndex > 0) {
                            String charsetPart = buffer.substring(charsetIndex);
                            int equalsIndex = charsetPart.indexOf("=");
                            int endIndex = charsetPart.indexOf(">");
                            if ((equalsIndex >= 0) && (endIndex > equalsIndex)) {
                                // The value runs from the first = after charset to the first >
                                // after it. For <meta charset="utf-8" /> the slice is "utf-8" /,
                                // which becomes utf-8 once the quotes, the slash and the outer
                                // spaces are removed.
                                result = charsetPart.substring(equalsIndex + 1, endIndex).replace("\"", "").replace("/", "").trim();
                                // A blank value does not end the scan, so a later meta line can
                                // still supply one.
                                if (!TextConstants.isBlank(result))
                                    break;
                            }
                        }
                    }
                    // This runs after the meta test, so a line holding both a meta charset and
                    // </head> still yields its charset before the scan stops.
                    if ((buffer.toLowerCase().indexOf("</head>") >= 0)
                            || (buffer.toLowerCase().indexOf("<body") >= 0)) break;
                } catch (Exception e) {
                    // A failure while parsing a line returns whatever result holds at that point.
                    return result;
                }
            }
            bufferedReader.close();
            bufferedInputStream.close();
        } catch (FileNotFoundException e) {
            // Open and read failures are printed, and the current result is returned.
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Scores big-endian UTF-16 by pairs: a lone nonzero byte up to 127 counts 1; otherwise the
     * next byte is read, and the pair counts 2 when it is zero followed by nonzero. Example: 00 41
     * 00 42 gives 4 matches over 5 reads, a score of 80.
     */
    private static int countUtf16BeScore(BufferedInputStream bufferedInputStream) {
        int matchCount = 0;
        int totalCount = 0;
        try {
            while (true) {
                if (totalCount + 100 >= 256000)
                    break;
                int b1 = bufferedInputStream.read();
                totalCount += 1;
                if (b1 == -1)
                    break;
                // A byte above 127 also pulls in the next byte, and neither adds a match; a zero
                // followed by a zero matches nothing either.
                if ((b1 <= 127) && (b1 != 0))
                    matchCount += 1;
                else {
                    int b2 = bufferedInputStream.read();
                    totalCount += 1;
                    if (b2 == -1)
                        break;
                    if ((b1 == 0) && (b2 != 0)) {
                        matchCount += 2;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
        float f = matchCount / (float) totalCount;
        int fInPercent = (int) (f * 100.0f);
        return fInPercent;
    }

    /**
     * Little-endian counterpart: a zero byte alone counts 1, and a nonzero byte followed by a zero
     * counts 2. Plain ASCII with no zeros pairs its bytes and matches nothing, so AB gives 0 over
     * 3 reads, a score of 0.
     */
    private static int countUtf16LeScore(BufferedInputStream bufferedInputStream) {
        int matchCount = 0;
        int totalCount = 0;
        try {
            while (true) {
                if (totalCount + 100 >= 256000)
                    break;
                int b1 = bufferedInputStream.read();
                totalCount += 1;
                if (b1 == -1)
                    break;
                if (b1 == 0)
                    matchCount += 1;
                else {
                    int b2 = bufferedInputStream.read();
                    totalCount += 1;
                    if (b2 == -1)
                        break;
                    if ((b1 != 0) && (b2 == 0)) {
                        matchCount += 2;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
        float f = matchCount / (float) totalCount;
        int fInPercent = (int) (f * 100.0f);
        return fInPercent;
    }

    /**
     * Big5-style scan: a byte up to 127 counts 1; a lead of 129..254 consumes the next byte and
     * counts 2 when it is 64..126 or 161..254; bytes 128 and 255 add to the total alone without a
     * match.
     */
    private static int countBig5Score(BufferedInputStream bufferedInputStream) {
        int matchCount = 0;
        int totalCount = 0;
        try {
            while (true) {
                if (totalCount + 100 >= 256000)
                    break;
                int b1 = bufferedInputStream.read();
                totalCount += 1;
                if (b1 == -1)
                    break;
                if (b1 <= 127) {
                    matchCount += 1;
                    continue;
                }
                if ((129 <= b1) && (b1 <= 254)) {
                    int b2 = bufferedInputStream.read();
                    totalCount += 1;
                    if (b2 == -1)
                        break;
                    if (((64 <= b2) && (b2 <= 126)) || ((161 <= b2) && (b2 <= 254)))
                        matchCount += 2;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
        float f = matchCount / (float) totalCount;
        int fInPercent = (int) (f * 100.0f);
        return fInPercent;
    }

    /**
     * GBK-style scan using the Big5 ranges plus one more case: a lead of 129..160 or 250..254 may
     * also take a trail of 127..160. Example: 81 80 fails the Big5 test but matches here, 2 of 3
     * reads, a score of 66.
     */
    private static int countGbkScore(BufferedInputStream bufferedInputStream) {
        int matchCount = 0;
        int totalCount = 0;
        try {
            while (true) {
                if (totalCount + 100 >= 256000)
                    break;
                int b1 = bufferedInputStream.read();
                totalCount += 1;
                if (b1 == -1)
                    break;
                if (b1 <= 127) {
                    matchCount += 1;
                    continue;
                }
                if ((129 <= b1) && (b1 <= 254)) {
                    int b2 = bufferedInputStream.read();
                    totalCount += 1;
                    if (b2 == -1)
                        break;
                    if (((64 <= b2) && (b2 <= 126)) || ((161 <= b2) && (b2 <= 254))) {
                        matchCount += 2;
                    } else if ((((129 <= b1) && (b1 <= 160)) || ((250 <= b1) && (b1 <= 254))) && ((127 <= b2) && (b2 <= 160)))
                        matchCount += 2;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
        float f = matchCount / (float) totalCount;
        int fInPercent = (int) (f * 100.0f);
        return fInPercent;
    }

    /**
     * Shift_JIS-style scan: bytes up to 127 and 160..223 count 1 alone; leads of 129..159 and
     * 224..252 consume the next byte and count 2 when it is 64..126 or 128..252; bytes 128 and
     * 253..255 add to the total without a match.
     */
    private static int countShiftJisScore(BufferedInputStream bufferedInputStream) {
        int matchCount = 0;
        int totalCount = 0;
        try {
            while (true) {
                if (totalCount + 100 >= 256000)
                    break;
                int b1 = bufferedInputStream.read();
                totalCount += 1;
                if (b1 == -1)
                    break;
                if ((b1 > 127) && ((b1 < 160) || (b1 > 223))) {
                    if (((129 <= b1) && (b1 <= 159)) || ((224 <= b1) && (b1 <= 239)) || ((240 <= b1) && (b1 <= 252))) {
                        int b2 = bufferedInputStream.read();
                        totalCount += 1;
                        if (b2 == -1)
                            break;
                        if (((64 <= b2) && (b2 <= 126)) || ((128 <= b2) && (b2 <= 252))) {
                            matchCount += 2;
                        }
                    }
                } else {
                    matchCount += 1;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
        float f = matchCount / (float) totalCount;
        int fInPercent = (int) (f * 100.0f);
        return fInPercent;
    }

    /**
     * GB18030-style scan: a byte up to 127 counts 1. After a lead of 129..254, a trail of 64..126
     * or 128..254 counts 2. A trail of 48..57 starts a four-byte form that counts 4 only if
     * followed by 129..254 and then 48..57. Example: 81 30 81 30 gives 4 of 5 reads, a score of
     * 80.
     */
    private static int countGb18030Score(BufferedInputStream bufferedInputStream) {
        int matchCount = 0;
        int totalCount = 0;
        try {
            while (true) {
                if (totalCount + 100 >= 256000)
                    break;
                int b1 = bufferedInputStream.read();
                totalCount += 1;
                if (b1 == -1)
                    break;
                if (b1 <= 127) {
                    matchCount += 1;
                    continue;
                }
                if ((129 <= b1) && (b1 <= 254)) {
                    int b2 = bufferedInputStream.read();
                    totalCount += 1;
                    if (b2 == -1)
                        break;
                    if (((64 <= b2) && (b2 <= 126)) || ((128 <= b2) && (b2 <= 254))) {
                        matchCount += 2;
                    } else if ((48 <= b2) && (b2 <= 57)) {
                        int b3 = bufferedInputStream.read();
                        totalCount += 1;
                        if (b3 == -1)
                            break;
                        if ((129 <= b3) && (b3 <= 254)) {
                            int b4 = bufferedInputStream.read();
                            totalCount += 1;
                            if (b4 == -1)
                                break;
                            if ((48 <= b4) && (b4 <= 57)) {
                                matchCount += 4;
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
        float f = matchCount / (float) totalCount;
        int fInPercent = (int) (f * 100.0f);
        return fInPercent;
    }
}
