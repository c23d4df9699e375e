/*
 * Keeps the position of every capital in two parallel arrays and mirrors each one onto the map
 * grids: obj_type marks the hex as a capital, and obj_number holds its index in X and Y. Inserting
 * or removing an entry shifts the entries after it and rewrites their obj_number, so the arrays
 * and the grids stay in step. create(x, y) and destroy also tell TurnCounter, while the index form
 * of create and rebuild do not. drawOne draws a capital only when it lies in the view around the
 * cursor hex.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// the capital of a territory: one in each territory of two or more hexes
public class Capital {

    public static Image[] capitalIm;

    public static int number = 0;

    public static int[] X = new int[100];
    public static int[] Y = new int[100];

    public static void loadImages() {
        // Slots follow the race values 0 to 3, because drawOne picks the image by the race on the
        // capital's hex.
        capitalIm = new Image[4];
        try {
            capitalIm[0] = Image.createImage("/h_capital.png");
            capitalIm[1] = Image.createImage("/o_capital.png");
            capitalIm[2] = Image.createImage("/e_capital.png");
            capitalIm[3] = Image.createImage("/u_capital.png");
        } catch (Exception e) { e.printStackTrace(); }
    }

    public static void reset() {
        number = 0;
    }

    public static void create(int x, int y) {
        TurnCounter.createCapital();
        // Appends at the end, so no existing entry moves.
        create(number, x, y);
    }

    // inserts a capital at position index (undo); records nothing
    public static void create(int index, int x, int y) {
        // Shifts entries at index and above up by one, from the top down. Example: number 3, index
        // 1 gives number 4, slot 2 moves to 3, slot 1 moves to 2, and the new capital takes slot
        // 1.
        index = Math.min(index, number);
        number++;
        for (int i = number - 1; i > index; i--) {
            X[i] = X[i - 1];
            Y[i] = Y[i - 1];
            Map.obj_number[Y[i]][X[i]] = i;
        }
        X[index] = x;
        Y[index] = y;
        Map.obj_type[y][x] = Map.obj_capital;
        Map.obj_number[y][x] = index;
    }

    public static void destroy(int index) {
        TurnCounter.destroyCapital(index);
        remove(index);
    }

    private static void remove(int index) {
        // The removed hex keeps its old obj_number, but its type no longer says capital.
        Map.obj_type[Y[index]][X[index]] = Map.obj_none;
        for (int i = index; i < number - 1; i++) {
            X[i] = X[i + 1];
            Y[i] = Y[i + 1];
            // The moved hex held i + 1 and must now hold i.
            Map.obj_number[Y[i]][X[i]]--;
        }
        number--;
    }

    // after a race's territories are rebuilt: exactly one capital in each of its territories of two or more hexes
    public static void rebuild(int race) {
        // Each territory has at least one hex, so territory ids stay below the hex count and this
        // length covers any id.
        int[] size = new int[Map.race.length * Map.race[0].length];
        boolean[] held = new boolean[size.length];
        for (int i = 0; i < Map.race.length; i++)
            for (int j = 0; j < Map.race[0].length; j++)
                if (Map.race[i][j] == race) size[Map.territory[i][j]]++;
        // a second one (territories joined) or one in a single hex goes
        for (int c = 0; c < number; c++) {
            if (Map.race[Y[c]][X[c]] != race) continue;
            int t = Map.territory[Y[c]][X[c]];
            // c-- makes the loop check next the entry that remove just shifted into slot c.
            if (size[t] < 2 || held[t]) remove(c--);
            else held[t] = true;
        }
        // a territory without one gets it on a free hex
        for (int i = 0; i < Map.race.length; i++)
            for (int j = 0; j < Map.race[0].length; j++) {
                int t = Map.territory[i][j];
                if (Map.race[i][j] == race && size[t] > 1 && !held[t] && Map.obj_type[i][j] == Map.obj_none) {
                    // The first free hex in row order. A territory whose hexes all hold objects
                    // gets no capital.
                    create(number, j, i);
                    held[t] = true;
                }
            }
    }

    public static void drawOne(Graphics g, int index) {
        if (X[index] > Map.activeHexX + Map.local_map_width / 2 || X[index] < Map.activeHexX - Map.local_map_width / 2 ||
                Y[index] > Map.activeHexY + Map.local_map_height / 2 || Y[index] < Map.activeHexY - Map.local_map_height / 2)
            return;
        // Columns are two half-widths apart and rows three half-heights apart, because hex rows
        // overlap.
        int x = Game.W / 2 + 2 * Map.hex_half_widht_local * (X[index] - Map.activeHexX);
        int y = Game.H / 2 + 3 * Map.hex_half_height_local * (Y[index] - Map.activeHexY);
        // Odd rows sit half a hex to the right of even ones. Example: cursor on row 4 and capital
        // on row 5 gives a difference of 1 and an odd row, so x moves right by one half-width.
        if ((Y[index] - Map.activeHexY) % 2 != 0)
            x += (Y[index] % 2 == 0) ? -Map.hex_half_widht_local : Map.hex_half_widht_local;
        g.drawImage(capitalIm[Map.race[Y[index]][X[index]]], x, y, Graphics.HCENTER | Graphics.VCENTER);
    }
}
