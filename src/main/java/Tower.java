/*
 * Keeps every tower on the map in parallel static arrays indexed 0 to number-1, and draws them as
 * hex-grid sprites with a base image and a looping animation. Map.obj_type and Map.obj_number mark
 * each tower's cell and point back to its array slot, so every insert or removal shifts the arrays
 * and rewrites those cell indices to match. Buying, upgrading and dismissing adjust the current
 * player's money through TurnCounter and Players, then create, level up or destroy a tower. load
 * must fill tower_im before any drawOne call, and init rebuilds the list from the level's map.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Tower {
    /**
     * Count of live towers; slots from number to 99 hold leftover data and are ignored.
     */
    public static int number = 0;                                 //количество зданий
    /**
     * Parallel per-tower arrays with a fixed capacity of 100; slot k of race, level, X, Y,
     * cur_cadr and next_cadr_time all describe the same tower.
     */
    public static int[] race = new int[100];
    public static int[] level = new int[100];
    public static int[] X = new int[100];
    public static int[] Y = new int[100];

    /**
     * Indexed [race 0..3][level 0..2][frame]; slot 0 is the building and slots 1 and up are the
     * animation frames drawn over it.
     */
    public static Image[][][] tower_im;
    /**
     * System.currentTimeMillis() value after which drawOne advances that tower's frame.
     */
    public static long [] next_cadr_time = new long[100];
    /**
     * Zero-based animation step; drawOne uses cur_cadr+1 as the frame slot because slot 0 is the
     * base image.
     */
    public static int [] cur_cadr = new int[100]; 

    /**
     * Clears the list and appends a level-0 tower for every map cell whose value is 5; row i
     * becomes Y and column j becomes X.
     */
    public static void init() {
        number = 0;      
        
        // из карты извлекаем все башни
        for(int i = 0; i < MapsInitObj.gold_tree_goblin[Game.LEV].length; i++) {
            for(int j = 0; j < MapsInitObj.gold_tree_goblin[Game.LEV][i].length; j++) {
                // создаем в любые клетке, где есть здание
                if( MapsInitObj.gold_tree_goblin[Game.LEV][i][j] == 5) {
                    // create() reads its position from the active hex, so the cursor is moved onto
                    // each tower cell first and is left on the last one found.
                    Map.activeHexX = j;
                    Map.activeHexY = i;
                    create();
                }
            }
        }
    }

    /**
     * Appends a level-0 tower at the active hex, taking its race from Map.race and linking the
     * cell to the new slot number-1.
     */
    public static void create() {

        // TurnCounter is told before number changes, so it sees the count as it was before the new
        // tower.
        TurnCounter.createTower();

        number ++;
        race[number - 1] = Map.race[Map.activeHexY][Map.activeHexX];
        level[number - 1] = 0;
        X[number - 1] = Map.activeHexX;
        Y[number - 1] = Map.activeHexY;
        cur_cadr[number - 1] = 0;
        Map.obj_type[Map.activeHexY][Map.activeHexX] = Map.obj_tower;
        Map.obj_number[Map.activeHexY][Map.activeHexX] = number - 1;
    }

    /**
     * Charges the upgrade price to the money of the active hex's territory for the player whose
     * turn it is, places the tower there, then recounts that player's balance.
     */
    public static void buy() {
        // The same cost goes both to TurnCounter and straight into the player's money array.
        TurnCounter.addMoney(Players.turns,  Map.territory[Map.activeHexY][Map.activeHexX], -Data.MONEY_TOWER_UPGRADE);
        Players.players[Players.turns].money[Map.territory[Map.activeHexY][Map.activeHexX]] -= Data.MONEY_TOWER_UPGRADE;
        create();
        Players.players[Players.turns].recountBalance();
    }

    //вставляет башню заданного уровня на позицию index
    public static void create(int index, int X1, int Y1, int level1) {
        number ++;
        for(int i=number-1; i>index; i--) {
            race[i] = race[i-1];
            level[i] = level[i-1];
            X[i] = X[i-1];
            Y[i] = Y[i-1];
            cur_cadr[i] = cur_cadr[i-1];
            next_cadr_time[i] = next_cadr_time[i-1];
            // Must follow the copies above, since Y[i] and X[i] now hold the moved tower's
            // position.
            Map.obj_number[Y[i]][X[i]] = i;
        }
        race[index] = Map.race[Y1][X1];
        level[index] = level1;
        X[index] = X1;
        Y[index] = Y1;
        cur_cadr[index] = 0;
        Map.obj_type[Y1][X1] = Map.obj_tower;
        Map.obj_number[Y1][X1] = index;
    }

    /**
     * Same as create() but at the given cell and without TurnCounter; the tower is always appended
     * at number-1.
     */
    public static void create(int X1, int Y1) {
        number ++;
        race[number - 1] = Map.race[Y1][X1];
        level[number - 1] = 0;
        X[number - 1] = X1;
        Y[number - 1] = Y1;
        cur_cadr[number - 1] = 0;
        Map.obj_type[Y1][X1] = Map.obj_tower;
        Map.obj_number[Y1][X1] = number - 1;
    }

    /**
     * Raises the level by one but never past 2, so levels stay in 0..2 to match tower_im.
     */
    public static void levelUp(int index) {
        TurnCounter.levelUpTower(index);
        if(level[index] != 2)
        level[index] ++; 
        // Frame counts differ per level, so the frame is restarted; an orc at step 5 would
        // otherwise index slot 6 of the four-image level-1 frame array.
        cur_cadr[index] = 0;
    }

    /**
     * Charges the current player for the active hex's territory, like buy(), then levels up the
     * tower at index.
     */
    public static void upgrade(int index) {
        TurnCounter.addMoney(Players.turns,  Map.territory[Map.activeHexY][Map.activeHexX], -Data.MONEY_TOWER_UPGRADE);
        Players.players[Players.turns].money[Map.territory[Map.activeHexY][Map.activeHexX]] -= Data.MONEY_TOWER_UPGRADE;
        levelUp(index);
        Players.players[Players.turns].recountBalance();
    }

	/**
	 * Refunds half of what the tower's levels cost to its owner, then removes it; e.g. if
	 * MONEY_TOWER_UPGRADE were 10, a level-2 tower returns 3*10/2 = 15.
	 */
	public static void dismiss(int index) {

		// Starts as the race value and becomes a player index only if some player has that race;
		// otherwise the race number itself is used as the player index.
		int lplayer = Map.race[Y[index]][X[index]];
		for(int i = 0; i < Players.num_of_players; i++) {
			if(Players.players[i].race == Map.race[Y[index]][X[index]]) {
				lplayer = i;
				break;
			}
		}

		// The refund goes to the territory under the tower, read before destroy() shifts the
		// arrays.
		TurnCounter.addMoney(lplayer,  Map.territory[Y[index]][X[index]], (level[index] + 1) * Data.MONEY_TOWER_UPGRADE / 2);
		Players.players[lplayer].money[Map.territory[Y[index]][X[index]]] += (level[index] + 1) * Data.MONEY_TOWER_UPGRADE / 2;
		destroy(index);
		Players.players[lplayer].recountBalance();
	}

    /**
     * Clears the tower's map cell, then shifts every later tower down one slot and decrements its
     * cell's obj_number so cells still point at the right slot.
     */
    public static void destroy(int index) {

        TurnCounter.destroyTower(index);

        // Done before the shift, while X[index] and Y[index] still name the removed tower.
        Map.obj_type[Y[index]][X[index]] = Map.obj_none;

        for(int i=index; i<number-1; i++) {
            race[i] = race[i+1];
            level[i] = level[i+1];
            X[i] = X[i+1];
            Y[i] = Y[i+1];
            cur_cadr[i] = cur_cadr[i+1];
            next_cadr_time[i] = next_cadr_time[i+1];
            // Runs after the copy, so it adjusts the cell of the tower that now sits in slot i.
            Map.obj_number[Y[i]][X[i]]--;
        }
        number --;
    }

    /**
     * Draws towers in array order, so later slots paint over earlier ones where sprites overlap.
     */
    public static void draw(Graphics g) {
       for(int i = 0; i < number; i++) {
              drawOne(g, i);
       }
    }

    /**
     * Draws one tower if it lies within half the local map size of the active hex in both axes,
     * converting its hex cell to a screen point centred on that hex.
     */
    public static void drawOne(Graphics g, int obj_num) {
        int x1, y1;
        if(!(X[obj_num] <= Map.activeHexX + Map.local_map_width / 2 && 
               X[obj_num] >= Map.activeHexX - Map.local_map_width / 2 && 
               Y[obj_num] <= Map.activeHexY + Map.local_map_height / 2 && 
               Y[obj_num] >= Map.activeHexY - Map.local_map_height / 2)) {
            //не выводить ничего
        } else {
            // Columns are two half-widths apart and rows three half-heights apart; e.g. two rows
            // below the active hex puts y1 at H/2 + 6*hex_half_height_local.
            x1 = Game.W / 2 + 2 * Map.hex_half_widht_local * (X[obj_num] - Map.activeHexX);
            y1 = Game.H / 2 + 3 * Map.hex_half_height_local * (Y[obj_num] - Map.activeHexY);
            // Both differences are tested because Java's % keeps the sign, so a row one above
            // gives -1 in the first test and 1 in the second.
            if( (Y[obj_num] - Map.activeHexY) % 2 == 1 || (Map.activeHexY - Y[obj_num]) % 2 == 1) {
                // On rows an odd distance from the active hex, even rows shift half a hex left and
                // odd rows half a hex right.
                if (Y[obj_num] % 2 == 0) {
                    x1 = x1 - Map.hex_half_widht_local; 
                } else {
                    x1 = x1 + Map.hex_half_widht_local; 
                }
            }
            // поправка для экрана шириной 176
            if(Game.W == 176) {
				if(race[obj_num] == Data.HUMAN) {
					if(level[obj_num] == 1) {
						x1 -= 5;
						y1 -= 3;
					} else if(level[obj_num] == 2) {
						x1 += 1;
						y1 -= 2;
					}
				} else if (race[obj_num] == Data.ELF) {
					if(level[obj_num] == 0) {
						x1 += 2;
					} else if(level[obj_num] == 2) {
						y1 -= 1;
					}
				} else if (race[obj_num] == Data.ORC) {
					if(level[obj_num] == 1) {
						x1 += 2;
						y1 -= 1;
					} else if(level[obj_num] == 2) {
						y1 -= 2;
					}
				} else if (race[obj_num] == Data.DEATH) {
					if(level[obj_num] == 1)
						y1 -= 2;
				}

            }

               // A quarter of the hex image height is added so the building's bottom anchor sits
               // lower inside the hex.
               drawOne(g, x1, y1 + Map.hexIm[0].getHeight()/4, race[obj_num], level[obj_num], obj_num);
        }
    }

    /* прорисовывает здание расы type уровня lvl в точке x1, y1
    */
    public static void drawOne(Graphics g, int x1, int y1, int type, int lvl, int i) {     
		// Extra offsets for the animation frame, non-zero only on 176-wide screens for elf and
		// undead level 2 and undead level 0.
		int addX = 0, addY = 0;

        // type picks the race row of tower_im; a type outside 0..3 draws nothing and leaves the
        // frame unchanged.
        switch(type) {
            case 0:     //human
                switch(lvl) {
                    case 0: 

                        g.drawImage(tower_im[0][0][0], x1, y1, Graphics.BOTTOM | Graphics.HCENTER);
                        // Each human level reuses the level-1 animation frames, placed at a
                        // different offset over that level's building.
                        g.drawImage(tower_im[0][0][cur_cadr[i]+1], x1 + tower_im[0][0][0].getWidth() / 2 + 5, y1 - tower_im[0][0][0].getHeight() - 2, Graphics.TOP | Graphics.RIGHT);
                        
                        break;
                    case 1: 

                        g.drawImage(tower_im[0][1][0], x1 + 6, y1 + 8, Graphics.BOTTOM | Graphics.HCENTER);
                        g.drawImage(tower_im[0][0][cur_cadr[i]+1], x1 - 5, y1 -tower_im[0][0][0].getHeight() / 2 - 6, Graphics.TOP | Graphics.LEFT);
                        
                        break;
                    case 2:
                        g.drawImage(tower_im[0][2][0], x1, y1 + 8, Graphics.BOTTOM | Graphics.HCENTER);
                        g.drawImage(tower_im[0][0][cur_cadr[i]+1], x1 - 12, y1 -tower_im[0][0][0].getHeight() / 2 - 18, Graphics.TOP | Graphics.LEFT);
                        
                        break;
                }
                // Advances once the due time has passed; the next due time adds TIME_BUILDIN_ANIM
                // plus a random part from Gold.rand of a tenth of it, so towers need not switch
                // frames together.
                if(System.currentTimeMillis() > next_cadr_time[i]) {
                    // Six steps map to frame slots 1..6 of the seven-image human level-1 array.
                    cur_cadr[i] = (cur_cadr[i] + 1) % 6;
                    next_cadr_time[i] = System.currentTimeMillis() + Data.TIME_BUILDIN_ANIM + Gold.rand(Data.TIME_BUILDIN_ANIM / 10);
                }
                return;

            case 1:     //orkis

                switch(lvl) {
                    case 0: 
                        
                        g.drawImage(tower_im[1][0][0], x1, y1, Graphics.BOTTOM | Graphics.HCENTER);
                        g.drawImage(tower_im[1][0][cur_cadr[i]+1], x1 + tower_im[1][0][0].getWidth() / 2 + 2, y1 - 5, Graphics.BOTTOM | Graphics.RIGHT);
                        
                        if(System.currentTimeMillis() > next_cadr_time[i]) {
                            cur_cadr[i] = (cur_cadr[i] + 1) % 6;
                            next_cadr_time[i] = System.currentTimeMillis() + Data.TIME_BUILDIN_ANIM + Gold.rand(Data.TIME_BUILDIN_ANIM / 10);
                        }
                        break;
                    case 1:

                        g.drawImage(tower_im[1][1][0], x1 - 2, y1 + 4, Graphics.BOTTOM | Graphics.HCENTER);
                        // Orc levels 1 and 2 both take their frames from the level-2 array (slots
                        // 1..3), stepping modulo 3.
                        g.drawImage(tower_im[1][2][cur_cadr[i]+1], x1 + tower_im[1][1][0].getWidth() / 2 + 5, y1 - tower_im[1][1][0].getHeight() / 2 - 20, Graphics.TOP | Graphics.RIGHT);
    
                        if(System.currentTimeMillis() > next_cadr_time[i]) {
                            cur_cadr[i] = (cur_cadr[i] + 1) % 3;
                            next_cadr_time[i] = System.currentTimeMillis() + Data.TIME_BUILDIN_ANIM + Gold.rand(Data.TIME_BUILDIN_ANIM / 10);
                        }

                        break;
                    case 2:
                        g.drawImage(tower_im[1][2][0], x1, y1 + 8, Graphics.BOTTOM | Graphics.HCENTER);
                        g.drawImage(tower_im[1][2][cur_cadr[i]+1], x1 + tower_im[1][1][0].getWidth() / 2 - 2, y1 - tower_im[1][1][0].getHeight() / 2 - 21, Graphics.TOP | Graphics.RIGHT);
    
                        if(System.currentTimeMillis() > next_cadr_time[i]) {
                            cur_cadr[i] = (cur_cadr[i] + 1) % 3;
                            next_cadr_time[i] = System.currentTimeMillis() + Data.TIME_BUILDIN_ANIM + Gold.rand(Data.TIME_BUILDIN_ANIM / 10);
                        }

                        break;
                }
                return;

            case 2:     //elf

                switch(lvl) {
                    case 0:
                        g.drawImage(tower_im[2][0][0], x1 - 5, y1 + 5, Graphics.BOTTOM | Graphics.HCENTER);
                        g.drawImage(tower_im[2][0][cur_cadr[i]+1], x1 - 5, y1 - tower_im[2][0][0].getHeight() / 2 + 20, Graphics.HCENTER | Graphics.VCENTER);
                        
                        if(System.currentTimeMillis() > next_cadr_time[i]) {
                            // Each modulo equals the frame count of the array drawn from: 2 here,
                            // 8 for elf level 1.
                            cur_cadr[i] = (cur_cadr[i] + 1) % 2;
                            next_cadr_time[i] = System.currentTimeMillis() + Data.TIME_BUILDIN_ANIM + Gold.rand(Data.TIME_BUILDIN_ANIM / 10);
                        }

                        break;
                    case 1:
                        g.drawImage(tower_im[2][1][0], x1 - 4, y1 + 2, Graphics.BOTTOM | Graphics.HCENTER);
                        g.drawImage(tower_im[2][1][cur_cadr[i]+1], x1 + 16, y1 - tower_im[2][1][0].getHeight() / 2 + 3, Graphics.HCENTER | Graphics.VCENTER);

                        if(System.currentTimeMillis() > next_cadr_time[i]) {
                            cur_cadr[i] = (cur_cadr[i] + 1) % 8;
                            next_cadr_time[i] = System.currentTimeMillis() + Data.TIME_BUILDIN_ANIM + Gold.rand(Data.TIME_BUILDIN_ANIM / 10);
                        }

                        break;
                    case 2: 
						if(Game.W == 176) {
                        	addY = -1;
                        	addX = -3;
						}

                        g.drawImage(tower_im[2][2][0], x1 , y1 + 5, Graphics.BOTTOM | Graphics.HCENTER);
                        // Steps 0..2 draw slots 1..3; step 3 draws no frame, giving a pause in the
                        // loop.
                        if(cur_cadr[i] < 3) {
                        	g.drawImage(tower_im[2][2][cur_cadr[i]+1], x1 + addX+2, y1 + addY+1, Graphics.BOTTOM | Graphics.LEFT);
						}

                        if(System.currentTimeMillis() > next_cadr_time[i]) {
                            cur_cadr[i] = (cur_cadr[i] + 1) % 4;
                            next_cadr_time[i] = System.currentTimeMillis() + Data.TIME_BUILDIN_ANIM + Gold.rand(Data.TIME_BUILDIN_ANIM / 10);

                        }
                        break;
                }
                return;

            case 3:     //undead

                switch(lvl) {
                    case 0:
						// On 176-wide screens the undead level-0 frame is raised 9 pixels relative
						// to the base.
						if(Game.W == 176) {
                        	addY = -9;
						}

                        g.drawImage(tower_im[3][0][0], x1, y1 + 7, Graphics.BOTTOM | Graphics.HCENTER);
                        g.drawImage(tower_im[3][0][cur_cadr[i]+1], x1, y1 + addY+12, Graphics.BOTTOM | Graphics.HCENTER);

                        if(System.currentTimeMillis() > next_cadr_time[i]) {
                            cur_cadr[i] = (cur_cadr[i] + 1) % 4;
                            next_cadr_time[i] = System.currentTimeMillis() + Data.TIME_BUILDIN_ANIM + Gold.rand(Data.TIME_BUILDIN_ANIM / 10);
                        }
                        break;
                    case 1:
                        g.drawImage(tower_im[3][1][0], x1, y1 + 10, Graphics.BOTTOM | Graphics.HCENTER);
                        g.drawImage(tower_im[3][1][cur_cadr[i]+1], x1 + 3, y1-14, Graphics.HCENTER | Graphics.VCENTER);

                        if(System.currentTimeMillis() > next_cadr_time[i]) {
                            cur_cadr[i] = (cur_cadr[i] + 1) % 5;
                            next_cadr_time[i] = System.currentTimeMillis() + Data.TIME_BUILDIN_ANIM + Gold.rand(Data.TIME_BUILDIN_ANIM / 10);
                        }

                        break;
                    case 2: 
						if(Game.W == 176) {
                        	addX = 3;
                        	addY = -3;
						}

                        g.drawImage(tower_im[3][2][0], x1, y1+5, Graphics.BOTTOM | Graphics.HCENTER);
                        // Steps 0 and 1 draw slots 1 and 2; step 2 draws only the building.
                        if(cur_cadr[i] < 2) {
                            g.drawImage(tower_im[3][2][cur_cadr[i]+1], x1 + addX, y1 + addY+1, Graphics.BOTTOM | Graphics.HCENTER);
                        }

                        if(System.currentTimeMillis() > next_cadr_time[i]) {
                            cur_cadr[i] = (cur_cadr[i] + 1) % 3;
                            next_cadr_time[i] = System.currentTimeMillis() + Data.TIME_BUILDIN_ANIM + Gold.rand(Data.TIME_BUILDIN_ANIM / 10);
                        }

                        break;
                }
                return;
                
        }
    }

    /**
     * Builds tower_im with each race having three levels and the frame counts that drawOne's
     * modulo steps expect; images come from classpath resources named by race letter, level and
     * frame number.
     */
    public static void load() {

        try {

            // Any image that fails to load throws; the catch prints the trace, so every slot after
            // the failing one stays null.
            tower_im = new Image[4][][];
            for(int i=0; i<4; i++) {
                tower_im[i] = new Image[3][];
            }
            
            //human level 1
            tower_im[0][0] = new Image[7];
            tower_im[0][0][0] = Image.createImage("/h_lvl1.png"); 

            for(int i=1; i<7; i++) {
                tower_im[0][0][i] = Image.createImage("/h_lvl1_anim"+i+".png");
            }
            //lev 2
            tower_im[0][1] = new Image[1];
            tower_im[0][1][0] = Image.createImage("/h_lvl2.png");
            //lev3
            tower_im[0][2] = new Image[1];
            tower_im[0][2][0] = Image.createImage("/h_lvl3.png");
        
            //orcs lev1
            tower_im[1][0] = new Image[7];
            tower_im[1][0][0] = Image.createImage("/o_lvl1.png"); 
            for(int i=1; i<7; i++) {
                tower_im[1][0][i] = Image.createImage("/o_lvl1_anim"+i+".png");
            }
            //lev2
            tower_im[1][1] = new Image[1];
            tower_im[1][1][0] = Image.createImage("/o_lvl2.png");
            //lev3
            tower_im[1][2] = new Image[4];
            tower_im[1][2][0] = Image.createImage("/o_lvl3.png"); 
            for(int i=1; i<4; i++) {
                tower_im[1][2][i] = Image.createImage("/o_lvl3_anim"+i+".png");
            }

            //elfs lvl 1
            tower_im[2][0] = new Image[3];
            tower_im[2][0][0] = Image.createImage("/e_lvl1.png"); 
            for(int i=1; i<3; i++) {
                tower_im[2][0][i] = Image.createImage("/e_lvl1_anim"+i+".png");
            }
            //lev2
            tower_im[2][1] = new Image[9];
            tower_im[2][1][0] = Image.createImage("/e_lvl2.png");
            for(int i=1; i<9; i++) {
                tower_im[2][1][i] = Image.createImage("/e_lvl2_anim"+i+".png");
            }
            //lev3
            tower_im[2][2] = new Image[4];
            tower_im[2][2][0] = Image.createImage("/e_lvl3.png");
            for(int i=1; i<4; i++) {
                tower_im[2][2][i] = Image.createImage("/e_lvl3_anim"+i+".png");
            }
        
            //undead lvl1
            tower_im[3][0] = new Image[5];
            tower_im[3][0][0] = Image.createImage("/u_lvl1.png"); 
            for(int i=1; i<5; i++) {
                tower_im[3][0][i] = Image.createImage("/u_lvl1_anim"+i+".png");
            }
            //lev2
            tower_im[3][1] = new Image[6];
            tower_im[3][1][0] = Image.createImage("/u_lvl2.png");
            for(int i=1; i<6; i++) {
                tower_im[3][1][i] = Image.createImage("/u_lvl2_anim"+i+".png");
            }
            //lev3
            tower_im[3][2] = new Image[3];
            tower_im[3][2][0] = Image.createImage("/u_lvl3.png");
            for(int i=1; i<3; i++) {
                tower_im[3][2][i] = Image.createImage("/u_lvl3_anim"+i+".png");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Prints the text a followed by "10" ten times, since + with a String concatenates; doIt("x")
     * prints x10 on ten lines.
     */
    public static void doIt(String a) {
        
        int i = 0;

        for(i=0; i<10; i++) {
            System.out.println(a + 10);
        }
        
    }
}
