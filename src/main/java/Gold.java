/*
 * Keeps the gold pieces on the hex map in parallel fixed arrays of 50 entries: position, animation
 * frame and next-frame time. Entries 0..number-1 are live. Map.obj_number holds each piece's index
 * into these arrays, so inserting or removing shifts the entries and renumbers the map cells to
 * match. init places the level's gold, and draw renders the pieces near the active hex, stepping
 * each one's animation on its own timer.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Gold {


    public static Image     ImGold;
    public static Image[]   gold_anim_Im;

    /**
     * Count of live entries. Entries with index at or above this are stale.
     */
    public static int number = 0;

    public static int []    X = new int[50];
    public static int []    Y = new int[50];

    public static long []   next_cadr_time = new long[50];
    public static int []    cur_cadr = new int[50];

    public static Random  r = new Random(System.currentTimeMillis());
    public static int rand( int max )
    {
	  return ( (r.nextInt() & 0x7FFF) % max );
    }
    
    public static void load()
    {
	  // Frames load from gold_anim1..5.png. Any failure is only printed, leaving the rest of the
	  // images null.
	  gold_anim_Im = new Image[5];
        try {
            ImGold = Image.createImage("/gold.png");
            for( int i=0; i<5; i++ )
            {
                gold_anim_Im[i] = Image.createImage("/gold_anim" + (i+1) + ".png");
            }
        } catch(Exception e) { e.printStackTrace(); }
    }



    public static void init()
    {
        number = 0;
        // A piece goes wherever the level layout holds 1 and the race grid holds NOONE. Column j
        // is passed as x and row i as y.
        for( int i=0; i<MapsInitObj.gold_tree_goblin[Game.LEV].length; i++ )
            for( int j=0; j<MapsInitObj.gold_tree_goblin[Game.LEV][i].length; j++ )
                if( MapsInitObj.gold_tree_goblin[Game.LEV][i][j] == 1 && MapsInit.race[Game.LEV][i][j] == Data.NOONE )
                {
                    create( j, i );
                }
    }
    
    public static void create( int x, int y )
    {
        TurnCounter.createGold();
	  Gold.number++;

	  X[ number-1 ] = x;
	  Y[ number-1 ] = y;

        Map.obj_type[ y ][ x ] = Map.obj_gold;
	  Map.obj_number[ y ][ x ] = number-1;
        cur_cadr[ number-1 ] = 0;
        // The jitter spreads frame times. With TIME_GOLD_ANIM 1000, the first frame change comes
        // 1000..1099 ms from now.
        next_cadr_time[ number-1 ] = System.currentTimeMillis() + Data.TIME_GOLD_ANIM + rand(Data.TIME_GOLD_ANIM/10);
    }

    public static void create( int index, int x, int y )
    {
	  Gold.number++;

	  // Entries are shifted up from the end down to index, and each moved cell is renumbered.
	  // Inserting at 1 with 3 entries moves 2 to 3 and then 1 to 2.
	  for( int i=Gold.number-1; i>index; i-- )
	  {
          X[i] = X[i-1];   Y[i] = Y[i-1];
            cur_cadr[i] = cur_cadr[i-1];
            next_cadr_time[i] = next_cadr_time[i-1];
	      Map.obj_number[ Y[i] ][ X[i] ] = i;
	  }

	  X[index] = x;
        Y[index] = y;
        cur_cadr[index] = 0;

        Map.obj_type[ y ][ x ] = Map.obj_gold;
        Map.obj_number[ y ][ x ] = index;
    }
    
    public static void destroy( int index )
    {
        TurnCounter.destroyGold( index );
	  // The cell is cleared before the shift, because the shift overwrites X and Y at index. Each
	  // moved piece's map number then drops by one.
	  Map.obj_type[ Y[index] ][     X[index] ] = Map.obj_none;
	  for( int i=index; i<Gold.number-1; i++ )
	  {
	      X[i] = X[i+1];   Y[i] = Y[i+1];
            cur_cadr[i] = cur_cadr[i+1];
            next_cadr_time[i] = next_cadr_time[i+1];
	      Map.obj_number[ Y[i] ][ X[i] ]--;
	  }
	  Gold.number--;
    }

    public static void drawOne(Graphics g, int index )
    {
        if( X[ index ] > Map.activeHexX + Map.local_map_width/2 || X[ index ] < Map.activeHexX - Map.local_map_width/2 ||
            Y[ index ] > Map.activeHexY + Map.local_map_height/2 || Y[ index ] < Map.activeHexY - Map.local_map_height/2 )
            return;	// рисуем только в границах локальной карты

        // определяем координаты
        int x = Game.W/2 + 2*Map.hex_half_widht_local * (X[ index ]-Map.activeHexX);
        // Columns lie 2*hex_half_widht apart and rows 3*hex_half_height apart from the screen
        // centre. With half-height 10, a piece two rows below the active one is drawn 60 px below
        // centre.
        int y = Game.H/2 + 3*Map.hex_half_height_local * (Y[ index ]-Map.activeHexY);
        // нечётные относительно активного ряды сдвинуты на полгекса
        if( ( (Y[ index ]-Map.activeHexY)%2==1 ) || ( (Map.activeHexY-Y[ index ])%2==1 ) )
        {
	      if( Y[ index ]%2 == 0 )
	          x -= Map.hex_half_widht_local;
	      else
	          x += Map.hex_half_widht_local;
        }
        g.drawImage( ImGold, x, y, Graphics.HCENTER | Graphics.VCENTER );
        g.drawImage( gold_anim_Im[ cur_cadr[ index ] ], x - 12, y - 7, Graphics.HCENTER | Graphics.VCENTER );

        // анимация золота - чтобы "крутилось"
        if( System.currentTimeMillis() > next_cadr_time[ index ] )
        {
            // Frames cycle through 0..4 and re-arm with a new jittered delay.
            cur_cadr[ index ] = (cur_cadr[ index ] + 1)%5;
            next_cadr_time[ index ] = System.currentTimeMillis() + Data.TIME_GOLD_ANIM + rand(Data.TIME_GOLD_ANIM/10);
        }
    }

    public static void draw(Graphics g)
    {
	  for( int i=0; i<Gold.number; i++ )
            drawOne( g, i );
    }

}
