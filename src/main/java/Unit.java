/*
 * Keeps every unit on the map in parallel static arrays that share one index, with number giving
 * how many slots are in use, and mirrors each unit's place into Map.obj_type and Map.obj_number so
 * a hex can find its unit. Creating a unit appends or inserts it, and destroying one shifts every
 * later entry down, so indices stay dense and Map.obj_number is rewritten whenever entries move.
 * Most actions notify TurnCounter, and the actions that cost or refund money adjust the purse of
 * the hex's territory and recount the balance. load fills the images that draw uses.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Unit{
	public static int number=0;
	/**
	 * Slots 0 to number-1 hold live units, and each array below is read at the same index.
	 */
	public static int[] race=new int[500];
	public static int[] level=new int[500];
	public static int[] X=new int[500];
	public static int[] Y=new int[500];
	public static boolean[] is_active=new boolean[500];
	
	public static boolean took=false;//Взяли ли мы шестиугольник
	/**
	 * Holds a unit index; destroy moves it down when an earlier unit is removed, so it keeps
	 * pointing at the same unit.
	 */
	public static int taken;
	public static int territory_taken_from;
	public static Image[][][] unit_im;
	public static Image[] shadow;
	
	//прорисовка
	public static long[] next_cadr_time=new long[500];
	/**
	 * cur_cadr indexes unit_im[race][level], and next_cadr_time is the clock time in milliseconds
	 * after which drawOne advances it.
	 */
	public static int[] cur_cadr=new int[500];
	
	/**
	 * Rebuilds the list from the level layout: every cell equal to 4 gets a unit. The active hex
	 * is set to the cell because create reads its position from there, and i is the row (Y) while
	 * j is the column (X).
	 */
	public static void init(){
		number=0;
		for(int i=0;i<MapsInitObj.gold_tree_goblin[Game.LEV].length;i++){
			for(int j=0;j<MapsInitObj.gold_tree_goblin[Game.LEV][i].length;j++){
				if(MapsInitObj.gold_tree_goblin[Game.LEV][i][j]==4){
					Map.activeHexX=j;
					Map.activeHexY=i;
					create();
					// create appends, so the new unit sits at number-1, and this overrides the
					// level 0 that create gave it.
					level[number-1]=2;
					
				}
			}
		}
	}
	
	//Создание юнита/пленение...
	public static void create() {
		number++;
		race[number-1]=Map.race[Map.activeHexY][Map.activeHexX];
		level[number-1]=0;
		X[number-1]=Map.activeHexX;
		Y[number-1]=Map.activeHexY;
		is_active[number-1]=true;
		// A unit placed on a tree removes the tree and starts inactive.
		if(Map.obj_type[Map.activeHexY][Map.activeHexX]==Map.obj_tree)
		{
			Tree.destroy(Map.obj_number[Map.activeHexY][Map.activeHexX]);
			is_active[number-1]=false;
		}
		Map.obj_type[Map.activeHexY][Map.activeHexX]=Map.obj_unit;
		Map.obj_number[Map.activeHexY][Map.activeHexX]=number-1;
		TurnCounter.createUnit();
	}
	

	/**
	 * Inserts at unit_num by copying entries from the end backwards so nothing is overwritten,
	 * then points each moved unit's hex at its new index. Example: number 3, unit_num 1 gives
	 * number 4, and index 2 moves to 3, then 1 to 2. Unlike the other create, it does not notify
	 * TurnCounter.
	 */
	public static void create(int unit_num,int x,int y,int _level) {
		number++;
		for(int i=number-1;i>unit_num;i--){
			race[i]=race[i-1];
			level[i]=level[i-1];
			X[i]=X[i-1];
			Y[i]=Y[i-1];
			is_active[i]=is_active[i-1];
			cur_cadr[i]=cur_cadr[i-1];
			next_cadr_time[i]=next_cadr_time[i-1];
			Map.obj_number[Y[i]][X[i]]=i;
		}
		race[unit_num]=Map.race[y][x];
		level[unit_num]=_level;
		cur_cadr[unit_num]=0;
		X[unit_num]=x;
		Y[unit_num]=y;
		Map.obj_type[y][x]=Map.obj_unit;
		Map.obj_number[y][x]=unit_num;
		is_active[unit_num]=true;
	}

	//Покупка крестьянина
	public static void buy() {
		// The cost is charged to the territory of the active hex, where create will place the
		// unit.
		TurnCounter.addMoney(Players.turns, Map.territory[Map.activeHexY][Map.activeHexX], -Data.MONEY_UNIT_UPGRADE);
		Players.players[Players.turns].money[Map.territory[Map.activeHexY][Map.activeHexX]]-=Data.MONEY_UNIT_UPGRADE;
		create();
		Players.players[Players.turns].recountBalance();
	}
	
	public static void levelUp(int unit_num){
		TurnCounter.levelUpUnit(unit_num);
		// The level stops at 3, but TurnCounter is still notified and the frame reset at that cap.
		if(level[unit_num]!=3) level[unit_num]++;
		// The new level can have fewer frames, so the old index could fall out of range.
		cur_cadr[unit_num]=0;
	}
	
	//Повышение уровня юнита
	public static void upgrade(int unit_num){
		TurnCounter.addMoney(Players.turns, Map.territory[Y[unit_num]][X[unit_num]], -Data.MONEY_UNIT_UPGRADE);
		levelUp(unit_num);
		Players.players[Players.turns].money[Map.territory[Y[unit_num]][X[unit_num]]]-=Data.MONEY_UNIT_UPGRADE;
		Players.players[Players.turns].recountBalance();
	}
	
	//Роспуск юнита с возвратом части денег
	public static void dismiss(int unit_num) {
		// j keeps the hex race as the player index only when no player has that race.
		int j=Map.race[Y[unit_num]][X[unit_num]];//индикатор игрока
		for(int i=0;i<Players.num_of_players;i++)//ищем игрока, которому он принадлежит
		{
			if(Players.players[i].race==Map.race[Y[unit_num]][X[unit_num]]){
				j=i;
				break;
			}
		}
		took=false;
		// The refund uses integer division: level 2 with a cost of 10 returns 3*10/2 = 15.
		TurnCounter.addMoney(j, Map.territory[Y[unit_num]][X[unit_num]], (level[unit_num]+1)*Data.MONEY_UNIT_UPGRADE/2);
		Players.players[j].money[Map.territory[Y[unit_num]][X[unit_num]]]+=(level[unit_num]+1)*Data.MONEY_UNIT_UPGRADE/2;
		// Destroy runs after the refund, because it shifts the arrays and unit_num then names
		// another unit.
		destroy(unit_num);
		Players.players[j].recountBalance();
	}
	
	//Уничтожение юнита/пленение...
	public static void destroy(int unit_num) {
		TurnCounter.destroyUnit(unit_num);
		if(unit_num<taken) taken--;
		Map.obj_type[Y[unit_num]][X[unit_num]]=Map.obj_none;
		// Later units' hex indexes are lowered before the shift, while X and Y still hold their
		// own positions.
		for(int i=unit_num+1;i<number;i++)
		{
			Map.obj_number[Y[i]][X[i]]--;
		}
		for(int i=unit_num;i<number-1;i++)
		{
			race[i]=race[i+1];
			level[i]=level[i+1];
			X[i]=X[i+1];
			Y[i]=Y[i+1];
			cur_cadr[i]=cur_cadr[i+1];
			next_cadr_time[i]=next_cadr_time[i+1];
			is_active[i]=is_active[i+1];
		}
		number--;
	}
	
	//движение юнита и захват гекса
	public static void move(int unit_num,int x,int y) {
		// Entering a hex of another race turns it to the mover's race, and TurnCounter is told
		// before the change.
		if(Map.race[y][x]!=Map.race[Y[unit_num]][X[unit_num]]){
			TurnCounter.changeRace(x, y);
			Map.race[y][x]=Map.race[Y[unit_num]][X[unit_num]];
		}
		TurnCounter.moveUnit(unit_num);
		// Only the type of the old hex is cleared, and its obj_number stays as it was.
		Map.obj_type[Y[unit_num]][X[unit_num]]=Map.obj_none;
		X[unit_num]=x;
		Y[unit_num]=y;
		Map.obj_type[Y[unit_num]][X[unit_num]]=Map.obj_unit;
		Map.obj_number[Y[unit_num]][X[unit_num]]=unit_num;
	}
	
	
	public static void changeActivity(int unit_num){
		TurnCounter.changeUnitActivity(unit_num);
		is_active[unit_num]=!is_active[unit_num];
	}
	
	//рисование
	public static void draw(Graphics g) {
		for(int i=0;i<number;i++)
		{
			drawOne(g,i);
		}
	}
	
	public static void drawOne(Graphics g,int unit_num){
		// Only units within half the local map width and height of the active hex are drawn.
		if(X[unit_num]<=Map.activeHexX+Map.local_map_width/2&&X[unit_num]>=Map.activeHexX-Map.local_map_width/2&&Y[unit_num]<=Map.activeHexY+Map.local_map_height/2&&Y[unit_num]>=Map.activeHexY-Map.local_map_height/2)
		{
			// The active hex sits at the screen centre, with columns two half-widths apart and
			// rows three half-heights apart.
			int x=Game.W/2+2*Map.hex_half_widht_local*(X[unit_num]-Map.activeHexX);
			int y=Game.H/2+3*Map.hex_half_height_local*(Y[unit_num]-Map.activeHexY);
			// Java's % keeps the sign, so both tests are needed to catch an odd row difference: -1
			// fails the first test and passes the second. Offset rows then shift by half a hex,
			// with the direction set by the unit's row parity.
			if(((Y[unit_num]-Map.activeHexY)%2==1)||((Map.activeHexY-Y[unit_num])%2==1))
			{
				if(Y[unit_num]%2==0) x-=Map.hex_half_widht_local;
				else x+=Map.hex_half_widht_local;
			}
			//поправки положения спрайтов для экрана шириной 176
			if(Game.W==176){
				if(race[unit_num]==Data.HUMAN){
					if(level[unit_num]==1) x+=7;
					else if(level[unit_num]==3){
						x+=4;
						y-=2;
					}
				}
				else if(race[unit_num]==Data.DEATH) 
					if(level[unit_num]==3) y-=4;
			}
			if(is_active[unit_num]){
				// If cur_cadr is beyond this level's frames, drawing throws and the frame restarts
				// at 0.
				try{
					g.drawImage(unit_im[race[unit_num]][level[unit_num]][cur_cadr[unit_num]],x,y-10,Graphics.HCENTER|Graphics.VCENTER);
				}
				catch(Exception e){ 
					cur_cadr[unit_num]=0;
					g.drawImage(unit_im[race[unit_num]][level[unit_num]][cur_cadr[unit_num]],x,y-10,Graphics.HCENTER|Graphics.VCENTER);
				}
				if(System.currentTimeMillis()>next_cadr_time[unit_num]){
					// The frame wraps by the frame count of the unit's race and level, and the
					// next change comes after TIME_GOLD_ANIM plus a Gold.rand term.
					cur_cadr[unit_num]=(cur_cadr[unit_num]+1)%unit_im[race[unit_num]][level[unit_num]].length;
			    	next_cadr_time[unit_num]=System.currentTimeMillis()+Data.TIME_GOLD_ANIM+Gold.rand(Data.TIME_GOLD_ANIM/10);
			    }
			}
			else{
				// Inactive units show frame 0 and do not animate.
				g.drawImage(unit_im[race[unit_num]][level[unit_num]][0],x,y-10,Graphics.HCENTER|Graphics.VCENTER);
			}
	    }
	}
	
	public static void drawShadow(Graphics g,int sh_spr_pos,int level,int x, int y){
		// The big shadow is used for position 0 or 3 at level 3, or for position 1 at any level
		// but 1, and the small one otherwise.
		if((sh_spr_pos==0&&level==3)||(sh_spr_pos==3&&level==3)||(sh_spr_pos==1&&level!=1)) g.drawImage(shadow[1], x, y+5, Graphics.HCENTER|Graphics.VCENTER);
		else g.drawImage(shadow[0], x, y+5, Graphics.HCENTER|Graphics.VCENTER);
	}
	
	/**
	 * Images are indexed by race, level and frame, with two to four frames each, which is why
	 * drawOne uses the array length. The first failed load prints its trace and leaves the
	 * remaining entries unloaded.
	 */
	public static void load() {
		try{
			unit_im=new Image[4][][];
			for(int i=0;i<4;i++)
				unit_im[i] = new Image[4][];
			
			unit_im [0][0]=new Image[3];
			for(int i=0;i<3;i++) unit_im [0][0][i]=Image.createImage("/h_krestyanin_"+(i+1)+".png");
							
			unit_im [0][1]=new Image[3];
			for(int i=0;i<3;i++) unit_im [0][1][i]=Image.createImage("/h_alebard_"+(i+1)+".png");
			unit_im [0][2]=new Image[3];
			for(int i=0;i<3;i++) unit_im [0][2][i]=Image.createImage("/h_paladin_"+(i+1)+".png");
			unit_im [0][3]=new Image[4];
			for(int i=0;i<4;i++) unit_im [0][3][i]=Image.createImage("/h_grifon_"+(i+1)+".png");
			
			unit_im [1][0]=new Image[4];
			for(int i=0;i<4;i++) unit_im [1][0][i]=Image.createImage("/o_gromila_"+(i+1)+".png");
			unit_im [1][1]=new Image[3];
			for(int i=0;i<3;i++) unit_im [1][1][i]=Image.createImage("/o_berserk_"+(i+1)+".png");
			unit_im [1][2]=new Image[3];
			for(int i=0;i<3;i++) unit_im [1][2][i]=Image.createImage("/o_naezdnik_"+(i+1)+".png");
			unit_im [1][3]=new Image[3];
			for(int i=0;i<3;i++) unit_im [1][3][i]=Image.createImage("/o_zmey_"+(i+1)+".png");
			
			unit_im[2][0]=new Image[3];
			for(int i=0;i<3;i++) unit_im[2][0][i]=Image.createImage("/e_razvedchik_"+(i+1)+".png");
			unit_im[2][1]=new Image[3];
			for(int i=0;i<3;i++) unit_im[2][1][i]=Image.createImage("/e_luchnik_"+(i+1)+".png");
			unit_im[2][2]=new Image[4];
			for(int i=0;i<4;i++) unit_im[2][2][i]=Image.createImage("/e_rainger_"+(i+1)+".png");
			unit_im[2][3]=new Image[4];
			for(int i=0;i<4;i++) unit_im[2][3][i]=Image.createImage("/e_krylataya_deva_"+(i+1)+".png");
			
			unit_im[3][0]=new Image[4];
			for(int i=0;i<4;i++) unit_im[3][0][i]=Image.createImage("/n_upyr_"+(i+1)+".png");
			unit_im[3][1]=new Image[2];
			for(int i=0;i<2;i++) unit_im[3][1][i]=Image.createImage("/n_skelet_"+(i+1)+".png");
			unit_im[3][2]=new Image[3];
			for(int i=0;i<3;i++) unit_im[3][2][i]=Image.createImage("/n_vedma_"+(i+1)+".png");
			unit_im[3][3]=new Image[3];
			for(int i=0;i<3;i++) unit_im[3][3][i]=Image.createImage("/n_vsadnik_"+(i+1)+".png");
			
			shadow=new Image[2];
			shadow[0]=Image.createImage("/shadow_small.png");
			shadow[1]=Image.createImage("/shadow_big.png");
		}
		catch(Exception e){e.printStackTrace();}
	}
}
