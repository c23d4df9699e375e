import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Fonts rendering class
 */
public class FontText {
    /**
     * Font ids index per-font arrays that hold two rows, so only 0 and 1 are valid.
     */
    public static int font_small_id = 1;
    public static int font_big_id = 0;

    /** фонт */
    private static Image[] fontImages = new Image[2];
    /** для каждого символа шрифта горизонтальная координата сдвижки хранится в массиве */
    private static byte[][] glyphOffsetX;
    /** для каждого символа шрифта вертикальная координата сдвижки хранится в массиве */
    private static byte[][] glyphOffsetY;
    /** ширины символов */
    private static byte[][] glyphWidths;
    /** высота глифа буквы */
    private static byte[] glyphHeights;
    /** ширина заглушки для несуществующего глифа */
    private static byte[] defaultGlyphWidth;
    /** расстояние между двумя буквами */
    private static byte[] letterSpacing;
    private static String charMap;
    /** тексты */
    private static byte[][] texts;
    /** сдвижки индексы начала текста в байтовом массиве */
    private static short[][] textOffsets;

    // выравнивание текста
    /** left top */
    public static final int AA_LT   = 0;
    /** left center */
    public static final int AA_LC   = AA_LT + 4;
    /** left bottom */
    public static final int AA_LB   = AA_LC + 4;

    /** center top */
    public static final int AA_CT   = 1;
    /** center center */
    public static final int AA_CC   = AA_CT + 4;
    /** center bottom */
    public static final int AA_CB   = AA_CC + 4;

    /** right top */
    public static final int AA_RT   = 2;
    /** right center */
    public static final int AA_RC   = AA_RT + 4;
    /** right bottom */
    public static final int AA_RB   = AA_RC + 4;

    /**
     * Anchors keep the horizontal part in the low two bits and the vertical part above them, so
     * AA_CC is 5, with 5 & 3 = 1 and 5 >>> 2 = 1. Here 31 turns any non-negative size into 0 (left
     * or top), 1 halves it (center) and 0 keeps it whole (right or bottom). A part of 3 would
     * index past this array.
     */
    public static final int[] anchorShift = new int[] {
            0x1f, 0x01, 0x0
    };

    /**
     * These are markers inside text bytes. Read unsigned they are 255 and 254, past the glyph
     * table of any font with fewer than 254 glyphs. They therefore draw nothing and advance by the
     * default glyph width.
     */
    public static final byte TCHAR_SPACE = -1;
    public static final byte TCHAR_NEW_LINE = -2;

    public static byte[][] lang;
    public static int curLang = 0;

    /**
     * are loading necessary files and load fonts
     * @param _fileName name of loading files
     */
    public static final void loadFonts(String _fileName) {
        try {
            // читаем данные для первого шрифта
            DataInputStream dis = getFile(_fileName + "1.def");
            // The glyph count is one unsigned byte, so a font has at most 255 glyphs. The per-font
            // arrays below are sized by this count but written at indexes 0 and 1, so the first
            // font needs at least two glyphs.
            int fontQuantity = dis.readUnsignedByte();
            glyphOffsetX = new byte[2][fontQuantity];
            glyphOffsetY = new byte[2][fontQuantity];
            glyphWidths = new byte[2][fontQuantity];
            glyphHeights = new byte[fontQuantity];
            defaultGlyphWidth = new byte[fontQuantity];
            letterSpacing = new byte[fontQuantity];
            // The layout is the count, then X offsets, Y offsets and widths (count bytes each),
            // then one byte each for height, default width and spacing.
            glyphOffsetX[0] = readByteArray(dis, fontQuantity);
            glyphOffsetY[0] = readByteArray(dis, fontQuantity);
            glyphWidths[0] = readByteArray(dis, fontQuantity);
            glyphHeights[0] = dis.readByte();
            defaultGlyphWidth[0] = dis.readByte();
            letterSpacing[0] = dis.readByte();
            // The spacing byte is read to keep the stream in step, but the value used is always 0.
            letterSpacing[0] = 0;
            dis.close();

            // читаем данные для второго шрифта
            dis = getFile(_fileName + "2.def");
            fontQuantity = dis.readUnsignedByte();
            // These rows are replaced by arrays of the second file's length, so the two fonts may
            // differ in glyph count.
            glyphOffsetX[1] = readByteArray(dis, fontQuantity);
            glyphOffsetY[1] = readByteArray(dis, fontQuantity);
            glyphWidths[1] = readByteArray(dis, fontQuantity);
            glyphHeights[1] = dis.readByte();
            defaultGlyphWidth[1] = dis.readByte();
            letterSpacing[1] = dis.readByte();
            letterSpacing[1] = 0;
            dis.close();

            // читаем карту символов
            loadCharMap(_fileName + "1.map");

            // читаем изображения
            fontImages[0] = Image.createImage("/" + _fileName + "1.png");
            fontImages[1] = Image.createImage("/" + _fileName + "2.png");
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    /**
     * Loading charMap array
     * @param loadFile - file with data
     */
    private static final void loadCharMap(String loadFile) {
        DataInputStream dis = getFile(loadFile);
        int c, cc;
        char ccc;
        charMap = "";
        try {
            // After two skipped bytes, each byte pair is one 16-bit character with the low byte
            // first, so 0x41 0x00 gives 'A'.
            dis.skip(2);
            while(dis.available() > 0) {
                c = dis.read();
                cc = dis.read();

                c = ((cc & 0xFF) << 8) | (c & 0xFF);
                ccc = (char)c;
                charMap = charMap + ccc;
            }
            try {
                dis.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * @param text full name of file to open
     * @return open file
     */
    public static final DataInputStream getFile(String text) {
        // getResourceAsStream returns null for a missing resource. The stream is still built, and
        // its first read throws, which the callers catch.
        return new DataInputStream(Mid.ins.getClass().getResourceAsStream("/" + text));
    }

    /**
     * Прочитать из файла массив байт определённой длины
     * @param dis поток
     * @param count количество элементов
     * @return массив байт
     * @throws IOException
     */
    public static final byte[] readByteArray(DataInputStream dis, int count) throws IOException {
        byte[] res = new byte[count];
        dis.readFully(res);
        return res;
    }

    /**
     * Прочитать из файла массив коротких целых (short) определённой длины
     * @param count количество элементов
     * @return массив коротких целых
     */
    public static final short[] readShortArray(DataInputStream dis, int count) throws IOException {
        short[] res = new short[count];
        for (int c = 0; c < count; c++) {
            res[c] = dis.readShort();
        }
        return res;
    }

    /**
     * Render text by identifier in current language
     * @param g : Graphics
     * @param id : text identifier
     * @param xform : x coordinate
     * @param yform : y coordinate
     * @param anc : position anchor
     * @param font : number of font
     */
    public static final void renderText(Graphics g, int id, int xform, int yform, int anc, int font) {
        // Id -1 draws nothing; other negative ids are resolved by textByIndex.
        if(id != -1)
            renderText(g, textByIndex(id, curLang), xform, yform, anc, font);
    }

    /**
     * Render text by identifier in given language
     * @param g : Graphics
     * @param id : text identifier
     * @param xform : x coordinate
     * @param yform : y coordinate
     * @param anc : position anchor
     * @param langId identifier of language
     * @param font : number of font
     */
    public static final void renderText(Graphics g, int id, int xform, int yform, int anc, int langId, int font) {
        if(id != -1)
            renderText(g, textByIndex(id, langId), xform, yform, anc, font);
    }

    /**
     * Render text
     * @param g : Graphics
     * @param text : specifical text
     * @param xform : x coordinate
     * @param yform : y coordinate
     * @param anc : position anchor
     * @param font : number of font
     */
    public static final void renderText(Graphics g, byte[] text, int xform, int yform, int anc, int font) {
        renderText(g, text, 0, text.length, xform, yform, anc, font);
    }

    /**
     * Render text from parametered char array and position
     * @param g : Graphics
     * @param text : specifical text
     * @param textFrom : char start number
     * @param textTo : char stop number
     * @param xform : x coordinate
     * @param yform : y coordinate
     * @param anc : position anchor
     * @param font : number of font
     */
    public static final void renderText(Graphics g, byte[] text, int textFrom, int textTo, int xform, int yform, int anc, int font) {
        try {
            // The horizontal anchor needs the whole text width. The vertical anchor uses one glyph
            // height, since the text is drawn on a single line.
            if ((anc & 0x03) != 0) {
                xform += anchorOffset((anc & 0x03), textWidth(text, textFrom, textTo, font));
            }
            if ((anc >>> 2) != 0) {
                yform += anchorOffset((anc >>> 2), glyphHeights[font]);
            }
            for (int i = textFrom; i < textTo; i++) {
                xform += letterSpacing[font] + renderSymbol(g, text[i] & 0xFF, xform, yform, 0, font);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Each glyph sets its own clip, so the clip is reset to the full screen afterwards, even
        // when drawing failed.
        g.setClip(0, 0, Menu.W, Menu.H);
    }

    /**
     * Loading display texts from file to ram
     * @param _fileStart : common file name
     */
    public static final void loadTexts(String _fileStart) {
        int q = 0;
        // находим количество языков (файлов текстов)
        while (Menu.fileExist("/t" + q)) {
            q++;
        }
        // создаём массивы текстов и их смещений согласно числу языков
        textOffsets = new short[q][];
        texts = new byte[q][];
        for (int v = 0; v < q; v++) {
            DataInputStream dis;
            try {
                dis = getFile(_fileStart + v);
                // The layout is an unsigned short offset count, the offsets as big-endian shorts,
                // an unsigned short byte length, then the text bytes.
                textOffsets[v] = readShortArray(dis, dis.readUnsignedShort());
                texts[v] = readByteArray(dis, dis.readUnsignedShort());
                dis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Render symbol
     * @param g : Graphics
     * @param s : number key in table
     * @param _x : x coordinate
     * @param _y : y coordinate
     * @param anc : position anchor
     * @param font : number of font
     * @return int : symbol width
     */
    public static final int renderSymbol(Graphics g, int s, int _x, int _y, int anc, int font) {
        int sw = symbolWidth(s, font);
        if (s < glyphWidths[font].length) {
            byte sh = glyphHeights[font];
            int x = _x + anchorOffset((anc & 0x03), sw);
            int y = _y + anchorOffset((anc >>> 2), sh);
            // The whole glyph atlas is drawn shifted so that this glyph's atlas position lands on
            // x, y. The clip shows only the glyph cell.
            g.setClip(x, y, sw, sh);
            g.drawImage(fontImages[font], x - (glyphOffsetX[font][s] & 0xFF), y - (glyphOffsetY[font][s] & 0xFF), Graphics.TOP | Graphics.LEFT);
        }
        return sw;
    }

    /**
     * width of symbol in map
     * @param c : symbol
     * @param font : number of font
     * @return int
     */
    public static final int symbolWidth(int c, int font) {
        // Bytes arrive signed, and the mask turns -1 into 255, so markers and codes past the table
        // get the default width.
        int _c = c & 0xFF;
        return (_c >= glyphWidths[font].length ? defaultGlyphWidth[font] : glyphWidths[font][_c]);
    }

    /**
     * length of one text from langBuffer
     * @param id : text identifier
     * @param lang - number of language
     * @param font : number of font
     * @return int
     */
    public static final int textWidth(int id, int lang, int font) {
        return textWidth(texts[lang], textOffsets[lang][id], textOffsets[lang][id + 1], font);
    }

    /**
     * Count message length in pixels from unpacked text array
     * @param text : массив из байт - text for computing
     * @param beginId : char start number
     * @param endId : char stop number
     * @param font : number of font
     * @return int
     */
    public static final int textWidth(byte[] text, int beginId, int endId, int font) {
        int w = 0;
        if (beginId < endId) {
            byte s = letterSpacing[font];
            for (int i = beginId; i < endId; i++) {
                // Spacing follows every glyph and the last one is removed, so widths 5, 6, 7 with
                // spacing 1 give 20. An empty range gives 0.
                w += symbolWidth(text[i], font) + s;
            }
            w -= s;
        }
        return w;
    }

    /**
     * Height of text
     * @param font : number of font
     * @return int
     */
    public static final int textHeight(int font) {
        return glyphHeights[font];
    }

    /**
     * Offset for anchor selection
     * @param a = anchor
     * @param s = anchored size
     * @return negative offset: none, half of s or whole s
     */
    public static final int anchorOffset(int a, int s) {
        return -(s >>> anchorShift[a]);
    }

    /**
     * Get text by string ID
     * @param id ID of text
     * @param lang number of language
     * @return array of bytes with text
     */
    public static final byte[] textByIndex(int id, int lang) {
        byte[] t;
        if (id >= 0) {
            // Negative ids start as a single space marker. Only -2, -3 and -10 and below are
            // replaced, so -1 and -4 to -9 stay one blank.
            t = subArray(texts[lang], textIndex(id, lang), textLength(id, lang));
        } else {
            t = new byte[] { -1 };
        }

        switch (id) {
            case Data.T_VIBRA_UNIQ:
                byte[] vibra = subArray(texts[lang], textIndex(Data.T_OPTION_VIBRA, lang), textLength(Data.T_OPTION_VIBRA, lang));
                t = concatTexts(vibra, textByIndex((Data.isVibraOn ? Data.T_OPTION_ON : Data.T_OPTION_OFF), lang), TCHAR_SPACE);
                break;
            case Data.T_SOUND_UNIQ:
                byte[] sound = subArray(texts[lang], textIndex(Data.T_OPTION_SOUND, lang), textLength(Data.T_OPTION_SOUND, lang));
                t = concatTexts(sound, textByIndex((Data.isSoundOn ? Data.T_OPTION_ON : Data.T_OPTION_OFF), lang), TCHAR_SPACE);
                break;
            default:
                // id <= -10 означает название языка с номером (-id - 10)
                if (id <= -10) {
                    int i = 0 - id -10;
                    t = subArray(texts[i], textIndex(Data.T_LANGUAGE, i), textLength(Data.T_LANGUAGE, i));
                }
                break;
        }
        return t;
    }

    /**
     * Get text start offset
     * @param id ID of text
     * @param lang number of language
     * @return offset of text in byte array
     */
    public static final int textIndex(int id, int lang) {
        // Offsets are stored as shorts but read unsigned, so a language's text may run up to 65535
        // bytes.
        return textOffsets[lang][id] & 0xFFFF;
    }

    /**
     * Get text length
     * @param id ID of message from LangBuffer
     * @param lang number of language
     * @return size of array
     */
    public static final int textLength(int id, int lang) {
        // The last text of a language needs one more offset entry that marks its end.
        return textIndex(id + 1, lang) - textIndex(id, lang);
    }

    /**
     * @param source : big array
     * @param beginPosition : begin position in array
     * @param elementsQuantity : elements quantity
     * @return byte[]
     */
    public static byte[] subArray(byte[] source, int beginPosition, int elementsQuantity) {
        byte[] ret = new byte[elementsQuantity];
        System.arraycopy(source, beginPosition, ret, 0, ret.length);
        return ret;
    }

    /**
     * joins two texts with a separator between them
     * @param first array of bytes with first text
     * @param second array of bytes with second text
     * @param separator separator symbol
     * @return array of bytes object with concats
     */
    public final static byte[] concatTexts(byte[] first, byte[] second, byte separator) {
        byte[] ret = new byte[first.length + second.length + 1];
        System.arraycopy(first, 0, ret, 0, first.length);
        ret[first.length] = separator;
        System.arraycopy(second, 0, ret, first.length + 1, second.length);
        return ret;
    }

    /**
     * GET parsing text (of lan_buffer) for anchor
     * @param id of text
     * @param sw : width parsed area in pixels
     * @param font : number of font
     * @return array of indexes begins of rows
     */
    public static short[] parseText(int id, int sw, int font) {
        return parseText(texts[curLang], textOffsets[curLang][id], textOffsets[curLang][id + 1], sw, font);
    }

    /**
     * parsing large text for attach in display
     * (message of breaks and spaces)
     * @param rpText - text for parsing
     * @param parserStart - text start number
     * @param parserEnd - text end number
     * @param sw - width parsed area in pixels
     * @param font: number of font
     * @return array of indexes begins of rows
     */
    public static short[] parseText(byte[] rpText, int parserStart, int parserEnd, int sw, int font) {
        // This resets the menu scroll position, even when null is returned.
        Menu.scroll = 0;
        if (rpText == null || sw == 0) return null;
        int np = 0;
        int cp = parserStart;
        int smc = parserStart;
        // Each newline adds at most two entries, each space one, and the end at most two, so 2n +
        // 2 covers n bytes.
        int[] res = new int[2 * (parserEnd - parserStart) + 2];
        int i = parserStart;
        for (; i < parserEnd; i++) {
            if (rpText[i] == TCHAR_NEW_LINE) {
                if (textWidth(rpText, cp, i, font) >= sw) {
                    res[np++] = cp;
                    res[np++] = smc + 1;
                } else {
                    res[np++] = cp;
                }
                cp = i + 1;
                smc = i + 1;
            } else if (rpText[i] == TCHAR_SPACE) {
                if (textWidth(rpText, cp, i, font) >= sw) {
                    res[np++] = cp;
                    cp = smc + 1;
                }
                smc = i;
            }
        }
        if (textWidth(rpText, cp, i, font) >= sw) {
            res[np++] = cp;
            res[np++] = smc + 1;
        } else {
            res[np++] = cp;
        }
        short[] result = new short[np + 1];
        for (int k = 0; k < np; k++) {
            result[k] = (short) res[k];
        }
        // The closing entry lets row k be drawn from result[k] to result[k + 1]. Indexes are
        // narrowed to short, so they must stay below 32768.
        result[np] = (short) parserEnd;
        return result;
    }

    /**
     * SET parser text for anchor (used lang_buffer)
     * @param g : Graphics
     * @param parse : array of indexes begins of rows
     * @param cnf : first visible row
     * @param range: position region of output string
     * @param anc : selected anchor for output
     * @param font : number of font
     * @return cnf
     */
    public static int renderParseText(Graphics g, short[] parse, int cnf, int[] range, int anc, int font) {
        return renderParseText(g, texts[curLang], parse, cnf, range, anc, font);
    }

    /**
     * output parsing large text use attach with included text arg
     * @param g : Graphics
     * @param s : text
     * @param parse : array of indexes begins of rows
     * @param cnf : first visible row
     * @param range : position region of output string
     * @param a : selected anchor for output
     * @param font : number of font
     * @return first visible row after scrolling
     */
    public static int renderParseText(Graphics g, byte[] s, short[] parse, int cnf, int[] range, int a, int font) {
        if (parse == null || s == null) {
            return cnf;
        }
        /** количество видимых на экране строк */
        int vp = (range[3] - range[1]) / FontText.textHeight(font);
        // parse.length - 1 is the row count, and suf centers the drawn rows: a height of 100 with
        // 3 rows of 20 gives (100 - 60) / 2 = 20.
        int suf = (range[3] - range[1] - (Math.min(vp, parse.length - 1) * FontText.textHeight(font))) / 2;

        // прокрутка клавишами вверх/вниз
        if (Menu.keys[Menu.UP]) {
            if (cnf > 0) {
                cnf--;
            }
            if (cnf < 0) {
                cnf = 0;
            }
        } else if (Menu.keys[Menu.DOWN]) if (parse.length > vp) {
            if (cnf < parse.length - 1 - vp) {
                cnf++;
            }
            if (vp > parse.length) {
                cnf = 0;
                vp = parse.length - 1 - vp;
            }
        }

        if (cnf < 0) {
            cnf = 0;
        }

        int i = cnf;
        while (i < cnf + vp) {
            if (i + 1 < parse.length) {
                int xc = (range[2] + range[0]) / 2;
                int yc = suf + range[1] + FontText.textHeight(font) * (i - cnf);
                if (a == 0) {
                    xc = range[0] + 2;
                    yc = range[1] + FontText.textHeight(font) * (i - cnf);
                } else if (a == 2) {
                    xc = range[2] - 3;
                    yc = range[1] + FontText.textHeight(font) * (i - cnf);
                } else {
                    // Any anchor other than 0 or 2 is drawn centered at the top of each row, with
                    // the block centered by suf. Left and right use 2 and 3 pixel insets.
                    a = 1;
                }
                FontText.renderText(g, s, parse[i], parse[i + 1], xc, yc, a, font);
            }
            i++;
        }
        return cnf;
    }

    /**
     * converts a string into glyph indexes using the char map
     * @param pod : source string
     * @return byte[]
     */
    public static final byte[] stringToByte(String pod) {
        // A glyph index is the number of '\n' before the match in charMap, so all characters on
        // one map line share a glyph: in "a\nbB" both 'b' and 'B' give 1. Unmapped characters and
        // '\r' become spaces. Before the map is loaded the lookup throws, and the remaining bytes
        // stay 0.
        byte[] p = new byte[pod.length()];
        try {
            label:
            for (int i = 0; i < pod.length(); i++) {
                byte dec = 0;
                if (pod.charAt(i) == ' ') {
                    p[i] = TCHAR_SPACE;
                } else if (pod.charAt(i) == '\n') {
                    p[i] = TCHAR_NEW_LINE;
                } else if (pod.charAt(i) != '\r') {
                    for (int j = 0; j < charMap.length(); j++) {
                        if (charMap.charAt(j) == '\n') {
                            dec++;
                        }
                        if (charMap.charAt(j) == pod.charAt(i)) {
                            p[i] = dec;
                            continue label;
                        } else {
                            p[i] = TCHAR_SPACE;
                        }
                    }
                } else {
                    p[i] = TCHAR_SPACE;
                }
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        return p;
    }

    /**
     * @return number of loaded languages
     */
    public static int getLangCount() {
        // This throws until loadTexts has run.
        return textOffsets.length;
    }

}
