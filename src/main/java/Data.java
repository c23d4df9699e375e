/**
 * Holds the program's shared constants and a few mutable static settings: text ids, level and
 * stage codes, colours, race tables, prices and animation times. FontText treats the text ids as
 * row indexes into each language's offset table. Its textByIndex also reads T_LANGUAGE, the
 * T_OPTION_* ids and the isSoundOn and isVibraOn flags to build combined labels at lookup time.
 * The non-final statics are process-wide, so a change made anywhere is seen by every later reader.
 */
public class Data {
	  /**
	   * Negative, so it is never a row index: textByIndex builds the vibra label, a space glyph,
	   * then the on or off text chosen by isVibraOn when it is called.
	   */
	  public static final short T_VIBRA_UNIQ=-3;
	  /**
	   * Handled like the vibra id, but joins the sound label with on or off according to
	   * isSoundOn.
	   */
	  public static final short T_SOUND_UNIQ=-2;
	  

	  /**
	   * Row 0 of each language holds that language's own name; textByIndex serves it for ids of
	   * -10 and below, so id -11 gives row 0 of language 1.
	   */
	  public final static short T_LANGUAGE = 0;
	  /**
	   * Ids are consecutive rows, and a text's length is offset[id+1] minus offset[id], so every
	   * text file needs one offset entry past the highest id it serves.
	   */
	  public final static short T_LEVEL =   1;
	  public final static short T_MENU_GAME =   2;
	  public final static short T_MENU_SETTINGS =   3;
	  public final static short T_MENU_HELP =   4;
	  public final static short T_MENU_ABOUT =   5;
	  public final static short T_MENU_MORE =   6;
	  public final static short T_MENU_EXIT =   7;
	  public final static short T_MENU_CONTINUE =   8;
	  public final static short T_MENU_MAIN =   9;
	  public final static short T_MENU_BACK =   10;
	  
	  public final static short  T_OPTION_SOUND =   11;
	  public final static short  T_OPTION_VIBRA =   12;
	  public final static short  T_OPTION_DIFFICULTY =   13;
	  public final static short  T_OPTION_LANGUAGE =   14;
	  /**
	   * These two rows are appended after the sound and vibra labels, so their wording completes
	   * those option lines.
	   */
	  public final static short  T_OPTION_ON =   15;
	  public final static short  T_OPTION_OFF =   16;
	  public final static short  T_LOADING =   17;
	  public final static short  T_DIFFICULTY_EASY =   18;
	  public final static short  T_DIFFICULTY_AVERAGE =   19;
	  public final static short  T_DIFFICULTY_HARD =   20;
	  
	  /** Yes of Yes/No dialog */
	  public final static short  T_BUTTON_YES =   21;
	  
	  /** No of Yes/No dialog */
	  public final static short  T_BUTTON_NO =   22;	    
	  
	  /** Select (choose option) button */
	  public final static  short T_BUTTON_SELECT =   23;
	  
	  /** Back (to menu) button */
	  public final static  short T_BUTTON_BACK =   24;
	  
	  public final static  short T_BUTTON_START =   25;
	  
	  public final static  short T_DIALOG_HELP =   26;
	  
	  public final static  short T_DIALOG_ABOUT =   27;
	  
	  public final static  short T_SOUND_TEXT =   28;
	  
	  public final static  short T_EXIT_TEXT =   29;
	  
	  public final static  short T_ORDER_FULL =   30;
	  
	  /** Order haven't gold */
	  public final static  short T_ORDER_LOW =   31;
	  
	  /** Instraction that you need jar file to play */
	  public final static  short T_IF_WITHOUT_JAD =   32;
	  public final static  short T_BUY_UNIT =   33;
	  public final static  short T_BUILD_TOWER =   34;
	  public final static  short T_DISMISS =   35;
	  public final static  short T_UPGRADE =   36;
	  public final static  short T_END_TURN =   37;
	  public final static  short T_UNDO =   38;
	  public final static  short T_MAP =   39;
	  public final static  short T_TASKS =   40;
	  
	  
	  /**
	   * Each race block takes eight ids: the race name, four unit levels, then three tower levels.
	   * The orc base is 41, human 49, elf 57 and undead 65, so T_ELF_TOWER_LVL2 is 57 + 6 = 63.
	   * The text order starts with orcs while the race bytes start with HUMAN = 0, so a race byte
	   * cannot pick a block by simple multiplication.
	   */
	  public final static  short T_ORC =   41;
	  public final static  short T_ORC_UNIT_LVL1 =   42;
	  public final static  short T_ORC_UNIT_LVL2 =   43;
	  public final static  short T_ORC_UNIT_LVL3 =   44;
	  public final static  short T_ORC_UNIT_LVL4 =   45;
	  public final static  short T_ORC_TOWER_LVL1 =   46;
	  public final static  short T_ORC_TOWER_LVL2 =   47;
	  public final static  short T_ORC_TOWER_LVL3 =   48;
	  
	  public final static  short T_HUMAN =    49;
	  public final static  short T_HUMAN_UNIT_LVL1 =   50;
	  public final static  short T_HUMAN_UNIT_LVL2 =   51;
	  public final static  short T_HUMAN_UNIT_LVL3 =   52;
	  public final static  short T_HUMAN_UNIT_LVL4 =   53;
	  public final static  short T_HUMAN_TOWER_LVL1 =   54;
	  public final static  short T_HUMAN_TOWER_LVL2 =   55;
	  public final static  short T_HUMAN_TOWER_LVL3 =   56;
	  
	  public final static  short T_ELF =    57;
	  public final static  short T_ELF_UNIT_LVL1 =   58;
	  public final static  short T_ELF_UNIT_LVL2 =   59;
	  public final static  short T_ELF_UNIT_LVL3 =  60;
	  public final static  short T_ELF_UNIT_LVL4 =   61;
	  public final static  short T_ELF_TOWER_LVL1 =   62;
	  public final static  short T_ELF_TOWER_LVL2 =   63;
	  public final static  short T_ELF_TOWER_LVL3 =   64;
	  
	  public final static  short T_DEATH =    65;
	  public final static  short T_DEATH_UNIT_LVL1 =   66;
	  public final static  short T_DEATH_UNIT_LVL2 =   67;
	  public final static  short T_DEATH_UNIT_LVL3 =   68;
	  public final static  short T_DEATH_UNIT_LVL4 =   69;
	  public final static  short T_DEATH_TOWER_LVL1 =   70;
	  public final static  short T_DEATH_TOWER_LVL2 =   71;
	  public final static  short T_DEATH_TOWER_LVL3 =   72;
	  
	  public final static  short T_GOBLIN =    73;
	  public final static  short T_GOLD =   74;
	  
	  /**
	   * Mission goals and briefings alternate: for mission n the goal is 73 + 2n and the briefing
	   * 74 + 2n, so mission 14 gives 101 and 102.
	   */
	  public final static  short T_AIM_1 =   75;
	  public final static  short T_BRIF_1 =  76;
	  public final static  short T_AIM_2 =   77;
	  public final static  short T_BRIF_2 =  78;
	  public final static  short T_AIM_3 =   79;
	  public final static  short T_BRIF_3 =  80;
	  public final static  short T_AIM_4 =   81;
	  public final static  short T_BRIF_4 =  82;
	  public final static  short T_AIM_5 =   83;
	  public final static  short T_BRIF_5 =  84;
	  public final static  short T_AIM_6 =   85;
	  public final static  short T_BRIF_6 =  86;
	  public final static  short T_AIM_7 =   87;
	  public final static  short T_BRIF_7 =  88;
	  public final static  short T_AIM_8 =   89;
	  public final static  short T_BRIF_8 =  90;
	  public final static  short T_AIM_9 =   91;
	  public final static  short T_BRIF_9 =  92;
	  public final static  short T_AIM_10 =   93;
	  public final static  short T_BRIF_10 =  94;
	  public final static  short T_AIM_11 =   95;
	  public final static  short T_BRIF_11 =  96;
	  public final static  short T_AIM_12 =   97;
	  public final static  short T_BRIF_12 =  98;
	  public final static  short T_AIM_13 =   99;
	  public final static  short T_BRIF_13 =  100;
	  public final static  short T_AIM_14 =   101;
	  public final static  short T_BRIF_14 =  102;
	  

	  /**
	   * These level-state codes reuse numbers that are also text ids (59 equals T_ELF_UNIT_LVL2),
	   * so they form a separate code set and the number alone does not say which set a value
	   * belongs to.
	   */
	  public final static  short LEVEL_WANTED =   59;
	  public final static  short LEVEL_PLAYING =  60;
	  public final static  short LEVEL_COMPLETED =  63;
	  public final static  short LEVEL_FAILED =   64;
	  public final static  short LEVEL_GAME_COMPLETED =   65;
	  public final static  short LEVEL_NON =   66;

	/** Background */
	public final static int COLOR_BCKG  = 0x3E2918;
	/**
	 * Same value as COLOR_BCKG, so both currently draw in the same colour.
	 */
	public final static int COLOR_REGION  = 0x3E2918;
	
	/** Background of header */
	public final static int COLOR_HEADER_BCKG  = 0x3B3B3A;
	/** Stroke of header */
	public final static int COLOR_HEADER_STROKE  = 0x3B3B3A;
	/** Background of soft buttons */
	public final static int COLOR_SOFT_BCKG  = 0x000000;
	/** Stroke of soft buttons */
	public final static int COLOR_SOFT_STROKE  = 0x000000;

	/** Background (el.) of buttons */
	public final static int COLOR_BUTTON_BCKG_PAS  = 0x3B3B3A;
	/** Stroke (el.) of buttons */
	public final static int COLOR_BUTTON_STROKE_PAS  = 0x2B1A11;
	/** Background (el.) of buttons */
	public final static int COLOR_BUTTON_BCKG_ACT  = 0x898A8A;
	/** Stroke (el.) of buttons */
	public final static int COLOR_BUTTON_STROKE_ACT  = 0xC6C5C5;
	
	

	
	/** Is sound playing ? */
	public static boolean isSoundOn = false;
	  /** Is vibra playing ? */
	  public static boolean isVibraOn = true;
	  public static int diff=0;
	  
	public final static int STAGE_PLAYING=0;
	public final static int STAGE_LOCAL_MENU=1;
	public final static int STAGE_BEFORE=2;
	public final static int STAGE_AFTER=3;
	/**
	 * The race bytes run from 0 to 4 and index RACECOLOR and RACENAME, which list their five
	 * entries in the same order, so ELF = 2 gives 0x8EB410 and "Elves".
	 */
	public static final byte HUMAN=0;
	public static final byte ORC=1;
	public static final byte ELF=2;
	public static final byte DEATH=3;
	public static final byte NOONE=4;
	/**
	 * Colours in 0xRRGGBB form, one per race byte, NOONE last; adding a race means extending this
	 * array and RACENAME together.
	 */
	public static int RACECOLOR[]={
		0xAFA48B,
		0xCE9D50,
		0x8EB410,
		0x8C7181,
		0x576270,
	};
	public static String RACENAME[]={
		"Humans", "Orcs", "Elves", "Undead", "Noone"
	};
	
	/**
	 * Prices and income are plain mutable ints rather than final ones, so code can rebalance them
	 * at run time.
	 */
	public static int MONEY_START=50;
	public static int MONEY_UNIT_UPGRADE=100;
	/**
	 * Upkeep triples with each step: 20, 60, 180 and 540. The four entries match the four unit
	 * levels in the text ids, so level k reads index k - 1.
	 */
	public static int MONEY_UNIT_TURN[]={1*20,3*20,9*20,27*20};
	public static int MONEY_TOWER_UPGRADE=150;
	public static int MONEY_INCOME_FROM_HEX=10;
	public static int MONEY_INCOME_FROM_GOLD=100;
	public static int TIME_BUILDIN_ANIM=250;
	public static int TIME_GOLD_ANIM=250;
	public static int TIME_UNIT_ANIM=250;
}
