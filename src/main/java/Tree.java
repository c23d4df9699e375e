/*
 * Keeps map objects of four kinds (tree, cross, goblin, dying unit) in parallel static arrays
 * indexed 0..number-1, and keeps Map.obj_type and Map.obj_number pointing at each entry's index.
 * init builds the entries from the level, grow spreads trees and goblins into free neighbouring
 * hexes, and draw animates the visible ones. Appending and removing are logged to TurnCounter for
 * undo, while the indexed create that undo uses logs nothing. load must run before drawing.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//дерево или крест или гоблин или разлагающийся юнит
public class Tree{
	public static final int TREE=0;
	public static final int CROSS=1;
	public static final int GOBLIN=2;
	public static final int DEATH=3;
	public static Image[] treeIm;
	public static Image[] crossIm;
	public static Image[] goblinIm;
	public static Image[] unit_dying;
	
	/**
	 * Count of live entries. The arrays hold 500, and create does not check that bound.
	 */
	public static int number=0;
	public static int[] X=new int[500];
	public static int[] Y=new int[500];
	public static int[] kind=new int[500];
	
	public static long[] next_cadr_time=new long[500];
	public static int[] cur_cadr=new int[500];
	
	public static void load(){
		try {
			treeIm=new Image[4];
			treeIm[0]= Image.createImage("/h_tree.png");
			treeIm[1]= Image.createImage("/o_tree.png");
			treeIm[2]= Image.createImage("/e_tree.png");
			treeIm[3]= Image.createImage("/u_tree.png");
			
			crossIm=new Image[3];
			crossIm[0]= Image.createImage("/h_mogila.png");
			crossIm[1]= Image.createImage("/o_mogila.png");
			crossIm[2]= Image.createImage("/e_mogila.png");
			
			goblinIm=new Image[4];
			for (int i=0;i<4;i++) goblinIm[i]= Image.createImage("/goblin_"+(i+1)+".png");
			
			unit_dying=new Image[8];
			for (int i=0;i<8;i++) unit_dying[i]= Image.createImage("/death_"+(i+1)+".png");
			
		} catch (Exception e) { e.printStackTrace();}
	}
	
	public static void init(){
		number=0;
		int x,y;		
		// Map value GOBLIN creates a TREE here and value DEATH creates a GOBLIN. Cells of race 100
		// or holding a capital are skipped, so Capital must be filled first.
		for (y=0;y<MapsInitObj.gold_tree_goblin[Game.LEV].length;y++)
		 for (x=0;x<MapsInitObj.gold_tree_goblin[Game.LEV][y].length;x++)
		 if ((MapsInitObj.gold_tree_goblin[Game.LEV][y][x]==GOBLIN) ||(MapsInitObj.gold_tree_goblin[Game.LEV][y][x]==DEATH))
		 	if (MapsInit.race[Game.LEV][y][x]!=100){
		 		boolean ok_flag=true;
		 		//проверим, нет ли там крепости
		 		for (int c=0;c<Capital.number;c++)
		 			if ((Capital.X[c]==x) && (Capital.Y[c]==y)) ok_flag=false;
		 		if (ok_flag){
		 			if (MapsInitObj.gold_tree_goblin[Game.LEV][y][x]==GOBLIN) create(x,y,TREE);
		 			else create(x,y,GOBLIN);
		 		}
		 	}
	}
	
	public static void create(int x,int y, int p_kind){
		// Logged before appending, because undoing this record removes entry Tree.number-1, which
		// is this one.
		TurnCounter.createTree();
		number++;
		X[number-1]=x;
		Y[number-1]=y;
		kind[number-1]=p_kind;
		cur_cadr[number-1]=0;
		next_cadr_time[number-1]=System.currentTimeMillis();
		Map.obj_type[y][x]=Map.obj_tree;
		Map.obj_number[y][x]=number-1;
	}
	
	/**
	 * Inserts at index num without logging, for undoing a destroy. Entries from num upward shift
	 * up one slot, and their cells' Map.obj_number are rewritten. Example: with number 3 and num
	 * 1, entry 2 moves to 3 and entry 1 moves to 2.
	 */
	public static void create(int num,int x,int y, int p_kind){
		number++;
		for (int i=number-1;i>num;i--){
			X[i]=X[i-1];
			Y[i]=Y[i-1];
			kind[i]=kind[i-1];
			cur_cadr[i]=cur_cadr[i-1];
			next_cadr_time[i]=next_cadr_time[i-1];
			Map.obj_number[Y[i]][X[i]]=i;
		}
		X[num]=x;
		Y[num]=y;
		kind[num]=p_kind;
		cur_cadr[num]=0;
		next_cadr_time[num]=System.currentTimeMillis();
		Map.obj_type[y][x]=Map.obj_tree;
		Map.obj_number[y][x]=num;		
	}
	
	public static void destroy(int num){
		// Logged first, since TurnCounter.destroyTree reads X, Y and kind at num before the shift
		// overwrites them.
		TurnCounter.destroyTree(num);
		Map.obj_type[Y[num]][X[num]]=Map.obj_none;
		for (int i=num;i<number-1;i++){
			X[i]=X[i+1];
			Y[i]=Y[i+1];			
			kind[i]=kind[i+1];
			cur_cadr[i]=cur_cadr[i+1];
			next_cadr_time[i]=next_cadr_time[i+1];
			// The map cell of each moved entry gets its index lowered by one to match.
			Map.obj_number[Y[i]][X[i]]--;
		}
		number--;
	}
	
	//деревья и гоблины разрастаются, а с крестов и уничтоженных единиц ничего не происходит
	public static void grow(){
		int pr=0;
		// Fixed before the loop, so entries that growOne appends in this pass do not grow again.
		int old_number=number;
		for (int i=0;i<old_number;i++){
			if ((kind[i]!=CROSS) && (kind[i]!=DEATH)){
				pr=Gold.rand(10);
				// Grows only when Gold.rand(10) exceeds 7. An exception from growOne is printed
				// and the loop goes on.
				if (pr>7) try {growOne(i);} catch (Exception e) {e.printStackTrace();}
			}
		}
	}
	
	public static void growOne(int num){
		int x[]=new int[6];
		int y[]=new int[6];
		int index=0;
		int[] n=new int[6];
		//0-вверху над ним
		//1-внизу под ним
		//2-слева
		//3-справа
		//4-соседняя клетка сверху по диагонали
		//5-соседняя клетка снизу по диагонали
		x[0]=X[num]; y[0]=Y[num]-1;
		x[1]=X[num]; y[1]=Y[num]+1;
		x[2]=X[num]-1; y[2]=Y[num];
		x[3]=X[num]+1; y[3]=Y[num];		
		y[4]=Y[num]-1;
		y[5]=Y[num]+1;
		// On this offset hex grid the diagonal neighbours lie at x-1 on even rows and at x+1 on
		// odd rows. For example, (5,4) yields (5,3), (5,5), (4,4), (6,4), (4,3) and (4,5).
		if ((Y[num]%2)==0){//координата-четная
			x[4]=X[num]-1;
			x[5]=X[num]-1;
		}
		else {//координата-нечетная
			x[4]=X[num]+1;
			x[5]=X[num]+1;
		}
		for (int i=0;i<6;i++) if (
				(x[i]>=0) && (x[i]<Map.race[0].length) 
				&&
				(y[i]>=0) && (y[i]<Map.race.length)
				&&
				(Map.race[y[i]][x[i]]!=100) //никогда не разрастаться в недоступные пространства
				&&
				(Map.obj_type[y[i]][x[i]]==Map.obj_none)
				) { n[index]=i; index++;}
		// One of the index valid directions gets a new entry of the same kind, logged like any
		// other create.
		int i=Gold.rand(index);
		create(x[n[i]],y[n[i]],kind[num]);
	}
	
	public static void drawOne(Graphics g,int i){
		// Extra downward offset for goblins: 25 at width 230 and up, 5 from 176 to 229, and 0
		// below that.
		int dek=25;
		if (Game.W<230) dek=5;
		if (Game.W<176) dek=0;
		int K_X,K_Y;
		if ((X[i]<=Map.activeHexX+Map.local_map_width/2) &&
			(X[i]>=Map.activeHexX-Map.local_map_width/2) &&
			(Y[i]<=Map.activeHexY+Map.local_map_height/2) &&
			(Y[i]>=Map.activeHexY-Map.local_map_height/2)
			){
			K_X=Game.W/2+2*Map.hex_half_widht_local*(X[i]-Map.activeHexX);
			K_Y=Game.H/2+3*Map.hex_half_height_local*(Y[i]-Map.activeHexY);
			// Java % keeps the sign, so both differences are tested. With Y 3 and activeHexY 6,
			// (3-6)%2 is -1 but (6-3)%2 is 1.
			if ( ((Y[i]-Map.activeHexY)%2==1) || ((Map.activeHexY-Y[i])%2==1) ) {//если приходится смещение по x использовать			
				if ((Y[i]%2)==0) K_X+=-Map.hex_half_widht_local;
				else K_X+=Map.hex_half_widht_local;
			}
			if (kind[i]==CROSS) {
				K_Y=K_Y+15;
				g.drawImage(crossIm[Map.race[Y[i]][X[i]]<crossIm.length ? Map.race[Y[i]][X[i]] : 0], K_X, K_Y, Graphics.BOTTOM | Graphics.HCENTER);
			}
			else if (kind[i]==TREE){
				K_Y=K_Y+10;
				// Races 0 to 3 pick their own tree, NOONE uses image 0, and any other race draws
				// nothing.
				if (Map.race[Y[i]][X[i]]<4)
					g.drawImage(treeIm[Map.race[Y[i]][X[i]]], K_X, K_Y, Graphics.BOTTOM | Graphics.HCENTER);
				else if (Map.race[Y[i]][X[i]]==Data.NOONE) g.drawImage(treeIm[0], K_X, K_Y, Graphics.BOTTOM | Graphics.HCENTER);
			}
			else if (kind[i]==GOBLIN){
				K_Y=K_Y+dek;
				try {g.drawImage(goblinIm[cur_cadr[i]], K_X, K_Y, Graphics.BOTTOM | Graphics.HCENTER);
				} catch (Exception e) { cur_cadr[i]=0; g.drawImage(goblinIm[cur_cadr[i]], K_X, K_Y, Graphics.BOTTOM | Graphics.HCENTER);}
								
				if (System.currentTimeMillis()>next_cadr_time[i]){
					// Goblin frames loop, each shown for TIME_GOLD_ANIM plus a random jitter.
					cur_cadr[i]=(cur_cadr[i]+1)%goblinIm.length;
					next_cadr_time[i]=System.currentTimeMillis()+Data.TIME_GOLD_ANIM+Gold.rand(Data.TIME_GOLD_ANIM/10);
				}
			}
			else if (kind[i]==DEATH){
				if (System.currentTimeMillis()>next_cadr_time[i]+4*Data.TIME_GOLD_ANIM){//если долго не трогать разложение - оно само превратится в крест
					kind[i]=CROSS;
				}
				else {
					K_Y=K_Y-20;
					// Death frames advance about every TIME_GOLD_ANIM/3 without wrapping. Indexing
					// past the eighth image throws, and the entry becomes a cross, a change that
					// is not logged to TurnCounter.
					try {g.drawImage(unit_dying[cur_cadr[i]], K_X, K_Y, Graphics.VCENTER | Graphics.HCENTER);
					} catch (Exception e) {kind[i]=CROSS; }
					if (System.currentTimeMillis()>next_cadr_time[i]){
						cur_cadr[i]=cur_cadr[i]+1;
						next_cadr_time[i]=System.currentTimeMillis()+Data.TIME_GOLD_ANIM/3+Gold.rand(Data.TIME_GOLD_ANIM/10);
					}
				}
			}
		}
	}
	
	public static void draw(Graphics g){
		for (int i=0;i<number;i++) drawOne(g,i);
	}
}
