/**
 * Records game changes as an undo log and reverses the latest group of them. Each record puts an
 * action code in actions and its arguments in parameters at index num_of_actions, while
 * combination_size counts the records of each group. newTurn clears the log and newCombination
 * starts the next group. A record that copies an object's fields must be written before that
 * object changes. undo calls undoOne once per record of the group below the current one, popping
 * from the newest, then rebuilds every player's territories.
 */
public class TurnCounter {
	public static int num_of_actions=0;//всего действий
	public static int num_of_combinations=0;
	/**
	 * Shares its index with parameters. These 1000 slots, like combination_size, are never
	 * bound-checked.
	 */
	public static int actions[]=new int[1000];
	/**
	 * combination_size[c] counts the records of group c, and num_of_combinations is the index of
	 * the group receiving new records.
	 */
	public static int combination_size[]=new int[1000];
	public static int parameters[][]=new int[1000][];
	public static final int action_create_unit=0;
	public static final int action_create_tower=1;
	public static final int action_levelup_unit=2;
	public static final int action_levelup_tower=3;
	public static final int action_destroy_unit=4;
	public static final int action_destroy_tower=5;
	
	public static final int action_create_capital=6;
	public static final int action_destroy_capital=7;
	public static final int action_create_gold=8;
	public static final int action_destroy_gold=9;
	
	public static final int action_add_money=10;
	
	public static final int action_create_tree=11;
	public static final int action_destroy_tree=12;
	public static final int action_change_race=13;
	public static final int action_change_unit_activity=14;
	public static final int action_move_unit=15;
	
	
	/**
	 * Leaves one empty group 0. Old parameters arrays stay until their slots are reused.
	 */
	public static void newTurn(){
		num_of_combinations=0;
		combination_size[0]=0;
		num_of_actions=0;
	}
	
	/**
	 * undo reverses the group below the current index, so a group becomes undoable only after this
	 * call moves past it.
	 */
	public static void newCombination(){
		num_of_combinations++;
		combination_size[num_of_combinations]=0;
	}
	
	/**
	 * Creation records keep -1 as a placeholder, because their undo removes the last object of the
	 * matching list, so the new object must have been appended at the end. Clearing the slot
	 * before System.gc() lets its previous array be reclaimed before the new one is allocated,
	 * here and in every recorder below.
	 */
	public static void createUnit(){
		System.out.println("createUnit");
		actions[num_of_actions]=action_create_unit;
		parameters[num_of_actions]=null;
		System.gc();
		parameters[num_of_actions]=new int[1];
		parameters[num_of_actions][0]=-1;
		num_of_actions++;
		combination_size[num_of_combinations]++;
	}
	
	public static void createTower(){
		System.out.println("createTower");
		actions[num_of_actions]=action_create_tower;
		parameters[num_of_actions]=null;
		System.gc();
		parameters[num_of_actions]=new int[1];
		parameters[num_of_actions][0]=-1;
		num_of_actions++;
		combination_size[num_of_combinations]++;
	}
	
	public static void levelUpUnit(int num){
		System.out.println("levelUpUnit");		
		actions[num_of_actions]=action_levelup_unit;
		parameters[num_of_actions]=null;
		System.gc();
		parameters[num_of_actions]=new int[1];
		parameters[num_of_actions][0]=num;
		num_of_actions++;
		combination_size[num_of_combinations]++;
	}
	public static void levelUpTower(int num){
		System.out.println("levelUpTower");
		actions[num_of_actions]=action_levelup_tower;
		parameters[num_of_actions]=null;
		System.gc();
		parameters[num_of_actions]=new int[1];
		parameters[num_of_actions][0]=num;
		num_of_actions++;
		combination_size[num_of_combinations]++;
	}
	
	/**
	 * Saves the index, position, level and active flag as 0 or 1, so undo can recreate the unit at
	 * the same index. Must run before the unit is removed.
	 */
	public static void destroyUnit(int num){
		System.out.println("destroyUnit");
		actions[num_of_actions]=action_destroy_unit;
		parameters[num_of_actions]=null;
		System.gc();
		parameters[num_of_actions]=new int[5];
		parameters[num_of_actions][0]=num;
		parameters[num_of_actions][1]=Unit.X[num];
		parameters[num_of_actions][2]=Unit.Y[num];
		parameters[num_of_actions][3]=Unit.level[num];
		parameters[num_of_actions][4]=(Unit.is_active[num])?1:0;
		num_of_actions++;
		combination_size[num_of_combinations]++;
	}
	
	/**
	 * Saves the index, position and level, enough for Tower.create to put the tower back at its
	 * index.
	 */
	public static void destroyTower(int num){
		System.out.println("destroyTower");
		actions[num_of_actions]=action_destroy_tower;
		parameters[num_of_actions]=null;
		System.gc();
		parameters[num_of_actions]=new int[4];
		parameters[num_of_actions][0]=num;
		parameters[num_of_actions][1]=Tower.X[num];
		parameters[num_of_actions][2]=Tower.Y[num];
		parameters[num_of_actions][3]=Tower.level[num];
		num_of_actions++;
		combination_size[num_of_combinations]++;
	}
	
	public static void createCapital(){
		System.out.println("createCapital");
		actions[num_of_actions]=action_create_capital;
		parameters[num_of_actions]=null;
		System.gc();
		parameters[num_of_actions]=new int[1];
		parameters[num_of_actions][0]=-1;		
		num_of_actions++;
		combination_size[num_of_combinations]++;
	}
	
	public static void destroyCapital(int num){
		System.out.println("destroyCapital");
		actions[num_of_actions]=action_destroy_capital;
		parameters[num_of_actions]=null;
		System.gc();
		parameters[num_of_actions]=new int[3];
		parameters[num_of_actions][0]=num;
		parameters[num_of_actions][1]=Capital.X[num];
		parameters[num_of_actions][2]=Capital.Y[num];
		num_of_actions++;
		combination_size[num_of_combinations]++;
	}
	
	public static void createGold(){
		System.out.println("createGold");
		actions[num_of_actions]=action_create_gold;
		parameters[num_of_actions]=null;
		System.gc();
		parameters[num_of_actions]=new int[1];
		parameters[num_of_actions][0]=-1;		
		num_of_actions++;
		combination_size[num_of_combinations]++;
	}
	
	public static void destroyGold(int num){
		System.out.println("destroyGold");
		actions[num_of_actions]=action_destroy_gold;
		parameters[num_of_actions]=null;
		System.gc();
		parameters[num_of_actions]=new int[3];
		parameters[num_of_actions][0]=num;
		parameters[num_of_actions][1]=Gold.X[num];
		parameters[num_of_actions][2]=Gold.Y[num];
		num_of_actions++;
		combination_size[num_of_combinations]++;
	}
	
	/**
	 * Undo subtracts x from players[pl].money[ter]. Adding 5 is undone by taking 5 away, and a
	 * negative x is undone by adding.
	 */
	public static void addMoney(int pl,int ter,int x){
		System.out.println("addMoney");
		actions[num_of_actions]=action_add_money;
		parameters[num_of_actions]=null;
		System.gc();
		parameters[num_of_actions]=new int[3];
		parameters[num_of_actions][0]=pl;
		parameters[num_of_actions][1]=ter;
		parameters[num_of_actions][2]=x;
		num_of_actions++;		
		combination_size[num_of_combinations]++;
	}
	
	public static void createTree(){
		System.out.println("createTree");
		actions[num_of_actions]=action_create_tree;
		parameters[num_of_actions]=null;
		System.gc();
		parameters[num_of_actions]=new int[1];
		parameters[num_of_actions][0]=-1;		
		num_of_actions++;
		combination_size[num_of_combinations]++;
	}
	
	/**
	 * Called from Tree.destroy before the shift, so X, Y and kind still describe the removed
	 * entry.
	 */
	public static void destroyTree(int num){
		System.out.println("destroyTree");
		actions[num_of_actions]=action_destroy_tree;
		parameters[num_of_actions]=null;
		System.gc();
		parameters[num_of_actions]=new int[4];
		parameters[num_of_actions][0]=num;
		parameters[num_of_actions][1]=Tree.X[num];
		parameters[num_of_actions][2]=Tree.Y[num];
		parameters[num_of_actions][3]=Tree.kind[num];
		num_of_actions++;
		combination_size[num_of_combinations]++;
	}
	
	/**
	 * Map.race must still hold the old value here, since that is the value undo restores.
	 */
	public static void changeRace(int x,int y){
		System.out.println("changeRace From "+Data.RACENAME[Map.race[y][x]]);
		actions[num_of_actions]=action_change_race;
		parameters[num_of_actions]=null;
		System.gc();
		parameters[num_of_actions]=new int[3];
		parameters[num_of_actions][0]=x;
		parameters[num_of_actions][1]=y;
		parameters[num_of_actions][2]=Map.race[y][x];
		num_of_actions++;
		combination_size[num_of_combinations]++;
	}
	
	public static void changeUnitActivity(int num){
		System.out.println("changeUnitActivity");
		actions[num_of_actions]=action_change_unit_activity;
		parameters[num_of_actions]=null;
		System.gc();
		parameters[num_of_actions]=new int[1];
		parameters[num_of_actions][0]=num;
		num_of_actions++;
		combination_size[num_of_combinations]++;
	}
	
	/**
	 * Saves the position before the move, and undo puts the unit back there.
	 */
	public static void moveUnit(int num){
		System.out.println("moveUnit");
		actions[num_of_actions]=action_move_unit;
		parameters[num_of_actions]=null;
		System.gc();
		parameters[num_of_actions]=new int[3];
		parameters[num_of_actions][0]=num;
		parameters[num_of_actions][1]=Unit.X[num];
		parameters[num_of_actions][2]=Unit.Y[num];
		num_of_actions++;
		combination_size[num_of_combinations]++;
	}
	
	/**
	 * Prints the action codes of the group below the current one, newest first.
	 */
	public static void printStack(){
		for (int i=0;i<combination_size[num_of_combinations-1];i++){
			System.out.println(actions[num_of_actions-1-i]);
		}
	}
	
	/**
	 * Requires num_of_combinations of at least 1, or index -1 is read. Example: after newTurn,
	 * three records and newCombination, group 1 is current. undo pops the three records of group
	 * 0, then num_of_combinations returns to 0 with a count of 0.
	 */
	public static void undo(){
		printStack();
		//проходимся по списку действий предыдущей комбинации и отменяем их
		for (int i=0;i<combination_size[num_of_combinations-1];i++) undoOne();
		num_of_combinations--;
		combination_size[num_of_combinations]=0;
		//заново пересчитываем список территорий для всех игроков
		for (int i=0;i<Players.num_of_players;i++) Players.players[i].rebulidTerritories();
	}
	
	/**
	 * Reverses the newest record. The decrement after the switch pops that record in every case,
	 * and then the balance of the player whose turn it is gets recounted.
	 */
	public static void undoOne(){
		System.out.print("Undo ");
		switch (actions[num_of_actions-1]){
		case action_create_unit:
			System.out.println("create_unit");
			// Removes the last unit and pops one extra record besides the final one, the same
			// pattern as create_tree.
			Unit.destroy(Unit.number-1);
			num_of_actions--;
			combination_size[num_of_combinations]--;
			break;
		case action_create_tower:
			System.out.println("create_tower");
			Tower.destroy(Tower.number-1);
			num_of_actions--;
			combination_size[num_of_combinations]--;
			break;
		case action_levelup_unit:
			System.out.println("levelup_unit");
			{
				int num=parameters[num_of_actions-1][0];
				Unit.level[num]--;
			}
			break;
		case action_levelup_tower:
			System.out.println("levelup_tower");
			{
				int num=parameters[num_of_actions-1][0];
				Tower.level[num]--;
				Tower.cur_cadr[num]=0;
			}
			break;
		case action_destroy_unit:
			System.out.println("destroy_unit");
			{
				// Recreates the unit at its old index with its saved position and level, then
				// restores its active flag. Only the final decrement pops here.
				int num_before_destroy=parameters[num_of_actions-1][0];
				Unit.create(num_before_destroy,
							parameters[num_of_actions-1][1],
							parameters[num_of_actions-1][2],
							parameters[num_of_actions-1][3]);
				Unit.is_active[num_before_destroy]=(parameters[num_of_actions-1][4]==1);
			}
			break;
		case action_destroy_tower:
			System.out.println("destroy_tower");			
			Tower.create(parameters[num_of_actions-1][0],
						 parameters[num_of_actions-1][1],
						 parameters[num_of_actions-1][2],
						 parameters[num_of_actions-1][3]);
			break;
		case action_create_capital:
			System.out.println("create_capital");			
			Capital.destroy(Capital.number-1);
			num_of_actions--;
			combination_size[num_of_combinations]--;
			break;
		case action_destroy_capital:
			System.out.println("destroy_capital");			
			Capital.create(parameters[num_of_actions-1][0],
						   parameters[num_of_actions-1][1],
						   parameters[num_of_actions-1][2]);
			break;
		case action_create_gold:
			System.out.println("create_gold");
			Gold.destroy(Gold.number-1);
			num_of_actions--;
			combination_size[num_of_combinations]--;
			break;
		case action_destroy_gold:
			System.out.println("destroy_gold");			
			Gold.create(parameters[num_of_actions-1][0],
						parameters[num_of_actions-1][1],
						parameters[num_of_actions-1][2]);
			break;
		case action_add_money:
			System.out.println("add_money "+Data.RACENAME[Players.players[parameters[num_of_actions-1][0]].race]+
											" ter "+parameters[num_of_actions-1][1]+" money "+parameters[num_of_actions-1][2]);
			{
				int pl=parameters[num_of_actions-1][0];
				int ter=parameters[num_of_actions-1][1];
				int x=parameters[num_of_actions-1][2];
				Players.players[pl].money[ter]-=x;		
			}
			break;
		case action_create_tree:
			System.out.println("create_tree");
			// Tree.destroy logs a destroyTree record, which raises num_of_actions and the current
			// group's count. These two decrements drop that record, and the decrement after the
			// switch drops create_tree itself.
			Tree.destroy(Tree.number-1);
			num_of_actions--;
			combination_size[num_of_combinations]--;
			break;
		case action_destroy_tree:
			System.out.println("destroy_tree");			
			// The indexed Tree.create does not log, so the tree returns at its old index with its
			// old kind and only the final decrement applies.
			Tree.create(parameters[num_of_actions-1][0],
						parameters[num_of_actions-1][1],
						parameters[num_of_actions-1][2],
						parameters[num_of_actions-1][3]);
			break;
		case action_change_race:
			System.out.println("change_race to "+parameters[num_of_actions-1][2]);
			{
				int x=parameters[num_of_actions-1][0];
				int y=parameters[num_of_actions-1][1];
				int new_race=parameters[num_of_actions-1][2];
				int old_race=Map.race[y][x];
				Map.race[y][x]=new_race;
				// Rebuilds the territories of only the first player whose race is the restored or
				// the replaced one. undo rebuilds all players afterwards.
				for (int i=0;i<Players.num_of_players;i++){
					if ((Players.players[i].race==new_race) ||
						(Players.players[i].race==old_race)
					){
						Players.players[i].rebulidTerritories();
						break;
					}
				}
			}
			break;
		case action_change_unit_activity:
			System.out.println("change_unit_activity");
			{
				int num=parameters[num_of_actions-1][0];
				// Pops one extra record besides the final one, as in the creation cases.
				Unit.changeActivity(num);
			}
			num_of_actions--;
			combination_size[num_of_combinations]--;
			break;
		case action_move_unit:
			System.out.println("move_unit");
			{
				int num=parameters[num_of_actions-1][0];
				int x=parameters[num_of_actions-1][1];
				int y=parameters[num_of_actions-1][2];
				// The vacated cell is cleared before the move, and the old cell is marked as
				// holding unit num again.
				Map.obj_type[Unit.Y[num]][Unit.X[num]]=Map.obj_none;					
				
				Unit.X[num]=x;
				Unit.Y[num]=y;
				
				Map.obj_type[Unit.Y[num]][Unit.X[num]]=Map.obj_unit;
				Map.obj_number[Unit.Y[num]][Unit.X[num]]=num;				
			}
			break;			
		}
		num_of_actions--;
		Players.players[Players.turns].recountBalance();
	}

}
