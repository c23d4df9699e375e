// cheat codes typed as digits on the map
public class Cheat {

    /** sets the money of every territory of the player whose turn it is to 100000 */
    public static final int CODE_MONEY = 741963;
    /** wins the level */
    public static final int CODE_WIN = 369147;

    /** the last six digits typed */
    public static int typed = 0;

    public static void loadCheats() {
        typed = 0;
    }

    public static void addInt(int n) {
        // Keeps only the last six digits. After 741963, typing 5 gives 419635.
        typed = (typed * 10 + n) % 1000000;
    }

    public static void actionCheat() {
        if (typed == CODE_MONEY) {
            // Only the territories of the player whose turn it is.
            for (int t = 0; t < Players.players[Players.turns].num_of_territories; t++) {
                Players.players[Players.turns].money[t] = 100000;
            }
        } else if (typed == CODE_WIN) {
            Game.STAGE = Data.STAGE_AFTER;
            Menu.parsed = FontText.parseText(Data.T_BRIF_1 + (Game.LEV << 1), Hud.paper.getWidth() - 40, FontText.font_small_id);
        }
    }
}
