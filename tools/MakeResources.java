/*
 * Writes the files the game loads into src/main/resources: two bitmap fonts with their .def
 * metrics, one glyph map, an encoded text table, flat-colour PNG placeholders and a silent MIDI
 * track. main calls each writer once; they share only the OUT prefix and CHARS. The font tables,
 * f1.map and the text encoding all index glyphs by position in CHARS, so that string's order ties
 * the three outputs together. OUT and tools/texts.txt are relative paths, so the working directory
 * must be the project folder.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Makes the files that the game reads from src/main/resources: the fonts (f1, f2), the texts (t0)
 * from tools/texts.txt, blank placeholder images (one flat colour each) and a silent 0.mid.
 * Run from the project's folder: java tools/MakeResources.java
 */
public class MakeResources {

    /**
     * Every output name is appended straight to this, so it must keep its trailing slash.
     */
    static final String OUT = "src/main/resources/";

    /** the glyphs of both fonts, in the order of f1.map */
    static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789.,:;!?-'\"()/+%*#=";

    public static void main(String[] args) throws Exception {
        font("f1", 12, 0xF0E6C8);
        font("f2", 10, 0x3E2918);
        // Only f1.map is written; its lines follow CHARS, the same order as the .def tables of
        // both fonts.
        charMap();
        texts();
        images();
        midi();
    }

    static int glyphWidth(char c, int height) {
        // Three width classes: narrow glyphs get a quarter of the height, wide ones three
        // quarters, the rest half, so height 12 gives 3, 9 and 6, and height 10 gives 2, 7 and 5.
        int w = "iIl.,:;!'|1()".indexOf(c) >= 0 ? height / 4 : "MWmw%#".indexOf(c) >= 0 ? height * 3 / 4 : height / 2;
        // Keeps a glyph at least 2 pixels wide for very small heights.
        return Math.max(w, 2);
    }

    /** .def: count, x-offsets, y-offsets, widths, glyph height, missing glyph width, letter spacing */
    static void font(String name, int height, int rgb) throws Exception {
        // Glyphs sit in a grid of square cells, 16 to a row: the 79 characters of CHARS fill 5
        // rows, so the f1 sheet is 192 by 60 and the f2 sheet 160 by 50.
        int n = CHARS.length(), perRow = 16, cell = height;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(n);
        // Each offset is written as one byte; for glyph 17 at height 12 this gives x 12 and y 12,
        // and the largest x, 180, still fits.
        for (int i = 0; i < n; i++) out.writeByte(i % perRow * cell);
        for (int i = 0; i < n; i++) out.writeByte(i / perRow * height);
        for (int i = 0; i < n; i++) out.writeByte(glyphWidth(CHARS.charAt(i), height));
        out.writeByte(height);
        // Width of a glyph missing from the map: 4 for f1, 3 for f2.
        out.writeByte(height / 3);
        out.writeByte(1);
        Files.write(Paths.get(OUT + name + ".def"), bytes.toByteArray());
        // The sheet is one solid fill, so every glyph cell is a filled block of the font's colour.
        png(name, perRow * cell, (n + perRow - 1) / perRow * height, rgb, 255, false);
    }

    /** .map: two bytes, then UTF-16LE characters, one line a glyph */
    static void charMap() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // 0xFF 0xFE is the UTF-16 little-endian byte order mark.
        bytes.write(0xFF);
        bytes.write(0xFE);
        // split("") yields one string per character, so each glyph lands on its own line.
        String lines = String.join("\n", CHARS.split(""));
        bytes.write(lines.getBytes(StandardCharsets.UTF_16LE));
        Files.write(Paths.get(OUT + "f1.map"), bytes.toByteArray());
    }

    /** t0: count of offsets, the offsets, length, then glyph indexes (-1 a space, -2 a new line) */
    static void texts() throws Exception {
        List<String> texts = new ArrayList<>();
        StringBuilder cur = null;
        for (String line : Files.readAllLines(Paths.get("tools/texts.txt"), StandardCharsets.UTF_8)) {
            // A line "= N" starts text N; any lines before the first header are ignored.
            if (line.startsWith("= ")) {
                if (cur != null) texts.add(cur.toString().trim());
                // Headers must count up from 0 with no gaps, since a text's position in the list
                // is its number.
                if (Integer.parseInt(line.substring(2).trim()) != texts.size())
                    throw new IllegalStateException("text " + texts.size() + " missing before " + line);
                cur = new StringBuilder();
            } else if (cur != null) {
                // Inner line breaks are kept so they encode as -2; trim drops the ones at both
                // ends.
                cur.append(line).append('\n');
            }
        }
        texts.add(cur.toString().trim());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // One more than the number of texts, because the end offset written below closes the last
        // text.
        out.writeShort(texts.size() + 1);
        for (String t : texts) {
            out.writeShort(body.size());
            for (char c : t.toCharArray()) {
                // write(int) keeps the low 8 bits, so a space is stored as 0xFF and a new line as
                // 0xFE; "Hi you" becomes 7, 34, 0xFF, 50, 40, 46.
                if (c == ' ') body.write(-1);
                else if (c == '\n') body.write(-2);
                else if (CHARS.indexOf(c) < 0) throw new IllegalStateException("no glyph for '" + c + "' in: " + t);
                else body.write(CHARS.indexOf(c));
            }
        }
        // The end offset of the last text.
        out.writeShort(body.size());
        // The same value again, as the body length that precedes the glyph bytes.
        out.writeShort(body.size());
        body.writeTo(out);
        Files.write(Paths.get(OUT + "t0"), bytes.toByteArray());
    }

    static void images() throws Exception {
        // menus and loading
        png("splash", 176, 220, 0x3E2918);
        // Three greys, 0x707070, 0x909090 and 0xB0B0B0; adding 0x20 to each channel twice never
        // carries into the next one.
        for (int i = 0; i < 3; i++) png("l" + i, 120, 60, 0x707070 + 0x202020 * i);
        png("0", 40, 40, 0x3E2918);
        png("hud_bg", 176, 220, 0x3E2918);
        png("hud_button", 120, 20, 0x3B3B3A);
        png("hud_button_active", 120, 20, 0x898A8A);
        for (String s : new String[] {"left", "middle", "right"}) {
            png("hud_header_" + s, 8, 24, 0x3B3B3A);
            png("hud_soft_" + s, 8, 24, 0x000000);
        }
        // the map's frame and buttons
        png("hud_left_up", 8, 30, 0x3B3B3A);
        png("hud_middle_up", 8, 30, 0x3B3B3A);
        png("hud_right_up", 8, 30, 0x3B3B3A);
        png("hud_left", 4, 20, 0x3B3B3A);
        png("hud_right", 4, 20, 0x3B3B3A);
        png("hud_left_down", 30, 24, 0x000000);
        png("hud_right_down", 30, 24, 0x000000);
        png("hud_soft_okay", 30, 24, 0x000000);
        png("hud_map_on", 30, 24, 0x898A8A);
        png("hud_map_off", 30, 24, 0x576270);
        String[] icons = {"kazna", "dohod", "rashod", "balance", "character_lvl", "build_lvl", "potreblenie", "raspustit"};
        int[] iconColors = {0xFFD700, 0x40C040, 0xC04040, 0x4080C0, 0xC0C0C0, 0x808080, 0xC08040, 0x804080};
        for (int i = 0; i < icons.length; i++) png("hud_" + icons[i], 8, 8, iconColors[i]);
        png("paper", 160, 185, 0xE8D8A8);
        png("hud_arrow_up", 12, 12, 0x898A8A);
        png("hud_arrow_down", 12, 12, 0x898A8A);
        png("s_up", 12, 12, 0x898A8A);
        png("s_down", 12, 12, 0x898A8A);
        // hexes and water
        String[] hexes = {"h", "o", "e", "u", "n"};
        int[] raceColors = {0xAFA48B, 0xCE9D50, 0x8EB410, 0x8C7181, 0x576270};
        // Hexes are 40 by 46 with a semi-opaque highlight; the level-4 prefixes here are "u" and
        // "n", unlike units and towers.
        for (int i = 0; i < hexes.length; i++) png(hexes[i] + "_hex", 40, 46, raceColors[i], 255, true);
        png("obvodka_hexa", 40, 46, 0xFFFF00, 96, true);
        png("t_water", 20, 20, 0x1E4A8C);
        for (String s : new String[] {"wat_left", "wat_right", "wat_down_left", "wat_down_right"}) png(s, 2, 2, 0x1E4A8C);
        // units: [race][level] frames, a larger figure for a higher level
        String[][] units = {
                {"h_krestyanin", "h_alebard", "h_paladin", "h_grifon"},
                {"o_gromila", "o_berserk", "o_naezdnik", "o_zmey"},
                {"e_razvedchik", "e_luchnik", "e_rainger", "e_krylataya_deva"},
                {"n_upyr", "n_skelet", "n_vedma", "n_vsadnik"}};
        int[][] frames = {{3, 3, 3, 4}, {4, 3, 3, 3}, {3, 3, 4, 4}, {4, 2, 3, 3}};
        int[] unitColors = {0x1C3C8C, 0x5C2A0A, 0x0A4A1A, 0x2A0A3A};
        // A unit of level l is 10+2l by 14+2l pixels, from 10 by 14 at level 0 to 16 by 20 at
        // level 3.
        for (int r = 0; r < 4; r++)
            for (int l = 0; l < 4; l++)
                for (int f = 1; f <= frames[r][l]; f++) png(units[r][l] + "_" + f, 10 + 2 * l, 14 + 2 * l, unitColors[r]);
        png("shadow_small", 12, 4, 0x000000);
        png("shadow_big", 16, 6, 0x000000);
        // towers: [race][level] and their animation frames
        String[] prefix = {"h", "o", "e", "u"};
        // A count of 0 writes no animation frames for that tower level.
        int[][] towerFrames = {{6, 0, 0}, {6, 0, 3}, {2, 8, 3}, {4, 5, 2}};
        for (int r = 0; r < 4; r++)
            for (int l = 0; l < 3; l++) {
                png(prefix[r] + "_lvl" + (l + 1), 16 + 2 * l, 20 + 4 * l, 0x505050);
                for (int f = 1; f <= towerFrames[r][l]; f++) png(prefix[r] + "_lvl" + (l + 1) + "_anim" + f, 4, 4, 0xFF8000);
            }
        // capitals, gold, trees, graves, goblins, dying units
        for (int r = 0; r < 4; r++) png(prefix[r] + "_capital", 20, 20, 0xD02020);
        png("gold", 12, 12, 0xFFD700);
        for (int f = 1; f <= 5; f++) png("gold_anim" + f, 4, 4, 0xFFFFA0);
        for (int r = 0; r < 4; r++) png(prefix[r] + "_tree", 12, 20, 0x0F5F1F);
        // Graves are made for the first three prefixes only.
        for (int r = 0; r < 3; r++) png(prefix[r] + "_mogila", 10, 14, 0x909090);
        for (int f = 1; f <= 4; f++) png("goblin_" + f, 12, 14, 0xFF5000);
        for (int f = 1; f <= 8; f++) png("death_" + f, 16, 16, 0x202020);
    }

    static void png(String name, int w, int h, int rgb) throws Exception {
        png(name, w, h, rgb, 255, false);
    }

    /** a blank placeholder: one flat colour, as a rectangle or a pointy-top hexagon */
    static void png(String name, int w, int h, int rgb, int alpha, boolean hexagon) throws Exception {
        BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = im.createGraphics();
        // The 24-bit colour is split into its red, green and blue bytes and combined with the
        // given alpha.
        g.setColor(new Color(rgb >> 16 & 0xFF, rgb >> 8 & 0xFF, rgb & 0xFF, alpha));
        // Pointy-top hexagon through the top and bottom centres and the side points at a quarter
        // and three quarters of the height; for 40 by 46 these are (20,0), (40,11), (40,34),
        // (20,46), (0,34), (0,11).
        if (hexagon) g.fillPolygon(new Polygon(new int[] {w / 2, w, w, w / 2, 0, 0}, new int[] {0, h / 4, h * 3 / 4, h, h * 3 / 4, h / 4}, 6));
        else g.fillRect(0, 0, w, h);
        g.dispose();
        ImageIO.write(im, "png", new File(OUT + name + ".png"));
    }

    /** 0.mid: the menu music, silent: one track that only waits 30 seconds */
    static void midi() throws Exception {
        // Header: format 0, one track, 96 ticks per quarter note. The track's delta 0xAD 0x00 is a
        // variable-length number, 45 × 128 = 5760 ticks, i.e. 60 quarter notes; at the default
        // tempo of 120 beats a minute that is 30 seconds, then FF 2F 00 ends the track.
        byte[] mid = {
                'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 96,
                'M', 'T', 'r', 'k', 0, 0, 0, 5, (byte) 0xAD, 0x00, (byte) 0xFF, 0x2F, 0x00};
        Files.write(Paths.get(OUT + "0.mid"), mid);
    }
}
