/*
 * Holds the hex map of the current level as parallel row-by-column arrays and draws it in two
 * modes: a whole-map view built from filled triangles and a scrolled close-up built from tile
 * images around a cursor hex. loadMap must run after loadImages and before any draw or jump call,
 * because it allocates the arrays, sizes the hexes, counts races present and places the cursor in
 * the middle. Rows are offset: odd rows sit half a hex to the right of even rows, which decides
 * every neighbour lookup below. The jump methods move the cursor that both draw modes centre on.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Map {
	
	/**
	 * Values stored in obj_type; obj_number then gives the index passed to that kind's drawOne.
	 */
	public static final int	obj_none		=0;
	public static final int	obj_unit		=1;
	public static final int	obj_tower		=2;
	public static final int	obj_capital		=3;
	public static final int	obj_gold		=4;
	public static final int	obj_tree		=5;
	
	/**
	 * Half width and a quarter of the height of a hex in the whole-map view; a hex spans 4 of
	 * these heights and rows are 3 apart.
	 */
	public static int hex_half_widht_global=0;
	public static int hex_half_height_global=0;
	
	public static int hex_half_widht_local=0;
	public static int hex_half_height_local=0;
	
	public static int local_map_width=4;
	public static int local_map_height=0;
	
	/**
	 * Offsets that centre the whole-map grid on screen, set per level in loadMap.
	 */
	public static int global_DX=0;
	public static int global_DY=0;
	
	/**
	 * The value 100 marks water in this array and is skipped by every draw and jump.
	 */
	public static int race[][]; //ID рас в соответствующих шестиугольниках
	public static int  territory[][]; //Владения; 10=none
	public static int obj_type[][]; //тип объекта на шестиугольнике
	public static int obj_number[][]; //однозначные номера объектов на шестиугольниках
	
	/**
	 * Cursor hex, column and row; the close-up view is centred on it and the whole-map view frames
	 * it.
	 */
	public static int activeHexX=0;
	public static int activeHexY=0;
	
	public static boolean global;
	
	public static Image hexIm[];
	public static Image waterIm;
	public static Image waterLeft;
	public static Image waterRight;
	public static Image waterDownLeft;
	public static Image waterDownRight;
	public static Image hexFrameIm;
	
	public static void loadImages(){
		// A failed load is only printed, leaving later images null.
		hexIm=new Image[5];
		try {
			hexIm[0]=Image.createImage("/h_hex.png");
			hexIm[1]=Image.createImage("/o_hex.png");
			hexIm[2]=Image.createImage("/e_hex.png");
			hexIm[3]=Image.createImage("/u_hex.png");
			hexIm[4]=Image.createImage("/n_hex.png");
			waterIm=Image.createImage("/t_water.png");
			waterLeft=Image.createImage("/wat_left.png");
			waterRight=Image.createImage("/wat_right.png");
			waterDownLeft=Image.createImage("/wat_down_left.png");
			waterDownRight=Image.createImage("/wat_down_right.png");
			hexFrameIm=Image.createImage("/obvodka_hexa.png");
		} catch (Exception e) {e.printStackTrace();}
	}
	
	public static void loadMap(){
		Players.num_of_players=0;
		for(int i=0;i<Players.race_active.length;i++){
			Players.race_active[i]=false;
		}
		global=false;
		// Width left after 10 px margins is split across 2*(cols+1) half widths; e.g. W=240, 10
		// columns gives (240-20)/22 = 10.
		hex_half_widht_global=(Game.W-10-10)/(2*(1+MapsInit.race[Game.LEV][0].length));
		// Height comes from width over 0.866 (the hex ratio, in thousandths), halved; hw=10 gives
		// 10000/866 = 11, then 5.
		hex_half_height_global=1000*hex_half_widht_global/866/2;
		// If rows at 3 quarter-heights each overflow the height less 120 px, the size is taken
		// from height instead and width rederived.
		if(Game.H-120<hex_half_height_global*3*MapsInit.race[Game.LEV].length){
			hex_half_height_global=(Game.H-120)/MapsInit.race[Game.LEV].length/3;
			hex_half_widht_global=(2*866*hex_half_height_global)/1000;
		}
		hex_half_widht_local=Game.W/2/local_map_width;
		hex_half_height_local=1000*hex_half_widht_local/866/2;
		// Old arrays are dropped before the collect so their memory is free for the new level's
		// arrays.
		race=null;
		territory=null;
		obj_number=null;
		obj_type=null;
		System.gc();
		race=new int[MapsInit.race[Game.LEV].length][MapsInit.race[Game.LEV][0].length];
		territory=new int[MapsInit.race[Game.LEV].length][MapsInit.race[Game.LEV][0].length];
		obj_type=new int[MapsInit.race[Game.LEV].length][MapsInit.race[Game.LEV][0].length];
		obj_number=new int[MapsInit.race[Game.LEV].length][MapsInit.race[Game.LEV][0].length];
		for(int i=0;i<MapsInit.race[Game.LEV].length;i++){
			for(int j=0;j<MapsInit.race[Game.LEV][0].length;j++){
				race[i][j]=MapsInit.race[Game.LEV][i][j];
				// Every hex starts with territory 10, which the field comment calls none.
				territory[i][j]=10;
				if(race[i][j]!=100 && race[i][j]!=Data.NOONE){//not water and not none
					// A race is counted once, on its first hex; water and Data.NOONE never count.
					if(Players.race_active[race[i][j]]==false){
						Players.num_of_players++;
						Players.race_active[race[i][j]]=true;
					}
				}
			}
		}
		activeHexX=race[0].length/2;
		activeHexY=race.length/2;
		
		// Only the screen margins differ per level; each formula centres (2*cols+1) half widths
		// and (3*rows+1) quarter heights.
		if(Game.LEV<6){
			if(Game.LEV==4) {
				global_DX=(Game.W-30-(2*race[0].length+1)*hex_half_widht_global)/2;
				global_DY=(Game.H-70-(3*race.length+1)*hex_half_height_global)/2;
			}
			else if(Game.LEV==5) {
				global_DX=(Game.W-70-(2*race[0].length+1)*hex_half_widht_global)/2;
				global_DY=(Game.H-120-(3*race.length+1)*hex_half_height_global)/2;
			}
			else {
				global_DX=(Game.W-70-(2*race[0].length+1)*hex_half_widht_global)/2;
				global_DY=(Game.H-75-(3*race.length+1)*hex_half_height_global)/2;
			}
		}
		else {
			global_DX=(Game.W-90-(2*race[0].length+1)*hex_half_widht_global)/2;
			global_DY=(Game.H-190-(3*race.length+1)*hex_half_height_global)/2;
		}
		// These run only after the arrays are filled, and players' balances are recounted after
		// the new turn starts.
		Gold.init();
		Tree.init();
		Unit.init();
		Tower.init();
		Players.initPlayers();
		Players.step=0;
		TurnCounter.newTurn();
		for(int i=0;i<Players.num_of_players;i++){
			Players.players[i].recountBalance();
		}
		System.out.println("active"+Players.num_of_players);
	}
	
	public static void drawGlobalMap(Graphics g) {
		g.setClip(0, 0, Game.W, Game.H);
		g.setColor(0x000000);
		g.fillRect(0, 0, Game.W, Game.H);
		drawWater(g);
		for(int i=0; i<race.length; i++){
			for(int j=0; j<race[0].length; j++){
				if(race[i][j]!=100){
				drawGlobalHex(g,i,j);
				}
			}
		}
		drawFrames(g);
		Hud.draw(g);
	}
	
	public static void drawWater(Graphics g){
		// One extra tile per axis covers the strip left when the screen size is not a multiple of
		// the tile size.
		for(int i=0;i<Game.H/waterIm.getHeight()+1;i++){
			for(int j=0;j<Game.W/waterIm.getWidth()+1;j++){
				g.drawImage(waterIm,j*waterIm.getWidth(),i*waterIm.getHeight(),Graphics.TOP | Graphics.LEFT);
			}
		}
	}
	
	public static void drawLocalMap(Graphics g) {

		drawWater(g);
		// Sizes are taken from the hex image here, overriding loadMap's values; the row pitch of 3
		// quarter heights makes rows overlap by a quarter image.
		local_map_width=(Game.W/hexIm[0].getWidth())+2;
		hex_half_widht_local=(hexIm[0].getWidth()/2);
		hex_half_height_local=hexIm[0].getHeight()/4;
		local_map_height=(Game.H/hex_half_height_local/3)+2;			
		// First pass draws the rows of the same parity as the cursor row, stepping by two.
		for(int i=activeHexY-local_map_height/2;i<=activeHexY+local_map_height/2;i=i+2){
			for(int j=activeHexX-local_map_width/2;j<=activeHexX+local_map_width/2;j++){
				if(j>=0 && j<race[0].length && i>=0 && i<race.length){
					if(race[i][j]!=100) drawLocalHex(g,i,j);
				}
			}
		}
		// Second pass draws the rows between them; its column range is widened on one side
		// depending on the cursor row's parity, since those rows are shifted half a hex.
		for(int i=activeHexY-local_map_height/2+1;i<=activeHexY+local_map_height/2-1;i=i+2){
			for(int j=((activeHexY % 2)==0)?(activeHexX-local_map_width/2-1):(activeHexX-local_map_width/2);j<=(((activeHexY % 2)==0)?(activeHexX+local_map_width/2):(activeHexX+local_map_width/2+1+2));j++){
				if(j>=0 && j<race[0].length && i>=0 && i<race.length) {
					if(race[i][j]!=100) drawLocalHex(g,i,j);
				}
			}		
		}
		g.drawImage(hexFrameIm,Game.W/2,Game.H/2,Graphics.HCENTER|Graphics.VCENTER);
		drawObjects(g);
		Hud.draw(g);
	}
	
	/**
	 * Walks the whole map, not just the visible window, and each object kind draws itself by its
	 * index.
	 */
	public static void drawObjects(Graphics g){
		for(int i=0; i<race.length; i++){
			for(int j=0; j<race[0].length; j++){
				if(race[i][j]!=100){
					try{
					switch(obj_type[i][j]){
					case obj_unit:
						Unit.drawOne(g,obj_number[i][j]);
						break;
					case obj_tower:
						Tower.drawOne(g,obj_number[i][j]);
						break;
					case obj_capital:
						Capital.drawOne(g,obj_number[i][j]);
						break;
					case obj_gold:
						Gold.drawOne(g,obj_number[i][j]);
						break;
					case obj_tree:
						Tree.drawOne(g,obj_number[i][j]);
						break;
					}
					}catch (Exception exc) {
						exc.printStackTrace();
						// An error on a hex outside the visible window ends all remaining drawing;
						// inside it, drawing goes on with the next hex.
						if(j>activeHexX+local_map_width/2 || j<activeHexX-local_map_width/2 || i>activeHexY+local_map_height/2 || i<activeHexY-local_map_height/2)
							return;
					}
				}	
			}
		}
	}
	
	public static void drawLocalHex (Graphics g,int i,int j){
		int hw=hex_half_widht_local;
		int hh=hex_half_height_local;
		int x=Game.W/2+2*hw*(j-activeHexX);
		// Rows an odd distance from the cursor row are shifted half a hex: even rows left, odd
		// rows right; e.g. cursor row 4, row 5 moves by +hw.
		if(((i-activeHexY)>=0? (i-activeHexY) : (activeHexY-i)) % 2 == 1)
		{
			if((i % 2 )== 0) {x=x-hw; }
			else x=x+hw;
		}
		int y=Game.H/2+3*hh*(i-activeHexY);
		try{
		g.drawImage(hexIm[race[i][j]], x, y, Graphics.HCENTER|Graphics.VCENTER);
		}catch (Exception exc) {System.out.println(race[i][j]);exc.printStackTrace();}
		// Water edge strips are drawn where a side neighbour is water or off the map.
		if(j==0 || race[i][j-1]==100){
			g.drawImage(waterLeft,x-hw,y-hh, Graphics.TOP|Graphics.RIGHT);
		}
		if(j==race[0].length-1 || race[i][j+1]==100){
			g.drawImage(waterRight,x+hw,y-hh, Graphics.TOP|Graphics.LEFT);
		}
		// The bottom row always gets both lower edge strips.
		if(i==race.length-1) {
			g.drawImage(waterDownLeft, x,y+hh-2, Graphics.TOP|Graphics.RIGHT);
		}
		else if(j==0){
			// For an even row in column 0 the lower-left neighbour lies off the map.
			if(i % 2 == 0){
				g.drawImage(waterDownLeft, x,y+hh-2, Graphics.TOP|Graphics.RIGHT);
			}
		}
		else if(race[i+1][(i % 2 == 0)? j-1 : j]==100){
			g.drawImage(waterDownLeft, x,y+hh-2, Graphics.TOP|Graphics.RIGHT);
		}
		if(i==race.length-1) {
			g.drawImage(waterDownRight, x,y+hh-1, Graphics.TOP|Graphics.LEFT);
		}
		else if(j==race[0].length-1){
			if(i % 2 == 1){
				g.drawImage(waterDownRight, x,y+hh-1, Graphics.TOP|Graphics.LEFT);
			}
		}
		else if(race[i+1][(i % 2 == 0)? j : j+1]==100){
			g.drawImage(waterDownRight, x,y+hh-1, Graphics.TOP|Graphics.LEFT);
		}
	}
	
	public static void drawGlobalHex(Graphics g,int i,int j){
		int hw,hh;
		// Sizes are padded by 2 px, or 1 px on level 9, so neighbouring hexes overlap slightly.
		if(Game.LEV!=9){
			hw=hex_half_widht_global+2;
			hh=hex_half_height_global+2;
		}
		else {
			hw=hex_half_widht_global+1;
			hh=hex_half_height_global+1;
		}
		int x;
		// Centre x: even rows start one half width in, odd rows two; e.g. hw=12, j=3 gives 84 or
		// 96.
		if((i % 2 )== 0) x=hw*(1+2*j);
		else x=hw*(2+2*j);
		int y=hh*(2+3*i);
		x=x+(10+global_DX);
		y=y+(40+global_DY);
		g.setColor(Data.RACECOLOR[race[i][j]]);
		// Six triangles fan from the centre to the vertices top, upper right, lower right, bottom,
		// lower left, upper left.
		g.fillTriangle(x,y,x-hw,y-hh,x,y-2*hh);
		g.fillTriangle(x,y,x,y-2*hh,x+hw,y-hh);
		g.fillTriangle(x,y,x+hw,y-hh,x+hw,y+hh);
		g.fillTriangle(x,y,x+hw,y+hh,x,y+2*hh);
		g.fillTriangle(x,y,x,y+2*hh,x-hw,y+hh);
		g.fillTriangle(x,y,x-hw,y+hh,x-hw,y-hh);
		g.setColor(0x00ff00);
		if(race[i][j]==Players.players[Players.turns].race)
			if(obj_type[i][j]==obj_unit)
				if(Unit.is_active[obj_number[i][j]])
					g.fillArc(x, y, 0, 0, 0, 360);
	}
	
	public static void drawFrames(Graphics g){
		int hw,hh;
		if(Game.LEV!=9){
			hw=hex_half_widht_global+2;
			hh=hex_half_height_global+2;
		}
		else {
			hw=hex_half_widht_global+1;
			hh=hex_half_height_global+1;
		}
		int x;
		// Same centre formula as drawGlobalHex, so the outline sits on the cursor hex.
		if((activeHexY % 2 )== 0) x=hw*(1+2*activeHexX);
		else x=hw*(2+2*activeHexX);
		int y=hh*(2+3*activeHexY);
		x=x+(10+global_DX);
		y=y+(40+global_DY);
		g.setColor(0xffff00);
		g.drawLine(x-hw,y-hh,x,y-2*hh);
		g.drawLine(x,y-2*hh,x+hw,y-hh);
		g.drawLine(x+hw,y-hh,x+hw,y+hh);
		g.drawLine(x+hw,y+hh,x,y+2*hh);
		g.drawLine(x,y+2*hh,x-hw,y+hh);
		g.drawLine(x-hw,y+hh,x-hw,y-hh);
		// A second outline one pixel further out makes the border two pixels thick.
		g.drawLine(x-hw-1,y-hh,x,y-2*hh-1);
		g.drawLine(x,y-2*hh-1,x+hw+1,y-hh);
		g.drawLine(x+hw+1,y-hh,x+hw+1,y+hh);
		g.drawLine(x+hw+1,y+hh,x,y+2*hh+1);
		g.drawLine(x,y+2*hh+1,x-hw-1,y+hh);
		g.drawLine(x-hw-1,y+hh,x-hw-1,y-hh);
		// Rectangle showing the close-up's extent, with the screen's aspect; e.g. hw=12, width 4
		// hexes gives 96, and 240x320 gives height 128.
		int frameW=2*hw*local_map_width;
		int frameH=frameW*Game.H/Game.W;
		g.drawLine(x-frameW/2,y-frameH/2,x+frameW/2,y-frameH/2);
		g.drawLine(x-frameW/2,y+frameH/2,x+frameW/2,y+frameH/2);
		g.drawLine(x-frameW/2,y-frameH/2,x-frameW/2,y+frameH/2);
		g.drawLine(x+frameW/2,y-frameH/2,x+frameW/2,y+frameH/2);
	}
	
	/**
	 * Moves left along the cursor row to the nearest non-water hex; if all are water the cursor
	 * stays.
	 */
	public static void jumpLeft(){
		if(activeHexX==0) return;
		int j=activeHexX;
		do{
			j=j-1;
			if(race[activeHexY][j]!=100){
				activeHexX=j;
				break;
			}
		}while(race[activeHexY][j]==100 && j>0);
	}
	
	public static void jumpRight(){
		if(activeHexX==race[0].length-1) return;
		int j=activeHexX;
		do{
			j=j+1;
			if(race[activeHexY][j]!=100){
				activeHexX=j;
				break;
			}
		}while(race[activeHexY][j]==100 && j<race[0].length-1);
	}
	
	/**
	 * Moves within the same column index, skipping water rows.
	 */
	public static void jumpUp(){
		if(activeHexY==0) return;
		int i=activeHexY;
		do{
			i=i-1;
			if(race[i][activeHexX]!=100){
				activeHexY=i;
				break;
			}
		}while(race[i][activeHexX]==100 && i>0);
	}
	
	public static void jumpDown(){
		if(activeHexY==race.length-1) return;
		int i=activeHexY;
		do{
			i=i+1;
			if(race[i][activeHexX]!=100){
				activeHexY=i;
				break;
			}
		}while(race[i][activeHexX]==100 && i<race.length-1);
	}
	
	public static void jumpLeftUp(){
		// From an even row the upper-left neighbour is column j-1, so column 0 has none; odd rows
		// keep j.
		if(activeHexY==0 || (activeHexY % 2 == 0 && activeHexX==0)) return;
		int j=activeHexX;
		int i=activeHexY;
		// Each step recomputes the neighbour from the current row's parity; e.g. from (3,5): row
		// 2, column 5, then if water row 1, column 4.
		do{
			if(i % 2 == 0){
				j=j-1;
			}
			i=i-1;
			if(race[i][j]!=100){
				activeHexX=j;
				activeHexY=i;
				break;
			}
		}while(race[i][j]==100 && i>0 && (j>0 || i % 2 == 1));
	}
	
	public static void jumpRightUp(){
		// Mirror of jumpLeftUp: odd rows step to j+1, so the last column of an odd row has no
		// upper-right neighbour.
		if(activeHexY==0 || (activeHexY % 2 == 1 && activeHexX==race[0].length-1)) return;
		int j=activeHexX;
		int i=activeHexY;
		do{
			if(i % 2 == 1){
				j=j+1;
			}
			i=i-1;
			if(race[i][j]!=100){
				activeHexX=j;
				activeHexY=i;
				break;
			}
		}while(race[i][j]==100 && i>0 && (j<race[0].length-1 || i % 2 == 0));
	}
	
	public static void jumpLeftDown(){
		// Same parity rule as jumpLeftUp, moving down.
		if(activeHexY==race.length-1 || (activeHexY % 2 == 0 && activeHexX==0)) return;
		int j=activeHexX;
		int i=activeHexY;
		do{
			if(i % 2 == 0){
				j=j-1;
			}
			i=i+1;
			if(race[i][j]!=100){
				activeHexX=j;
				activeHexY=i;
				break;
			}
		}while(race[i][j]==100 && i<race.length-1 && (j>0 || i % 2 == 1));
	}
	
	public static void jumpRightDown(){
		// Same parity rule as jumpRightUp, moving down.
		if(activeHexY==race.length-1 || (activeHexY % 2 == 1 && activeHexX==race[0].length-1)) return;
		int j=activeHexX;
		int i=activeHexY;
		do{
			if(i % 2 == 1){
				j=j+1;
			}
			i=i+1;
			if(race[i][j]!=100){
				activeHexX=j;
				activeHexY=i;
				break;
			}
		}while(race[i][j]==100 && i<race.length-1 && (j<race[0].length-1 || i % 2 == 0));
	}
}
