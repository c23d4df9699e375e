/*
 * Checks the game rules by calling the game's own classes directly, on tiny maps written as text
 * and loaded into level LEV's slot. Cursor moves, key5 presses and local menu actions stand in for
 * the player's input, and key0 ends a turn so that the computer plays. assertCapitals checks,
 * after changes, the invariant that Capital keeps between its arrays and the map grids. @Before
 * saves level LEV's map, objects and player race, and @After puts them back, because load replaces
 * those shared static arrays.
 */
import java.util.Arrays;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The rules, played through the game's own classes on maps loaded by Map.loadMap, with the game at its main menu. */
public class RulesTest {

    /**
     * Level slot taken over by load, then restored after each test.
     */
    static final int LEV = 3;
    int[][] race, objects;
    int playerRace;

    @Before
    public void atTheMainMenu() throws Exception {
        Host.mainMenu();
        // Keeps the originals so that restoreTheLevel can put them back.
        race = MapsInit.race[LEV];
        objects = MapsInitObj.gold_tree_goblin[LEV];
        playerRace = MapsInitObj.player_race[LEV];
    }

    @After
    public void restoreTheLevel() {
        MapsInit.race[LEV] = race;
        MapsInitObj.gold_tree_goblin[LEV] = objects;
        MapsInitObj.player_race[LEV] = playerRace;
    }

    /**
     * Loads a map of the test's own as level LEV, the player playing Humans. A cell is the race
     * (H O E U, . no one, ~ water) and the object (- none, g gold, t tree, b goblin, u unit, T tower).
     */
    static void load(String... rows) {
        // Builds the race and object grids for the level, one array per text row.
        int[][] r = new int[rows.length][], o = new int[rows.length][];
        for (int i = 0; i < rows.length; i++) {
            // Cells are split on runs of spaces, so rows may line up with extra spaces.
            String[] cells = rows[i].trim().split(" +");
            r[i] = new int[cells.length];
            o[i] = new int[cells.length];
            for (int j = 0; j < cells.length; j++) {
                // Water gets race 100. The letters map to their place in "HOEU.", so '.' becomes
                // 4.
                r[i][j] = cells[j].charAt(0) == '~' ? 100 : "HOEU.".indexOf(cells[j].charAt(0));
                // Objects map to their place in "-gtbuT": none 0, gold 1, tree 2, goblin 3, unit
                // 4, tower 5.
                o[i][j] = "-gtbuT".indexOf(cells[j].charAt(1));
            }
        }
        MapsInit.race[LEV] = r;
        MapsInitObj.gold_tree_goblin[LEV] = o;
        MapsInitObj.player_race[LEV] = Data.HUMAN;
        Game.LEV = LEV;
        // loadMap builds territories, players and capitals from the grids just set.
        Map.loadMap();
        // Stage 0 is play, so key and menu actions take effect.
        Game.STAGE = 0;
    }

    static Player player(int race) {
        // Returns null when the race has no player on this map.
        for (int i = 0; i < Players.num_of_players; i++) if (Players.players[i].race == race) return Players.players[i];
        return null;
    }

    static Player human() {
        return player(Data.HUMAN);
    }

    /** the unit on (x, y) at the given level tries to move to (toX, toY): pick with 5, then 5 on the target */
    static void move(int x, int y, int level, int toX, int toY) {
        // Sets the unit's strength before it is picked, so each call decides what it can beat.
        Unit.level[Map.obj_number[y][x]] = level;
        select(x, y);
        Players.key5();
        select(toX, toY);
        Players.key5();
        // Cleared after both presses, so each call starts with no unit held, whether or not the
        // target accepted the unit.
        Unit.took = false;
    }

    static void select(int x, int y) {
        Map.activeHexX = x;
        Map.activeHexY = y;
    }

    /** each territory of two or more hexes holds exactly one capital, on its own hex (unless no hex is free for it); others none */
    static void assertCapitals() {
        int found = 0;
        for (int p = 0; p < Players.num_of_players; p++) {
            Player pl = Players.players[p];
            for (int t = 0; t < pl.num_of_territories; t++) {
                int n = 0;
                // Counts the capitals standing on this player's territory t.
                for (int c = 0; c < Capital.number; c++) {
                    if (Map.race[Capital.Y[c]][Capital.X[c]] == pl.race && Map.territory[Capital.Y[c]][Capital.X[c]] == t) n++;
                }
                boolean free = false;
                // Whether any hex of the territory has no object, so that rebuild could have
                // placed a capital there.
                for (int h = 0; h < pl.num_of_hexes[t]; h++) free |= Map.obj_type[pl.terrotiry_y[t][h]][pl.terrotiry_x[t][h]] == Map.obj_none;
                // One is expected for a territory of two or more hexes that has a free hex or
                // already a capital, and none otherwise.
                assertEquals(pl.num_of_hexes[t] > 1 && (free || n > 0) ? 1 : 0, n);
                found += n;
            }
        }
        // Every capital lies in some player's territory.
        assertEquals(Capital.number, found);
        for (int c = 0; c < Capital.number; c++) {
            assertEquals(Map.obj_capital, Map.obj_type[Capital.Y[c]][Capital.X[c]]);
            // The grid and the arrays agree, as Capital.create and remove keep them.
            assertEquals(c, Map.obj_number[Capital.Y[c]][Capital.X[c]]);
        }
    }

    @Test
    public void everyLevelLoadsAndTheComputerPlaysItsTurns() {
        for (int lev = 0; lev < MapsInit.race.length; lev++) {
            Game.LEV = (byte) lev;
            Map.loadMap();
            assertEquals(MapsInitObj.player_race[lev], Players.players[Players.turns].race);
            assertTrue(Players.num_of_players >= 2);
            assertEquals(MapsInitObj.player_race[lev], Map.race[Map.activeHexY][Map.activeHexX]);
            assertCapitals();
            // Stops early once the level changes, since the loop checks the same level.
            for (int round = 0; round < 3 && Game.LEV == lev; round++) {
                // Ends the turn: the computer players play until the player's turn comes back.
                Players.key0();
                assertEquals(MapsInitObj.player_race[Game.LEV], Players.players[Players.turns].race);
                assertCapitals();
            }
        }
    }

    @Test
    public void unitsMoveWithinTheirTerritoryAndTakeHexesNextToIt() {
        load("H- H- .- .g",
             "Hu H- .- .-",
             "~~ ~~ O- O-");
        int unit = Map.obj_number[1][0];
        // A move inside its own territory keeps the unit active.
        move(0, 1, 0, 1, 1);
        assertEquals(1, Unit.X[unit]);
        assertTrue(Unit.is_active[unit]);
        // Hex (3, 0) is not next to the territory, so it stays with no one (4).
        move(1, 1, 0, 3, 0);
        assertEquals(4, Map.race[0][3]);
        // Taking a hex next to the territory uses up the unit's move.
        move(1, 1, 0, 2, 0);
        assertEquals(Data.HUMAN, Map.race[0][2]);
        assertFalse(Unit.is_active[unit]);
        // An inactive unit cannot move again.
        move(2, 0, 0, 3, 0);
        assertEquals(4, Map.race[0][3]);

        Unit.is_active[unit] = true;
        int money = human().money[Map.territory[0][2]];
        // A hex with gold can be taken, which removes the gold and pays at least
        // MONEY_INCOME_FROM_GOLD into the territory that now holds it.
        move(2, 0, 0, 3, 0);
        assertEquals(Data.HUMAN, Map.race[0][3]);
        assertEquals(0, Gold.number);
        assertTrue(human().money[Map.territory[0][3]] >= money + Data.MONEY_INCOME_FROM_GOLD);
    }

    @Test
    public void capitalsTowersAndUnitsGuardTheirHexAndTheHexesNextToIt() {
        String[] map = {
                "H- H- H- H- H- H-",
                "Hu Hu .- Hu .- Hu",
                "O- O- O- OT O- Ou",
                "O- O- O- O- O- O-"};
        load(map);
        // Level 0 is held off here and level 1 takes the same hex.
        move(1, 1, 0, 1, 2);
        assertEquals(Data.ORC, Map.race[2][1]);
        move(1, 1, 1, 1, 2);
        assertEquals(Data.HUMAN, Map.race[2][1]);

        load(map);
        // A level 1 tower on (3, 2) guards (2, 2), so a level 1 unit fails and a level 2 unit
        // wins.
        Tower.level[Map.obj_number[2][3]] = 1;
        move(1, 1, 1, 2, 2);
        assertEquals(Data.ORC, Map.race[2][2]);
        move(1, 1, 2, 2, 2);
        assertEquals(Data.HUMAN, Map.race[2][2]);

        load(map);
        int units = Unit.number;
        // The orc unit on (5, 2) holds off a level 2 unit. A level 3 unit takes the hex and the
        // orc unit goes, one fewer unit.
        move(5, 1, 2, 5, 2);
        assertEquals(Data.ORC, Map.race[2][5]);
        move(5, 1, 3, 5, 2);
        assertEquals(Data.HUMAN, Map.race[2][5]);
        assertEquals(units - 1, Unit.number);
        assertCapitals();
    }

    @Test
    public void capitalsFollowTerritoriesThatAreTakenSplitAndJoined() {
        load("H- H- Hu H- H-",
             "O- O- O- O- O-",
             "~~ ~~ ~~ ~~ ~~");
        // The orcs' capital went to their first free hex in row order, (0, 1).
        assertEquals(Map.obj_capital, Map.obj_type[1][0]);
        // A level 3 unit takes the orc capital's hex, so the orcs need a new one.
        move(2, 0, 3, 0, 1);
        assertEquals(Data.HUMAN, Map.race[1][0]);
        assertCapitals();
        Unit.is_active[Map.obj_number[1][0]] = true;
        // Taking (2, 1) splits the orcs' row into a single hex, which gets no capital, and the
        // pair (3, 1) and (4, 1), which gets one.
        move(0, 1, 3, 2, 1);
        assertEquals(2, player(Data.ORC).num_of_territories);
        assertCapitals();

        load("H- Hu .- H- H-",
             "H- ~~ ~~ ~~ H-",
             "~~ ~~ ~~ O- O-");
        assertEquals(2, human().num_of_territories);
        // Taking (2, 0) joins the two human territories, and rebuild removes the second capital.
        move(1, 0, 0, 2, 0);
        assertEquals(1, human().num_of_territories);
        assertCapitals();
    }

    @Test
    public void undoTakesBackACaptureAndWhatItChanged() {
        load("H- Hu H- H-",
             "O- O- O- O-",
             "~~ ~~ O- O-");
        int[][] before = new int[3][];
        for (int i = 0; i < 3; i++) before[i] = Map.race[i].clone();
        // Keeps only the entries in use, since the arrays hold 100 slots.
        int[] capitalsX = Arrays.copyOf(Capital.X, Capital.number), capitalsY = Arrays.copyOf(Capital.Y, Capital.number);
        int humanMoney = human().money[0], orcMoney = player(Data.ORC).money[0];
        int unit = Map.obj_number[0][1];

        move(1, 0, 1, 0, 1);
        assertEquals(Data.HUMAN, Map.race[1][0]);
        // One undo must restore the map, the unit's place and move, the capitals and both
        // treasuries.
        TurnCounter.undo();

        for (int i = 0; i < 3; i++) assertArrayEquals(before[i], Map.race[i]);
        assertEquals(1, Unit.X[unit]);
        assertEquals(0, Unit.Y[unit]);
        assertTrue(Unit.is_active[unit]);
        assertArrayEquals(capitalsX, Arrays.copyOf(Capital.X, Capital.number));
        assertArrayEquals(capitalsY, Arrays.copyOf(Capital.Y, Capital.number));
        assertEquals(humanMoney, human().money[0]);
        assertEquals(orcMoney, player(Data.ORC).money[0]);
    }

    @Test
    public void theComputerKeepsTheTreesThatPayItAndUpgradesOnlyItsOwnTowers() {
        load("H- H- ~~ E- Eu Et");
        // The computer plays the elves' turn, after which it is the human's turn again and the
        // elves' tree still stands.
        Players.key0();
        assertEquals(Data.HUMAN, Players.players[Players.turns].race);
        assertEquals(Map.obj_tree, Map.obj_type[0][5]);

        load("HT H- ~~ O- O-",
             "~~ ~~ ~~ ~~ ~~",
             "O- OT ~~ ~~ ~~");
        Player orcs = player(Data.ORC);
        // Both orc territories get 1000, so the payer shows as the one whose money changed.
        orcs.money[0] = orcs.money[1] = 1000;
        Players.turns = Arrays.asList(Players.players).indexOf(orcs);
        select(3, 0);
        // Towers are numbered in map order: 0 is the human tower on (0, 0), and 1 is the orc tower
        // on (1, 2).
        orcs.autoUpgradeTowers();
        assertEquals(0, Tower.level[0]);
        assertEquals(1, Tower.level[1]);
        // The territory under the cursor is not charged; the cost comes from the territory holding
        // the upgraded tower.
        assertEquals(1000, orcs.money[Map.territory[0][3]]);
        assertEquals(1000 - Data.MONEY_TOWER_UPGRADE, orcs.money[Map.territory[2][1]]);
    }

    @Test
    public void towersAndGravesAreDrawnAfterAnUndoAndOnTheLandOfEveryRace() {
        // Draws onto an image the size of the screen; each draw only has to finish without
        // throwing.
        Graphics g = Image.createImage(Game.W, Game.H).getGraphics();
        load("H- Hu H- H- ~~ E- ET",
             "O- OT OT O- ~~ E- E-",
             "~~ ~~ ~~ ~~ Uu U- Uu");
        Tower.level[1] = 1;
        Tower.cur_cadr[2] = 5;
        // A level 2 human unit takes the orc tower's hex (1, 1), which is then undone before the
        // tower is drawn.
        move(1, 0, 2, 1, 1);
        assertEquals(Data.HUMAN, Map.race[1][1]);
        TurnCounter.undo();
        select(1, 1);
        Tower.drawOne(g, 1);

        Player elves = player(Data.ELF);
        Players.turns = Arrays.asList(Players.players).indexOf(elves);
        elves.money[0] = 1000;
        select(6, 0);
        // The elves upgrade their tower, and Undo must bring its level back to 0 before it is
        // drawn.
        menu("UpgradeT");
        Tower.cur_cadr[0] = 7;
        menu("Undo");
        assertEquals(0, Tower.level[0]);
        Tower.drawOne(g, 0);

        // Removing the race on the bottom row turns its two units into trees, which are drawn as
        // graves.
        Players.destroyPlayer(Arrays.asList(Players.players).indexOf(player(Data.DEATH)));
        assertEquals(Map.obj_tree, Map.obj_type[2][4]);
        assertEquals(Map.obj_tree, Map.obj_type[2][6]);
        int grave = Map.obj_number[2][6];
        Tree.kind[grave] = Tree.CROSS;
        select(6, 2);
        Tree.drawOne(g, grave);
    }

    /** the local menu of the cursor's hex: the item is there, and is taken */
    static void menu(String item) {
        LocalMenu.build();
        // The item is taken by its shown text; indexOf gives -1 when it is missing.
        LocalMenu.active = Arrays.asList(LocalMenu.text).indexOf(item);
        assertTrue(item + " in " + Arrays.toString(LocalMenu.text), LocalMenu.active >= 0);
        LocalMenu.action();
    }

    @Test
    public void theLocalMenuBuysUpgradesDismissesUndoesAndEndsTheTurn() {
        load("H- H- H- ~~ O- O-",
             "H- H- H- ~~ O- O-");
        select(1, 0);
        LocalMenu.build();
        // An empty own hex offers these items; the turn label shows 0 because no action has been
        // taken yet.
        assertEquals(Arrays.asList("Buy unit", "Buy tower", "End turn (0)", "Task"), Arrays.asList(LocalMenu.text));
        menu("Buy unit");
        assertEquals(1, Unit.number);
        // A unit costs 100 of the starting 300, and the upgrade below costs another 100.
        assertEquals(200, human().money[0]);
        menu("UpgradeU");
        assertEquals(1, Unit.level[0]);
        assertEquals(100, human().money[0]);
        menu("DismissU");
        assertEquals(0, Unit.number);
        // Dismissing the level 1 unit brings the money back from 100 to 200.
        assertEquals(200, human().money[0]);
        menu("Undo");
        assertEquals(1, Unit.number);
        assertEquals(1, Unit.level[0]);
        assertEquals(100, human().money[0]);

        select(2, 0);
        human().money[0] = 300;
        // A tower costs 150, and its upgrade costs the other 150.
        menu("Buy tower");
        assertEquals(1, Tower.number);
        assertEquals(150, human().money[0]);
        menu("UpgradeT");
        assertEquals(1, Tower.level[0]);
        assertEquals(0, human().money[0]);
        menu("DismissT");
        assertEquals(0, Tower.number);
        assertEquals(150, human().money[0]);
        menu("Undo");
        assertEquals(1, Tower.level[0]);
        assertEquals(0, human().money[0]);

        menu("Task");
        // Task shows the level's task, stage 2. Ending the turn returns to play, stage 0, on the
        // human's next turn with no actions counted.
        assertEquals(2, Game.STAGE);
        menu("End turn (0)");
        assertEquals(0, Game.STAGE);
        assertEquals(Data.HUMAN, Players.players[Players.turns].race);
        assertEquals(0, TurnCounter.num_of_actions);
    }

    @Test
    public void endTurnPaysIncomeAndUpkeepAndBankruptUnitsDie() {
        load("H- Hu H- H- ~~ Ou O-",
             "H- H- ~~ ~~ ~~ ~~ ~~");
        // A level 0 unit, whose upkeep the money check below takes as 20 a turn.
        Unit.level[Map.obj_number[0][1]] = 0;
        assertEquals(300, human().money[0]);
        assertEquals(100, player(Data.ORC).money[0]);

        Players.key0();
        assertEquals(Data.HUMAN, Players.players[Players.turns].race);
        // Six human land hexes at 10 each, less the unit's 20.
        assertEquals(300 + 6 * 10 - 20, human().money[0]);
        assertEquals(2, Unit.number);

        Players.key0();
        assertEquals(300 + 2 * (6 * 10 - 20), human().money[0]);
        assertEquals(1, Unit.number);
        // By the second round the orcs' money has run out: their unit dies and leaves a grave of
        // kind DEATH on its hex.
        assertEquals(0, player(Data.ORC).money[0]);
        assertEquals(Map.obj_tree, Map.obj_type[0][5]);
        int grave = Map.obj_number[0][5];
        assertEquals(Tree.DEATH, Tree.kind[grave]);

        // One more round turns a cross grave back into a tree.
        Tree.kind[grave] = Tree.CROSS;
        Players.key0();
        assertEquals(Tree.TREE, Tree.kind[grave]);
    }

    @Test
    public void eachLevelIsWonByItsConditionAndLostWhenThePlayerIsGone() throws Exception {
        Game.LEV = 0;
        Map.loadMap();
        Game.STAGE = 0;
        select(3, 2);
        // Level 0: two bought units take (2, 1) and (2, 0). The win shows at the end of the turn
        // as stage 3.
        Unit.buy();
        move(3, 2, 0, 2, 1);
        select(2, 3);
        Unit.buy();
        move(2, 3, 0, 2, 0);
        assertEquals(Data.HUMAN, Map.race[0][2]);
        Players.key0();
        assertEquals(3, Game.STAGE);

        Game.LEV = 1;
        Map.loadMap();
        Game.STAGE = 0;
        // Level 1 is not won with two of these three hexes, but is won with all three.
        Map.race[2][0] = Map.race[3][1] = Data.HUMAN;
        Players.checkWinCondition();
        assertEquals(0, Game.STAGE);
        Map.race[4][3] = Data.HUMAN;
        Players.checkWinCondition();
        assertEquals(3, Game.STAGE);

        Game.LEV = 2;
        Map.loadMap();
        Game.STAGE = 0;
        // Level 2 is not won while any goblin tree remains; each goblin is destroyed from the last
        // index down.
        for (int t = Tree.number - 1; t >= 0; t--) {
            Players.checkWinCondition();
            assertEquals(0, Game.STAGE);
            if (Tree.kind[t] == Tree.GOBLIN) Tree.destroy(t);
        }
        Players.checkWinCondition();
        assertEquals(3, Game.STAGE);

        Game.LEV = 6;
        Map.loadMap();
        Game.STAGE = 0;
        // On level 6, giving hex (5, 1) to Data.DEATH wins.
        Map.race[1][5] = Data.DEATH;
        Players.checkWinCondition();
        assertEquals(3, Game.STAGE);
        Map.loadMap();
        Game.STAGE = 0;
        // Removing player 1 here counts as a loss: stage 2 with two players left.
        Players.destroyPlayer(1);
        Players.checkWinCondition();
        assertEquals(2, Game.STAGE);
        assertEquals(2, Players.num_of_players);

        Game.LEV = 3;
        Map.loadMap();
        Game.STAGE = 0;
        Players.turns = 1;
        // Removing the player whose turn it is moves the turn back to player 0, and level 3 is
        // then won.
        Players.destroyPlayer(1);
        assertEquals(0, Players.turns);
        Players.checkWinCondition();
        assertEquals(3, Game.STAGE);
        Map.loadMap();
        Game.STAGE = 0;
        int[][] race = Map.race;
        // Removing player 0 is a loss: the level is reloaded into a new race array and its task is
        // shown.
        Players.destroyPlayer(0);
        Players.checkWinCondition();
        assertEquals(2, Game.STAGE);
        assertNotEquals(race, Map.race);

        Game.LEV = (byte) (MapsInit.race.length - 1);
        Game.STAGE = 3;
        Host.onEventThread(() -> {
            Menu.curScene = Menu.SCENE_GAME;
            // On the last level, the right soft key after a win leads to the main menu, as there
            // is no next level.
            Menu.keys[Menu.SOFT_R] = true;
            ((Game) Menu.instance).stageAfter(null);
        });
        assertEquals(Menu.SCENE_MAIN, Menu.curScene);
    }

    @Test
    public void theMoneyCodeFillsTheTreasuriesOfThePlayerWhoseTurnItIs() {
        load("H- H- ~~ H- H-",
             "~~ ~~ ~~ O- O-");
        Cheat.loadCheats();
        String code = String.valueOf(Cheat.CODE_MONEY);
        // Checks each prefix of the code, and only the full six digits pay.
        for (int i = 0; i < code.length(); i++) {
            assertNotEquals(100000, human().money[0]);
            Cheat.addInt(code.charAt(i) - '0');
            Cheat.actionCheat();
        }
        assertEquals(100000, human().money[0]);
        assertEquals(100000, human().money[1]);
        // Only the player whose turn it is gets the money, in each of its territories.
        assertEquals(100, player(Data.ORC).money[0]);

        Cheat.addInt(1);
        // loadCheats clears the typed digits, so the last digit alone does not match the code.
        Cheat.loadCheats();
        human().money[0] = 0;
        Cheat.addInt(code.charAt(code.length() - 1) - '0');
        Cheat.actionCheat();
        assertEquals(0, human().money[0]);
    }
}
