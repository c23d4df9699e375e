/**
 * Keeps one race's territories and money on the shared hex map, and plays that race automatically.
 * buildTerritories flood-fills Map.race through addHex into connected territories, writes each
 * hex's territory index into Map.territory, and lists each territory's hexes. rebulidTerritories
 * first copies those lists and the money into the last_step arrays, so that reshareMoney can split
 * each old territory's money over the hexes still held. getMoney, payForUnits and
 * checkForBankrupts change the money array, and recountBalance works out the projected incoming
 * and expense. key5 is a two-call select-then-move handler; autoFight, the AI, drives it by
 * setting Map.activeHexX/Y before each call, and every capture rebuilds the territories of both
 * races involved.
 */
public class Player {
	/**
	 * Compared with Map.race cells, Unit.race and Players.players[Players.turns].race to pick out
	 * this player's hexes and units and to tell whether it is this race's turn.
	 */
	public int race; //номер рассы управляемой данным игроком
	/**
	 * расположение ячеек данной рассы в террриториях.
	*/
	public int num_of_territories,    //количество территорий игрока
	num_of_territories_last_step;//количество территорий игрока на предыдущем шаге.
	/**
	 * Indexed by territory number, the same number addHex writes into Map.territory. A territory
	 * of exactly one hex is handled everywhere as having no capital: its money is forced to 0, it
	 * gets no income, and autoFight skips it.
	 */
	public int [] num_of_hexes,  //количество ячеек в каждой территории данной расы
	num_of_hexes_last_step;//количество ячеек в каждой территории данной расы На предыдущем шаге.
	/**
	 * terrotiry_x[t][h] is the column and terrotiry_y[t][h] the row of hex h of territory t,
	 * filled in row-major scan order. The last_step pair is a copy taken by rebulidTerritories
	 * just before the lists are rebuilt.
	 */
	public int [][] terrotiry_x,terrotiry_y,           //координаты ячеек территорий
	terrotiry_last_step_x,terrotiry_last_step_y; //координаты ячеек территорий На предыдущем шаге.

	/**
	 * Reallocated by initMoney and by the full path of reshareMoney, so its length follows
	 * num_of_territories from the most recent rebuild.
	 */
	public int money[];   //количество денег по территориям.
	/**
	 * поступление и расход денег по территориям.
	*/
	public int [] incoming, //итоговое поступление денег
	expense;  //итоговый расход денег
	
	/**
	 * количество денег по территориям на предыдущем шаге.
	*/
	public int [] money_last_step;	
	
	/**
	 * Same shape as Map.race. It is cleared at the start of every buildTerritories, so the flood
	 * fill from a previous build cannot hide hexes from the next one.
	 */
	public boolean [][] checked; //флаги для вызова side function - addHex

	/**
	 * Total of num_of_hexes over all territories. autoFight compares it with the total it had at
	 * its start to detect that a capture changed the map.
	 */
	public int size=0; //общий размер территорий в ячейках
	/**
	 * Counts only the territories with more than one hex, matching the rule that single hexes hold
	 * no capital.
	 */
	public int num_of_capitals=0; //количество столиц вообще
	
	/**
	 * buildTerritories must run before initMoney, because initMoney sizes money from
	 * num_of_territories and reads num_of_hexes. initMoney then replaces whatever money the
	 * reshare inside buildTerritories produced.
	 */
	public Player(int  r){ 

		race=r;
		num_of_territories=0;
		// Allocated before buildTerritories, because addHex marks visited cells in it.
		checked=new boolean [Map.race.length] [Map.race[0].length];
		buildTerritories();   //вызов метода деления территорий
		initMoney(); //раздача денег
	}
	
	/**
	 * Recomputes, from the objects on the map, the projected per-turn income and upkeep of every
	 * territory. autoFight and the auto-buy methods use money+incoming-expense as the next-turn
	 * balance. It does not touch money.
	 */
	public void recountBalance(){
		 //подсчитываем приходы расходы для каждой территории
		incoming=null;
		expense=null;	
		System.gc();
		incoming=new int[num_of_territories];
		expense=new int[num_of_territories];
		for (int i=0;i<num_of_territories;i++){
			incoming[i]=0;
			expense[i]=0;
			for (int h=0;h<num_of_hexes[i];h++){
				// A hex earns the base income when it is empty or holds a capital, tower or unit,
				// so a tree or gold hex earns nothing here. For example, an elf territory with a
				// capital, a level-1 unit, a TREE tree and one empty hex gets 4 base incomes, the
				// tree's coming from the elf rule below, and pays MONEY_UNIT_TURN[1] in expense.
				if ((Map.obj_type[terrotiry_y[i][h]][terrotiry_x[i][h]]==Map.obj_none)||
				(Map.obj_type[terrotiry_y[i][h]][terrotiry_x[i][h]]==Map.obj_capital)||
				(Map.obj_type[terrotiry_y[i][h]][terrotiry_x[i][h]]==Map.obj_tower)||
				(Map.obj_type[terrotiry_y[i][h]][terrotiry_x[i][h]]==Map.obj_unit)){
					incoming[i]+=Data.MONEY_INCOME_FROM_HEX;
					}
				// Humans earn a second base income on every tower hex, on top of the one given
				// above.
				if (race==Data.HUMAN)
				if (Map.obj_type[terrotiry_y[i][h]][terrotiry_x[i][h]]==Map.obj_tower){
					incoming[i]+=Data.MONEY_INCOME_FROM_HEX;
					}
				// Elves earn from trees of kind TREE and orcs from trees of kind GOBLIN. Trees of
				// other kinds, and trees for other races, earn nothing.
				if (race==Data.ELF)
				if ((Map.obj_type[terrotiry_y[i][h]][terrotiry_x[i][h]]==Map.obj_tree)&&(Tree.kind[Map.obj_number[terrotiry_y[i][h]][terrotiry_x[i][h]]]==Tree.TREE)){
					incoming[i]+=Data.MONEY_INCOME_FROM_HEX;
					}
				if (race==Data.ORC)
				if ((Map.obj_type[terrotiry_y[i][h]][terrotiry_x[i][h]]==Map.obj_tree)&&(Tree.kind[Map.obj_number[terrotiry_y[i][h]][terrotiry_x[i][h]]]==Tree.GOBLIN)){
					incoming[i]+=Data.MONEY_INCOME_FROM_HEX;
					}
				// Upkeep of a unit depends on its level through the MONEY_UNIT_TURN table.
				if (Map.obj_type[terrotiry_y[i][h]][terrotiry_x[i][h]]==Map.obj_unit){
					expense[i]+=Data.MONEY_UNIT_TURN[Unit.level[Map.obj_number[terrotiry_y[i][h]][terrotiry_x[i][h]]]];
				}
			}

		}	
		
	}
	
	/**
	 * Starting money is five turns of base income per hex. For example, a 4-hex territory gets
	 * 5*4*MONEY_INCOME_FROM_HEX, and a single-hex territory is left at 0.
	 */
	public final void initMoney(){
		money=new int[num_of_territories];
			for (int t=0;t<num_of_territories;t++){
					if (num_of_hexes[t]>1)//столицы на полигонах
						money [t]=5*Data.MONEY_INCOME_FROM_HEX*num_of_hexes[t];
				}
	}
	

	/**
	 * Moves money from the territories before the last rebuild to the current ones. It reads the
	 * last_step arrays together with the freshly written Map.territory, so it only makes sense
	 * right after rebulidTerritories has copied the old state and buildTerritories has redone the
	 * flood fill.
	 */
	public void reshareMoney(){
		//если количество территорий не изменилось и сейчас ходит не эта раса
		if (num_of_territories==num_of_territories_last_step&&race!=Players.players[Players.turns].race){
			for ( int i= 0; i<num_of_territories; i++)
				if (num_of_hexes[i]==1)
					money[i]=0;
		return;
		}
		// Full path: money starts again at zero for the new territory numbering, and each old
		// territory's money is then added on top of it.
		money=null;
		System.gc();
		money=new int[num_of_territories];
		boolean counted[]=new boolean [num_of_territories];
		for (int i=0;i<num_of_territories;i++){
                    counted[i]=false;
                }
		//обнулили деньги
		for (int i=0;i<num_of_territories;i++){
                    money[i]=0;
                }
		for (int i=0;i<num_of_territories_last_step;i++){
			// подсчитать суммарную площадь принадлежсащую данной расе.
			int Sum=0;
			// Sum counts the old hexes that this race still owns and that now lie in a territory
			// of more than one hex, the only hexes that take a share.
			for (int h=0;h<num_of_hexes_last_step[i];h++)
				if ((Map.race[terrotiry_last_step_y[i][h]][terrotiry_last_step_x[i][h]]==race)&&(num_of_hexes[Map.territory[terrotiry_last_step_y[i][h]][terrotiry_last_step_x[i][h]]]>1))
					Sum++;
			int k=0; // hexes of this old territory shared out so far: each takes its part of the money
			// Shares telescope, so an old territory's money is split exactly. For example,
			// money_last_step 10 over Sum 3 gives 10/3-0=3, 20/3-3=3 and 30/3-6=4, total 10. Hexes
			// now in single-hex territories set their territory to 0 and do not advance k.
			for (int h=0;h<num_of_hexes_last_step[i];h++){	
					if (Map.race[terrotiry_last_step_y[i][h]][terrotiry_last_step_x[i][h]]==race){
							//если данная раса равна расема данной ячейки то поделить бабки
							if (num_of_hexes[Map.territory[terrotiry_last_step_y[i][h]][terrotiry_last_step_x[i][h]]]==1)
							money[Map.territory[terrotiry_last_step_y[i][h]][terrotiry_last_step_x[i][h]]]=0;
						else 
							money[Map.territory[terrotiry_last_step_y[i][h]][terrotiry_last_step_x[i][h]]]+=   money_last_step[i]*(k+1)/Sum-money_last_step[i]*k++/Sum;
						}
				}
			}
		// Income and expense are recomputed for the new territories. The shortcut path above
		// returns before this line.
		recountBalance();
	}	
	

	/**
	 * A single-hex territory cannot keep a unit or a tower: whichever stands on its only hex is
	 * destroyed.
	 */
	public void checkForSigleHexes(){
		for (int i=0;i<num_of_territories;i++){
			if (num_of_hexes[i]==1){
                            if (Map.obj_type[terrotiry_y[i][0]][terrotiry_x[i][0]]==Map.obj_unit)
                                Unit.destroy(Map.obj_number[terrotiry_y[i][0]][terrotiry_x[i][0]]);

                            if (Map.obj_type[terrotiry_y[i][0]][terrotiry_x[i][0]]==Map.obj_tower)
                                Tower.destroy(Map.obj_number[terrotiry_y[i][0]][terrotiry_x[i][0]]);
			}
		}
	}
	
	/**
	 * Turns every CROSS tree on this race's land into an ordinary TREE. Which territory the tree
	 * is in does not matter.
	 */
	public void crossAction(){
		for (int i=0;i<Tree.number;i++)
			if ((Tree.kind[i]==Tree.CROSS)&&(Map.race[Tree.Y[i]][Tree.X[i]]==race)){
                            Tree.kind[i]=Tree.TREE;
			}
	}
	
	public void getMoney(){
		int val; 
		for (int i=0;i<num_of_territories;i++){
			val=num_of_hexes[i]*Data.MONEY_INCOME_FROM_HEX;
			if (num_of_hexes[i]>1)
				money[i]+=val;
			else money[i]=0;
		}
		
		// Each tree in a multi-hex territory takes back one hex of income, except elf TREE trees
		// and orc GOBLIN trees, which keep the income their hex earned above.
		for (int i=0;i<Tree.number;i++)
			if ((Map.race[Tree.Y[i]][Tree.X[i]]==race)&&
                            !((race==Data.ELF)&&(Tree.kind[i]==Tree.TREE))&&
                            !((race==Data.ORC)&&(Tree.kind[i]==Tree.GOBLIN))&&
                            (num_of_hexes[Map.territory[Tree.Y[i]][Tree.X[i]]]>1))
				money[Map.territory[Tree.Y[i]][Tree.X[i]]]-=Data.MONEY_INCOME_FROM_HEX;
    
		// Human towers add a further income to their territory. Unlike the tree rule there is no
		// check on territory size, so it also applies to a single-hex territory just zeroed above.
		if (race==Data.HUMAN){
			for (int i=0;i<Tower.number;i++)
				if (Map.race[Tower.Y[i]][Tower.X[i]]==race)
					money[Map.territory[Tower.Y[i]][Tower.X[i]]]+=Data.MONEY_INCOME_FROM_HEX;
		}
		
	}
	
	/**
	 * Charges each unit's upkeep to the territory under the unit's current position and makes the
	 * unit active again for the new turn. Money can go negative here; checkForBankrupts deals with
	 * that.
	 */
	public void payForUnits(){
		int val;
		for (int i=0;i<Unit.number;i++){
			if (Unit.race[i]==race){
				val=Data.MONEY_UNIT_TURN[Unit.level[i]];
				money[Map.territory[Unit.Y[i]][Unit.X[i]]]-=val;
				Unit.is_active[i]=true;
			}
		}
	}
	
	/**
	 * Any territory whose money is below zero loses all its units and then has its money set back
	 * to 0.
	 */
	public void checkForBankrupts(){
		for (int i=0;i<num_of_territories;i++){
			if (money[i]<0){
				int hx,hy;
				for (int h=0;h<num_of_hexes[i];h++){
					if (Map.obj_type[terrotiry_y[i][h]][terrotiry_x[i][h]]==Map.obj_unit){
						hx=terrotiry_x[i][h];
						hy=terrotiry_y[i][h];
                        Unit.destroy(Map.obj_number[terrotiry_y[i][h]][terrotiry_x[i][h]]);
						// The hex of a destroyed unit does not become empty: DEATH race gets a
						// tower there, every other race gets a tree of kind Tree.DEATH.
						// Coordinates are saved before Unit.destroy so the new object can be
						// placed on the same hex.
						if (race==Data.DEATH)
							Tower.create(hx,hy);
						else
							Tree.create(hx,hy,Tree.DEATH);
					}
				}
			money[i]=0;
			}
		}
	}
	
	/**
	 * Recomputes every territory of this race from Map.race, then rebuilds its money and balance.
	 * It overwrites Map.territory for this race's cells and replaces num_of_hexes and the
	 * coordinate lists, so any copy that is still needed must be taken first, as
	 * rebulidTerritories does.
	 */
	public final void buildTerritories() {
		//обнулили все посчитанное ранее.
		num_of_territories=0;
		num_of_hexes=null;
		System.gc();

		// Clearing checked is what lets each scan start a fresh flood fill.
		for (int i=0;i<Map.race.length;i++)
			for (int j=0;j<Map.race[0].length;j++)
				checked[i][j]=false;
		//поиск начальных ячеек.
		for(byte i=0;i<Map.race.length;i++)
			for(byte j=0;j<Map.race[0].length;j++)
				if ((!checked[i][j])&&(Map.race[i][j]==race)){
					// Every unchecked cell of this race starts a new territory. addHex then marks
					// its whole connected region, so the scan finds each region once and numbers
					// territories in row-major order of their first cell.
					num_of_territories++;
					addHex(num_of_territories-1,i,j);
				}
		//создание vektor-mapy
		num_of_hexes=new int [num_of_territories] ; //сколько ячеек в территории.
		// Second pass counts hexes per territory from Map.territory, which addHex has just filled.
		for (int i=0;i<num_of_territories;i++){
                    num_of_hexes[i]=0;		
                }
		for(byte i=0;i<Map.race.length;i++)
			for(byte j=0;j<Map.race[0].length;j++)
				if( Map.race[i][j]==race)
					num_of_hexes[Map.territory[i][j]]++;	
		terrotiry_x=null;
		terrotiry_y=null;
		System.gc();
		// Each territory gets coordinate arrays of exactly its hex count; territories of more than
		// one hex each count as one capital.
		terrotiry_x=new int [num_of_territories][];
		terrotiry_y=new int [num_of_territories][];
		size=0;
		num_of_capitals=0;
		for (int i=0;i<num_of_territories;i++){
			terrotiry_x[i]=new int[num_of_hexes[i]];
			terrotiry_y[i]=new int[num_of_hexes[i]];
			size=size+num_of_hexes[i];
			if (num_of_hexes[i]>1)
				num_of_capitals++;
		}
		// next_Hex[t] is the next free slot of territory t. After the scan below it equals
		// num_of_hexes[t], because the same cells are visited as in the counting pass.
		int [] next_Hex=new int[num_of_territories]; // каждой территории индекс следующей ячейки
		for (int i=0;i<num_of_territories;i++)
			next_Hex[i]=0;
		for(int i=0;i<Map.race.length;i++)
			for(int j=0;j<Map.race[0].length;j++)
				if(Map.race[i][j]==race){
					// Column j goes into the x list and row i into the y list, so later code
					// indexes the map as [y][x].
					terrotiry_x[ Map.territory[i][j] ][ next_Hex[ Map.territory[i][j]] ]=j;
					terrotiry_y[ Map.territory[i][j] ][ next_Hex[ Map.territory[i][j]] ]=i;
					next_Hex[ Map.territory[i][j] ]=next_Hex[ Map.territory[i][j] ]+1;
				}
                // reshareMoney runs only after the new lists are complete, because it reads
                // num_of_hexes through the new Map.territory values. Any exception it throws is
                // printed and the build continues.
                try{
                    reshareMoney ();
                    }catch (Exception e){
                    String err=e.getMessage();
                    System.out.println("Error:"+err.toUpperCase()+"...LINE == 334 Player.java");
                    }

		// Balance is recomputed on every build, including the constructor's.
		recountBalance();
	}

	/**
	 * Used after a capture for both races involved. It copies the current territories and money
	 * into the last_step arrays and then rebuilds, so money follows the hexes into the new
	 * territories. The copy has to come first, because buildTerritories overwrites the current
	 * arrays and reshareMoney reads the copy.
	 */
	public void rebulidTerritories(){
		terrotiry_last_step_x=null; 
		terrotiry_last_step_y=null;
		num_of_hexes_last_step=null;
		money_last_step=null;
		System.gc();
		terrotiry_last_step_x=new int [num_of_territories][];
		terrotiry_last_step_y=new int [num_of_territories][];
		num_of_hexes_last_step=new int [num_of_territories];
		money_last_step=new int [num_of_territories];
		// The old territory count is recorded here, and it is what reshareMoney compares against
		// to take its shortcut.
		num_of_territories_last_step=num_of_territories;
		for (int i=0;i<num_of_territories;i++){
			num_of_hexes_last_step[i]=num_of_hexes[i];
			// If money holds fewer entries than there are territories, the index error is caught
			// and the sizes are printed; that slot of money_last_step stays 0.
			try{
			money_last_step[i]=money[i];
			}catch(Exception e){
                            String err=e.getMessage();
                            System.out.println("Error:"+err.toUpperCase()+"...LINE == 360 Player.java");
                            System.out.println(Data.RACENAME[race]+"  money="+money.length+"  monet last= "+money_last_step.length+"  num of ter = "+num_of_territories+"  i = "+i);
			}
			terrotiry_last_step_x[i]=new int[num_of_hexes[i]];
			terrotiry_last_step_y[i]=new int[num_of_hexes[i]];
			for (int h=0;h<num_of_hexes[i];h++){
				terrotiry_last_step_x[i][h]=terrotiry_x[i][h];
				terrotiry_last_step_y[i][h]=terrotiry_y[i][h];
			}
		}
		// Capital.rebuild runs after the new territories exist, so it sees the current
		// Map.territory.
		buildTerritories();
		Capital.rebuild(race);
	}
	/**
	 * Recursive flood fill over the offset hex grid. It marks the cell, stamps it with the
	 * territory number and recurses into each unchecked neighbour of the same race. Recursion
	 * depth can reach the number of hexes in the region.
	 */
	public void addHex(int territory,int i,int j) {
					checked[i][j]=true; 		//поставили уже проверенный флаг
					Map.territory[i][j]=territory;	//внесли значение территории
                    //4 стороны
					if ((j!=0)&&(Map.race[i][j-1]==Map.race[i][j])&&(checked[i][j-1]==false))
						addHex(territory,i,j-1);
					if ((j!=Map.race[0].length-1)&&(Map.race[i][j+1]==Map.race[i][j])&&(checked[i][j+1]==false))
						addHex(territory,i,j+1);
					if ((i!=Map.race.length-1)&&(Map.race[i+1][j]==Map.race[i][j])&&(!checked[i+1][j]))
						addHex(territory,i+1,j);
					if ((i!=0)&&(Map.race[i-1][j]==Map.race[i][j])&&(!checked[i-1][j]))
						addHex(territory,i-1,j);
					//углы
					if (i%2==0){
						if ((i!=Map.race.length-1)&&(j!=0)&&(Map.race[i+1][j-1]==Map.race[i][j])&&(!checked[i+1][j-1]))
							addHex(territory,i+1,j-1);
						if ((i!=0)&&(j!=0)&&(Map.race[i-1][j-1]==Map.race[i][j])&&(!checked[i-1][j-1]))
							addHex(territory,i-1,j-1);
					}
					else {
						if ((i!=Map.race.length-1)&&(j!=Map.race[0].length-1)&&(Map.race[i+1][j+1]==Map.race[i][j])&&(!checked[i+1][j+1]))
							addHex(territory,i+1,j+1);	
						if ((i!=0)&&(j!=Map.race[0].length-1)&&(Map.race[i-1][j+1]==Map.race[i][j])&&(!checked[i-1][j+1]))
							addHex(territory,i-1,j+1);
					}
		}



        /**
         * AI turn: refreshes incoming and expense, which autoFight's money tests read, then
         * attacks.
         */
        public void autoTurn(){
    		recountBalance();
    		autoFight();
        }
        
        /**
         * Keeps buying units in each territory while both the projected balance and the current
         * money exceed one unit price. Each purchase is aimed at the first empty or tree hex by
         * setting Map.activeHexX/Y before Unit.buy. The loop stops once no such hex is found.
         */
        public void autoUpgrade(){
		for (int t=0;t<num_of_territories;t++){
			while ((money[t]+incoming[t]-expense[t]>Data.MONEY_UNIT_UPGRADE)&&(money[t]>=Data.MONEY_UNIT_UPGRADE)){
				boolean p=false;
				for (int h=0;h<num_of_hexes[t];h++){
					if ((Map.obj_type[terrotiry_y[t][h]][terrotiry_x[t][h]]==Map.obj_none)||(Map.obj_type[terrotiry_y[t][h]][terrotiry_x[t][h]]==Map.obj_tree)){
						Map.activeHexX=terrotiry_x[t][h];
						Map.activeHexY=terrotiry_y[t][h];
						Unit.buy();
						p=true;
						break;
					}
				}
				if (!p)
					break;
			}		
		}
        }

        /**
         * AI attack. For each territory of more than one hex it collects the enemy hexes on its
         * border with their defence levels, sorts them into buckets by level in random order, and
         * sorts its active units by level. It then takes gold, clears trees and attacks level-2,
         * level-1, level-0 and undefended targets in that order, with units strong enough,
         * upgraded or newly bought. After any capture that changes the territory count or total
         * size the lists are stale, so it restarts from scratch.
         */
        public void autoFight(){
		// nnow and n hold the total hexes and territory count at entry; the checks after each
		// action compare them with the current values.
		int nnow=0;
		int n=num_of_territories;
		for (int t=0;t<num_of_territories;t++)
			nnow+=num_of_hexes[t];
		// Room for 100 border cells of one territory; ulev holds unit indices, so it is sized by
		// the unit count.
		int [] xx=new int[100];
		int [] yy=new int[100];
		int [] lev=new int[100];
		int [] ulev=new int[Unit.number];
        for (int t=0;t<num_of_territories;t++){
        	if (num_of_hexes[t]==1)
        		continue;
        	int num_of_pl=0;
        	System.out.println("num_of_pl = "+num_of_pl+"race = "+race+"ter = "+t);
			//чужие ячейки, граничащие с данной территорией
			for (int i=0;i<Map.race.length;i++)
				for (int j=0;j<Map.race[0].length;j++){
					// A cell qualifies when it is not this race's, its Map.race is not 100, and at
					// least one of its six neighbours belongs to territory t of this race. The
					// parity terms repeat the diagonal layout of addHex.
					if ( (Map.race[i][j]!=race) && (Map.race[i][j]!=100) && (((j>0)&&(Map.race[i][j-1]==race)&&(Map.territory[i][j-1]==t  ))||
							((j<Map.race[0].length-1)&&(Map.race[i][j+1]==race)&&(Map.territory[i][j+1]==t))||
							((i>0)&&(Map.race[i-1][j]==race)&&(Map.territory[i-1][j]==t  ))||
							((i<Map.race.length-1)&&(Map.race[i+1][j]==race)&&(Map.territory[i+1][j]==t))||
							((i%2==0)&&( ((i>0)&&(j>0)&&(Map.race[i-1][j-1]==race)&&(Map.territory[i-1][j-1]==t)) ||
							((i<Map.race.length-1)&&(j>0)&&(Map.race[i+1][j-1]==race)&&(Map.territory[i+1][j-1]==t)) ))||
							((i%2==1)&&( ((i>0)&&(j<Map.race[0].length-1)&&(Map.race[i-1][j+1]==race)&&(Map.territory[i-1][j+1]==t)) ||
							((i<Map.race.length-1)&&(j<Map.race[0].length-1)&&(Map.race[i+1][j+1]==race)&&(Map.territory[i+1][j+1]==t)) ))
								)){
						// lev starts as the cell's own defence: -1 for nothing, 0 for a capital,
						// or the level of the unit or tower on it.
						xx[num_of_pl]=j;
						yy[num_of_pl]=i;
						lev[num_of_pl]=-1;
					if (Map.obj_type[i][j]==Map.obj_capital)
						lev[num_of_pl]=0;
					else if (Map.obj_type[i][j]==Map.obj_unit)
						lev[num_of_pl]=Unit.level[Map.obj_number[i][j]];
					else if (Map.obj_type[i][j]==Map.obj_tower)
						lev[num_of_pl]=Tower.level[Map.obj_number[i][j]];


					// Each of the six neighbours owned by the same enemy race can raise lev. A
					// capital raises only an undefended -1 to 0, while units and towers raise it
					// to their level when that is higher. The result is the highest level an
					// attacker must beat.
					if ((j>0)&&(Map.race[i][j-1]==Map.race[i][j]))
						if (Map.obj_type[i][j-1]==Map.obj_capital && lev[num_of_pl]==-1)
							lev[num_of_pl]=0;
						else if ((Map.obj_type[i][j-1]==Map.obj_unit) && (lev[num_of_pl]<Unit.level[Map.obj_number[i][j-1]]))
								lev[num_of_pl]=Unit.level[Map.obj_number[i][j-1]];
						else if ((Map.obj_type[i][j-1]==Map.obj_tower) && (lev[num_of_pl]<Tower.level[Map.obj_number[i][j-1]]))
								lev[num_of_pl]=Tower.level[Map.obj_number[i][j-1]];
					
					if ((j<Map.race[0].length-1)&&(Map.race[i][j+1]==Map.race[i][j]))
						if (Map.obj_type[i][j+1]==Map.obj_capital && lev[num_of_pl]==-1)
							lev[num_of_pl]=0;
						else if ((Map.obj_type[i][j+1]==Map.obj_unit) && (lev[num_of_pl]<Unit.level[Map.obj_number[i][j+1]]))
								lev[num_of_pl]=Unit.level[Map.obj_number[i][j+1]];
						else if ((Map.obj_type[i][j+1]==Map.obj_tower) && (lev[num_of_pl]<Tower.level[Map.obj_number[i][j+1]]))
								lev[num_of_pl]=Tower.level[Map.obj_number[i][j+1]];

					if ((i>0)&&(Map.race[i-1][j]==Map.race[i][j]))
						if (Map.obj_type[i-1][j]==Map.obj_capital && lev[num_of_pl]==-1)
							lev[num_of_pl]=0;
						else if ((Map.obj_type[i-1][j]==Map.obj_unit) && (lev[num_of_pl]<Unit.level[Map.obj_number[i-1][j]]))
								lev[num_of_pl]=Unit.level[Map.obj_number[i-1][j]];
						else if ((Map.obj_type[i-1][j]==Map.obj_tower) && (lev[num_of_pl]<Tower.level[Map.obj_number[i-1][j]]))
								lev[num_of_pl]=Tower.level[Map.obj_number[i-1][j]];

					if ((i<Map.race.length-1)&&(Map.race[i+1][j]==Map.race[i][j]))
						if (Map.obj_type[i+1][j]==Map.obj_capital && lev[num_of_pl]==-1)
							lev[num_of_pl]=0;
						else if ((Map.obj_type[i+1][j]==Map.obj_unit) && (lev[num_of_pl]<Unit.level[Map.obj_number[i+1][j]]))
								lev[num_of_pl]=Unit.level[Map.obj_number[i+1][j]];
						else if ((Map.obj_type[i+1][j]==Map.obj_tower) && (lev[num_of_pl]<Tower.level[Map.obj_number[i+1][j]]))
								lev[num_of_pl]=Tower.level[Map.obj_number[i+1][j]];

					if ((i>0)&&(i%2==0)&&(j>0)&&(Map.race[i-1][j-1]==Map.race[i][j]))
						if (Map.obj_type[i-1][j-1]==Map.obj_capital && lev[num_of_pl]==-1)
							lev[num_of_pl]=0;
						else if ((Map.obj_type[i-1][j-1]==Map.obj_unit) && (lev[num_of_pl]<Unit.level[Map.obj_number[i-1][j-1]]))
								lev[num_of_pl]=Unit.level[Map.obj_number[i-1][j-1]];
						else if ((Map.obj_type[i-1][j-1]==Map.obj_tower) && (lev[num_of_pl]<Tower.level[Map.obj_number[i-1][j-1]]))
								lev[num_of_pl]=Tower.level[Map.obj_number[i-1][j-1]];

					if ((i>0)&&(i%2==1)&&(j<Map.race[0].length-1)&&(Map.race[i-1][j+1]==Map.race[i][j]))
						if (Map.obj_type[i-1][j+1]==Map.obj_capital && lev[num_of_pl]==-1)
							lev[num_of_pl]=0;
						else if ((Map.obj_type[i-1][j+1]==Map.obj_unit) && (lev[num_of_pl]<Unit.level[Map.obj_number[i-1][j+1]]))
								lev[num_of_pl]=Unit.level[Map.obj_number[i-1][j+1]];
						else if ((Map.obj_type[i-1][j+1]==Map.obj_tower) && (lev[num_of_pl]<Tower.level[Map.obj_number[i-1][j+1]]))
								lev[num_of_pl]=Tower.level[Map.obj_number[i-1][j+1]];

					if ((i<Map.race.length-1)&&(i%2==0)&&(j>0)&&(Map.race[i+1][j-1]==Map.race[i][j]))
						if (Map.obj_type[i+1][j-1]==Map.obj_capital && lev[num_of_pl]==-1)
							lev[num_of_pl]=0;
						else if ((Map.obj_type[i+1][j-1]==Map.obj_unit) && (lev[num_of_pl]<Unit.level[Map.obj_number[i+1][j-1]]))
								lev[num_of_pl]=Unit.level[Map.obj_number[i+1][j-1]];
						else if ((Map.obj_type[i+1][j-1]==Map.obj_tower) && (lev[num_of_pl]<Tower.level[Map.obj_number[i+1][j-1]]))
								lev[num_of_pl]=Tower.level[Map.obj_number[i+1][j-1]];

					if ((i<Map.race.length-1)&&(i%2==1)&&(j<Map.race[0].length-1)&&(Map.race[i+1][j+1]==Map.race[i][j]))
						if (Map.obj_type[i+1][j+1]==Map.obj_capital && lev[num_of_pl]==-1)
							lev[num_of_pl]=0;
						else if ((Map.obj_type[i+1][j+1]==Map.obj_unit) && (lev[num_of_pl]<Unit.level[Map.obj_number[i+1][j+1]]))
								lev[num_of_pl]=Unit.level[Map.obj_number[i+1][j+1]];
						else if ((Map.obj_type[i+1][j+1]==Map.obj_tower) && (lev[num_of_pl]<Tower.level[Map.obj_number[i+1][j+1]]))
								lev[num_of_pl]=Tower.level[Map.obj_number[i+1][j+1]];

					num_of_pl++;
						}
				}
			for (int i1=0;i1<num_of_pl;i1++)
				System.out.println("xx = "+xx[i1]+" yy = "+yy[i1]+" lev = "+lev[i1]);
		// Collects the indices of the active units standing in territory t, which are the only
		// ones key5 will select.
		int num_of_units=0;
		for (int h=0;h<num_of_hexes[t];h++){
			if ((Map.obj_type[terrotiry_y[t][h]][terrotiry_x[t][h]]==Map.obj_unit)&&(Unit.is_active[Map.obj_number[terrotiry_y[t][h]][terrotiry_x[t][h]]])){
				ulev[num_of_units]=Map.obj_number[terrotiry_y[t][h]][terrotiry_x[t][h]];
				num_of_units++;
			}
		}	
		// Buckets of target coordinates by defence level 0 to 3, plus txn for undefended and txg
		// for gold cells. A gold cell is also kept in its level bucket.
		int tx0[]=new int[num_of_pl];int ty0[]=new int[num_of_pl];int t0=0;
		int tx1[]=new int[num_of_pl];int ty1[]=new int[num_of_pl];int t1=0;
		int tx2[]=new int[num_of_pl];int ty2[]=new int[num_of_pl];int t2=0;
		int tx3[]=new int[num_of_pl];int ty3[]=new int[num_of_pl];int t3=0;
		int txn[]=new int[num_of_pl];int tyn[]=new int[num_of_pl];int tn=0;
		int txg[]=new int[num_of_pl];int tyg[]=new int[num_of_pl];int tg=0; //ячейки с золотом

		// Units are bucketed by level into ux0 to ux3, with room for 50 each.
		int ux0[]=new int[50];int u0=0;
		int ux1[]=new int[50];int u1=0;
		int ux2[]=new int[50];int u2=0;
		int ux3[]=new int[50];int u3=0;
		boolean [] used=new boolean[num_of_pl];
		for (int q=0;q<num_of_pl;q++)
			used[q]=false;
		//распределяем граничные ячейки по уровню защиты в случайном порядке
		for (int q=0;q<num_of_pl;q++){
                // Picks the g-th still-unused cell, counting from 0, so the buckets fill in random
                // order. For example, with used=[F,T,F] and g=1, w goes 0 to 1, skips used index 1
                // to 2, becomes 3 and is decremented to 2, the second unused cell.
                int g=Gold.rand(num_of_pl-q);
                int w=0;
                for (int i=0;i<=g;i++){
                    while (used[w])
                        w++;
                    w++;
                }
                w--;
			used[w]=true;
			if (lev[w]==0){
				tx0[t0]=xx[w];ty0[t0]=yy[w];t0++;
				}
			if (lev[w]==1){
				tx1[t1]=xx[w];ty1[t1]=yy[w];t1++;
				}
			if (lev[w]==2){
				tx2[t2]=xx[w];ty2[t2]=yy[w];t2++;
				}
			if (lev[w]==3){
				tx3[t3]=xx[w];ty3[t3]=yy[w];t3++;
				}
			if (lev[w]==-1){
				txn[tn]=xx[w];tyn[tn]=yy[w];tn++;
				}
			if (Map.obj_type[yy[w]][xx[w]]==Map.obj_gold){
				txg[tg]=xx[w];tyg[tg]=yy[w];tg++;
				}
			}
		for (int q=0;q<num_of_units;q++){
			if (Unit.level[ulev[q]]==0){
				ux0[u0]=ulev[q];
				u0++;
				}
			if (Unit.level[ulev[q]]==1){
				ux1[u1]=ulev[q];
				u1++;
				}
			if (Unit.level[ulev[q]]==2){
				ux2[u2]=ulev[q];
				u2++;
				}
			if (Unit.level[ulev[q]]==3){
				ux3[u3]=ulev[q];
				u3++;
				}
			}
		// pl_t counts empty hexes of t, twp tells whether t has a tower, and w_tow is the index of
		// its lowest-level tower.
		int pl_t=0;
		boolean twp=false;
		int w_tow=-1;
			for (int h=0;h<num_of_hexes[t];h++){
				if (Map.obj_type[terrotiry_y[t][h]][terrotiry_x[t][h]]==Map.obj_none)
					pl_t++;
				else if (Map.obj_type[terrotiry_y[t][h]][terrotiry_x[t][h]]==Map.obj_tower){
						twp=true;
						if (w_tow==-1)
							w_tow=Map.obj_number[terrotiry_y[t][h]][terrotiry_x[t][h]];
						else if (Tower.level[w_tow]>Tower.level[Map.obj_number[terrotiry_y[t][h]][terrotiry_x[t][h]]])
							w_tow=Map.obj_number[terrotiry_y[t][h]][terrotiry_x[t][h]];
					}
				}
		// min_sh is the weakest defence among the targets: -1 when an undefended cell exists,
		// otherwise the lowest bucket that is filled, and 3 when only level-3 targets remain.
		int min_sh=3;
		if (tn>0)
			min_sh=-1;
		else if (t0>0)
			min_sh=0;
		else if (t1>0)
			min_sh=1;
		else if (t2>0)
			min_sh=2;
		// When there is a target of level 2 or below, no empty hex is left to buy on, a tower
		// exists, and the money tests pass, the weakest tower is dismissed, presumably to make
		// room for a purchase.
		if ( (min_sh<=2) && (pl_t==0) && (twp) && (money[t]+incoming[t]+Data.MONEY_INCOME_FROM_HEX-expense[t]>=Data.MONEY_UNIT_UPGRADE) && (money[t]>=Data.MONEY_UNIT_UPGRADE-Data.MONEY_TOWER_UPGRADE*(Tower.level[w_tow]+1)/2) && (money[t]>Data.MONEY_UNIT_UPGRADE*(min_sh+1)) ){
			Tower.dismiss(w_tow);
		}
		// Gold comes first. The weakest available unit is used, and a new unit is bought when the
		// territory has no level-0 unit but can afford one. Each move is two key5 calls: one
		// selects the unit at its hex, one sends it to the target.
		while (tg>0){
			if (u0>0){
				Map.activeHexX=Unit.X[ux0[u0-1]];
				Map.activeHexY=Unit.Y[ux0[u0-1]];
				key5();
				Map.activeHexX=txg[tg-1];Map.activeHexY=tyg[tg-1];
				key5();
				u0--;tg--;
				}
			else if (money[t]>=Data.MONEY_UNIT_UPGRADE){
				boolean p=false;
				for (int h=0;h<num_of_hexes[t];h++){
					if (Map.obj_type[terrotiry_y[t][h]][terrotiry_x[t][h]]==Map.obj_none){
						Map.activeHexX=terrotiry_x[t][h];
						Map.activeHexY=terrotiry_y[t][h];
						Unit.buy();
						System.out.println("num_of_units_lev0 = "+u0);
						System.out.println("Map.obj_number[Map.activeHexY][Map.activeHexX] = "+Map.obj_number[Map.activeHexY][Map.activeHexX]);
						ux0[u0]=Map.obj_number[Map.activeHexY][Map.activeHexX];
						System.out.println(u0);
						u0++;
						Map.activeHexX=Unit.X[ux0[u0-1]];
						Map.activeHexY=Unit.Y[ux0[u0-1]];
						key5();
						Map.activeHexX=txg[tg-1];Map.activeHexY=tyg[tg-1];
						key5();
						u0--;tg--;
						p=true;
						break;
					}
				}
				if (!p)
					break;
				}
			else if (u1>0){
				Map.activeHexX=Unit.X[ux1[u1-1]];
				Map.activeHexY=Unit.Y[ux1[u1-1]];
				key5();
				Map.activeHexX=txg[tg-1];Map.activeHexY=tyg[tg-1];
				key5();
				u1--;tg--;
				}
			else if (u2>0){
				Map.activeHexX=Unit.X[ux2[u2-1]];
				Map.activeHexY=Unit.Y[ux2[u2-1]];
				key5();
				Map.activeHexX=txg[tg-1];Map.activeHexY=tyg[tg-1];
				key5();
				u2--;tg--;
				}
			else if (u3>0){
				Map.activeHexX=Unit.X[ux3[u3-1]];
				Map.activeHexY=Unit.Y[ux3[u3-1]];
				key5();
				Map.activeHexX=txg[tg-1];Map.activeHexY=tyg[tg-1];
				key5();
				u3--;tg--;
				}
			else
				break;
			// Balance is refreshed after each action so the next money test sees it. A changed
			// territory count or total size means the arrays for t are stale, so autoFight starts
			// over and this call ends.
			recountBalance();
			if (n!=num_of_territories || size!=nnow){
				autoFight();
				return;
			}
		}
		// Trees inside t are cleared, skipping elf TREE and orc GOBLIN trees, which earn income.
		// The order of preference is a level-0 unit, then buying a unit on the tree, then stronger
		// units.
		for (int h=0;h<num_of_hexes[t];h++){
			if (Map.obj_type[terrotiry_y[t][h]][terrotiry_x[t][h]]==Map.obj_tree){
				if ((race==Data.ELF)&&(Tree.kind[Map.obj_number[terrotiry_y[t][h]][terrotiry_x[t][h]]]==Tree.TREE))
					continue;
				if ((race==Data.ORC)&&(Tree.kind[Map.obj_number[terrotiry_y[t][h]][terrotiry_x[t][h]]]==Tree.GOBLIN))
					continue;
				if (u0>0){
					Map.activeHexX=Unit.X[ux0[u0-1]];
					Map.activeHexY=Unit.Y[ux0[u0-1]];
					key5();
					Map.activeHexX=terrotiry_x[t][h];Map.activeHexY=terrotiry_y[t][h];
					key5();
					u0--;
					}
				else if ((money[t]+incoming[t]+Data.MONEY_INCOME_FROM_HEX-expense[t]>=Data.MONEY_UNIT_UPGRADE)&&(money[t]>=Data.MONEY_UNIT_UPGRADE)){
					Map.activeHexX=terrotiry_x[t][h];
					Map.activeHexY=terrotiry_y[t][h];
					Unit.buy();
					}
				else if (u1>0){
					Map.activeHexX=Unit.X[ux1[u1-1]];
					Map.activeHexY=Unit.Y[ux1[u1-1]];
					key5();
					Map.activeHexX=terrotiry_x[t][h];Map.activeHexY=terrotiry_y[t][h];
					key5();
					u1--;
					}
				else if (u2>0){
					Map.activeHexX=Unit.X[ux2[u2-1]];
					Map.activeHexY=Unit.Y[ux2[u2-1]];
					key5();
					Map.activeHexX=terrotiry_x[t][h];Map.activeHexY=terrotiry_y[t][h];
					key5();
					u2--;
					}
				else if (u3>0){
					Map.activeHexX=Unit.X[ux3[u3-1]];
					Map.activeHexY=Unit.Y[ux3[u3-1]];
					key5();
					Map.activeHexX=terrotiry_x[t][h];Map.activeHexY=terrotiry_y[t][h];
					key5();
					u3--;
					}
			}
		}
		// Level-2 targets need a level-3 attacker. A level-3 unit goes as it is; weaker units are
		// upgraded by the missing number of levels; failing all of those, a unit is bought and
		// upgraded three times. When money is short the loop stops.
		while (t2>0){
			if (u3>0){
				Map.activeHexX=Unit.X[ux3[u3-1]];
				Map.activeHexY=Unit.Y[ux3[u3-1]];
				key5();
				Map.activeHexX=tx2[t2-1];Map.activeHexY=ty2[t2-1];
				key5();
				u3--;t2--;
				}
			else if (u2>0){
				// Upgrading is allowed only if next turn's balance, with one more hex of income
				// and the upkeep raised from level 2 to 3, still exceeds the total upgrade price,
				// and current money covers it. The same pattern is used below with 2, 3 and 4
				// prices for lower starting levels.
				if ( (money[t]+incoming[t]+Data.MONEY_INCOME_FROM_HEX-expense[t]+Data.MONEY_UNIT_TURN[2]-Data.MONEY_UNIT_TURN[3]<=Data.MONEY_UNIT_UPGRADE) || (money[t]<Data.MONEY_UNIT_UPGRADE))
				break;
				else{
				Unit.upgrade(ux2[u2-1]);
				Map.activeHexX=Unit.X[ux2[u2-1]];
				Map.activeHexY=Unit.Y[ux2[u2-1]];
				key5();
				Map.activeHexX=tx2[t2-1];Map.activeHexY=ty2[t2-1];
				key5();
				u2--;t2--;
				}
				}
			else if (u1>0){
				if ( (money[t]+incoming[t]+Data.MONEY_INCOME_FROM_HEX-expense[t]+Data.MONEY_UNIT_TURN[1]-Data.MONEY_UNIT_TURN[3]<=2*Data.MONEY_UNIT_UPGRADE) || (money[t]<2*Data.MONEY_UNIT_UPGRADE))
				break;
				else{
				Unit.upgrade(ux1[u1-1]);
				Unit.upgrade(ux1[u1-1]);
				Map.activeHexX=Unit.X[ux1[u1-1]];
				Map.activeHexY=Unit.Y[ux1[u1-1]];
				key5();
				Map.activeHexX=tx2[t2-1];Map.activeHexY=ty2[t2-1];
				key5();
				u1--;t2--;
				}
				}
			else if (u0>0){
				if ( (money[t]+incoming[t]+Data.MONEY_INCOME_FROM_HEX-expense[t]+Data.MONEY_UNIT_TURN[0]-Data.MONEY_UNIT_TURN[3]<=3*Data.MONEY_UNIT_UPGRADE) || (money[t]<3*Data.MONEY_UNIT_UPGRADE))
				break;
				else{
				Unit.upgrade(ux0[u0-1]);
				Unit.upgrade(ux0[u0-1]);
				Unit.upgrade(ux0[u0-1]);
				Map.activeHexX=Unit.X[ux0[u0-1]];
				Map.activeHexY=Unit.Y[ux0[u0-1]];
				key5();
				Map.activeHexX=tx2[t2-1];Map.activeHexY=ty2[t2-1];
				key5();
				u0--;t2--;
				}
				}
			else if ((money[t]+incoming[t]+Data.MONEY_INCOME_FROM_HEX-expense[t]-Data.MONEY_UNIT_TURN[3]<=4*Data.MONEY_UNIT_UPGRADE) || (money[t]<4*Data.MONEY_UNIT_UPGRADE))
				break;
			else{
				boolean p=false;
				for (int h=0;h<num_of_hexes[t];h++){
					if (Map.obj_type[terrotiry_y[t][h]][terrotiry_x[t][h]]==Map.obj_none){
						Map.activeHexX=terrotiry_x[t][h];
						Map.activeHexY=terrotiry_y[t][h];
						{
							// Unit.number-1 is taken as the index of the unit just bought; the
							// first key5 selects it at the purchase hex.
							Unit.buy();Unit.upgrade(Unit.number-1);Unit.upgrade(Unit.number-1);Unit.upgrade(Unit.number-1);
							key5();
							Map.activeHexX=tx2[t2-1];Map.activeHexY=ty2[t2-1];
							key5();
							t2--;
							p=true;
							break;
						}
					}	
				}
				if (!p)
					break;
			}
			recountBalance();
			if (n!=num_of_territories || size!=nnow){
				autoFight();
				return;
			}
		}
		// Level-1 targets need level 2: level-3 and level-2 units go directly, level-1 and level-0
		// units are upgraded once or twice, otherwise a unit is bought and upgraded twice.
		while (t1>0){
			if (u3>0){
				Map.activeHexX=Unit.X[ux3[u3-1]];
				Map.activeHexY=Unit.Y[ux3[u3-1]];
				key5();
				Map.activeHexX=tx1[t1-1];Map.activeHexY=ty1[t1-1];
				key5();
				u3--;t1--;
				}
			else if (u2>0){
				Map.activeHexX=Unit.X[ux2[u2-1]];
				Map.activeHexY=Unit.Y[ux2[u2-1]];
				key5();
				Map.activeHexX=tx1[t1-1];Map.activeHexY=ty1[t1-1];
				key5();
				u2--;t1--;
				}
			else if (u1>0){
				if ( (money[t]+incoming[t]+Data.MONEY_INCOME_FROM_HEX-expense[t]+Data.MONEY_UNIT_TURN[1]-Data.MONEY_UNIT_TURN[2]<=Data.MONEY_UNIT_UPGRADE) || (money[t]<Data.MONEY_UNIT_UPGRADE))
				break;
				else{
				Unit.upgrade(ux1[u1-1]);
				Map.activeHexX=Unit.X[ux1[u1-1]];
				Map.activeHexY=Unit.Y[ux1[u1-1]];
				key5();
				Map.activeHexX=tx1[t1-1];Map.activeHexY=ty1[t1-1];
				key5();
				u1--;t1--;
				}
				}
			else if (u0>0){
				if ( (money[t]+incoming[t]+Data.MONEY_INCOME_FROM_HEX-expense[t]+Data.MONEY_UNIT_TURN[0]-Data.MONEY_UNIT_TURN[2]<=2*Data.MONEY_UNIT_UPGRADE) || (money[t]<2*Data.MONEY_UNIT_UPGRADE))
				break;
				else{
				Unit.upgrade(ux0[u0-1]);
				Unit.upgrade(ux0[u0-1]);
				Map.activeHexX=Unit.X[ux0[u0-1]];
				Map.activeHexY=Unit.Y[ux0[u0-1]];
				key5();
				Map.activeHexX=tx1[t1-1];Map.activeHexY=ty1[t1-1];
				key5();
				u0--;t1--;
				}
				}
			else if ((money[t]+incoming[t]+Data.MONEY_INCOME_FROM_HEX-expense[t]-Data.MONEY_UNIT_TURN[2]<=3*Data.MONEY_UNIT_UPGRADE) || (money[t]<3*Data.MONEY_UNIT_UPGRADE))
				break;
			else{
				boolean p=false;
				for (int h=0;h<num_of_hexes[t];h++){
					if (Map.obj_type[terrotiry_y[t][h]][terrotiry_x[t][h]]==Map.obj_none){
						Map.activeHexX=terrotiry_x[t][h];
						Map.activeHexY=terrotiry_y[t][h];
						{
							Unit.buy();Unit.upgrade(Unit.number-1);Unit.upgrade(Unit.number-1);
							key5();
							Map.activeHexX=tx1[t1-1];Map.activeHexY=ty1[t1-1];
							key5();
							t1--;
							p=true;
							break;
						}
					}	
				}
				if (!p)
					break;
			}
			recountBalance();
			if (n!=num_of_territories || size!=nnow){
				autoFight();
				return;
			}
		}
		// Level-0 targets need level 1: any unit of level 1 or higher goes directly, a level-0
		// unit is upgraded once, otherwise a unit is bought and upgraded once.
		while (t0>0){
			if (u3>0){
				Map.activeHexX=Unit.X[ux3[u3-1]];
				Map.activeHexY=Unit.Y[ux3[u3-1]];
				key5();
				Map.activeHexX=tx0[t0-1];Map.activeHexY=ty0[t0-1];
				key5();
				u3--;t0--;
				}
			else if (u2>0){
				Map.activeHexX=Unit.X[ux2[u2-1]];
				Map.activeHexY=Unit.Y[ux2[u2-1]];
				key5();
				Map.activeHexX=tx0[t0-1];Map.activeHexY=ty0[t0-1];
				key5();
				u2--;t0--;
				}
			else if (u1>0){
				Map.activeHexX=Unit.X[ux1[u1-1]];
				Map.activeHexY=Unit.Y[ux1[u1-1]];
				key5();
				Map.activeHexX=tx0[t0-1];Map.activeHexY=ty0[t0-1];
				key5();
				u1--;t0--;
				}
			else if (u0>0){
				if ( (money[t]+incoming[t]+Data.MONEY_INCOME_FROM_HEX-expense[t]+Data.MONEY_UNIT_TURN[0]-Data.MONEY_UNIT_TURN[1]<=Data.MONEY_UNIT_UPGRADE) || (money[t]<Data.MONEY_UNIT_UPGRADE))
				break;
				else{
				Unit.upgrade(ux0[u0-1]);
				Map.activeHexX=Unit.X[ux0[u0-1]];
				Map.activeHexY=Unit.Y[ux0[u0-1]];
				key5();
				Map.activeHexX=tx0[t0-1];Map.activeHexY=ty0[t0-1];
				key5();
				u0--;t0--;
				}
				}
			else if ((money[t]+incoming[t]+Data.MONEY_INCOME_FROM_HEX-expense[t]-Data.MONEY_UNIT_TURN[1]<=2*Data.MONEY_UNIT_UPGRADE) || (money[t]<2*Data.MONEY_UNIT_UPGRADE))
				break;
			else{
				boolean p=false;
				for (int h=0;h<num_of_hexes[t];h++){
					if (Map.obj_type[terrotiry_y[t][h]][terrotiry_x[t][h]]==Map.obj_none){
						Map.activeHexX=terrotiry_x[t][h];
						Map.activeHexY=terrotiry_y[t][h];
						{
							Unit.buy();Unit.upgrade(Unit.number-1);
							key5();
							Map.activeHexX=tx0[t0-1];Map.activeHexY=ty0[t0-1];
							key5();
							t0--;
							p=true;
							break;
						}
					}	
				}
				if (!p)
					break;
			}
			recountBalance();
			if (n!=num_of_territories || size!=nnow){
				autoFight();
				return;
			}
		}
		// Undefended targets take any unit, starting with the strongest, or a freshly bought
		// level-0 unit.
		while (tn>0){
			if (u3>0){
				Map.activeHexX=Unit.X[ux3[u3-1]];
				Map.activeHexY=Unit.Y[ux3[u3-1]];
				key5();
				Map.activeHexX=txn[tn-1];Map.activeHexY=tyn[tn-1];
				key5();
				u3--;tn--;
				}
			else if (u2>0){
				Map.activeHexX=Unit.X[ux2[u2-1]];
				Map.activeHexY=Unit.Y[ux2[u2-1]];
				key5();
				Map.activeHexX=txn[tn-1];Map.activeHexY=tyn[tn-1];
				key5();
				u2--;tn--;
				}
			else if (u1>0){
				Map.activeHexX=Unit.X[ux1[u1-1]];
				Map.activeHexY=Unit.Y[ux1[u1-1]];
				key5();
				Map.activeHexX=txn[tn-1];Map.activeHexY=tyn[tn-1];
				key5();
				u1--;tn--;
				}
			else if (u0>0){
				Map.activeHexX=Unit.X[ux0[u0-1]];
				Map.activeHexY=Unit.Y[ux0[u0-1]];
				key5();
				Map.activeHexX=txn[tn-1];Map.activeHexY=tyn[tn-1];
				key5();
				u0--;tn--;
				}
			else if ((money[t]+incoming[t]+Data.MONEY_INCOME_FROM_HEX-expense[t]-Data.MONEY_UNIT_TURN[0]<=Data.MONEY_UNIT_UPGRADE) || (money[t]<Data.MONEY_UNIT_UPGRADE))
				break;
			else{
				boolean p=false;
				for (int h=0;h<num_of_hexes[t];h++){
					if (Map.obj_type[terrotiry_y[t][h]][terrotiry_x[t][h]]==Map.obj_none){
						Map.activeHexX=terrotiry_x[t][h];
						Map.activeHexY=terrotiry_y[t][h];
						{
							Unit.buy();
							key5();
							Map.activeHexX=txn[tn-1];Map.activeHexY=tyn[tn-1];
							key5();
							u0--;tn--;
							p=true;
							break;
						}
					}	
				}
				if (!p)
					break;
			}
			recountBalance();
			if (n!=num_of_territories || size!=nnow){
				autoFight();
				return;
			}
		}
		int nnow1=0;
		for (int q=0;q<num_of_territories;q++)
			nnow1+=num_of_hexes[q];
		// The second tree pass runs only when the race's total hex count is the same as at entry.
		if(nnow==nnow1){
		for (int h=0;h<num_of_hexes[t];h++){
			if (Map.obj_type[terrotiry_y[t][h]][terrotiry_x[t][h]]==Map.obj_tree){
				if (((race==Data.ELF)&&(Tree.kind[Map.obj_number[terrotiry_y[t][h]][terrotiry_x[t][h]]]==Tree.TREE))||
					((race==Data.ORC)&&(Tree.kind[Map.obj_number[terrotiry_y[t][h]][terrotiry_x[t][h]]]==Tree.GOBLIN)))
							continue;
				{
				if (u0>0){
					Map.activeHexX=Unit.X[ux0[u0-1]];
					Map.activeHexY=Unit.Y[ux0[u0-1]];
					key5();
					Map.activeHexX=terrotiry_x[t][h];Map.activeHexY=terrotiry_y[t][h];
					key5();
					u0--;
					}
				else if ((money[t]+incoming[t]+Data.MONEY_INCOME_FROM_HEX-expense[t]>=Data.MONEY_UNIT_UPGRADE)&&(money[t]>=Data.MONEY_UNIT_UPGRADE)){
					Map.activeHexX=terrotiry_x[t][h];
					Map.activeHexY=terrotiry_y[t][h];
					Unit.buy();
					}
				else if (u1>0){
					Map.activeHexX=Unit.X[ux1[u1-1]];
					Map.activeHexY=Unit.Y[ux1[u1-1]];
					key5();
					Map.activeHexX=terrotiry_x[t][h];Map.activeHexY=terrotiry_y[t][h];
					key5();
					u1--;
					}
				else if (u2>0){
					Map.activeHexX=Unit.X[ux2[u2-1]];
					Map.activeHexY=Unit.Y[ux2[u2-1]];
					key5();
					Map.activeHexX=terrotiry_x[t][h];Map.activeHexY=terrotiry_y[t][h];
					key5();
					u2--;
					}
				else if (u3>0){
					Map.activeHexX=Unit.X[ux3[u3-1]];
					Map.activeHexY=Unit.Y[ux3[u3-1]];
					key5();
					Map.activeHexX=terrotiry_x[t][h];Map.activeHexY=terrotiry_y[t][h];
					key5();
					u3--;
					}
				}
			}
		}
		}
		}	
		// After all territories, a total larger than at entry makes the whole attack run again.
		// Otherwise the AI goes on to build and upgrade towers.
		int n1=0;
		for (int h=0;h<num_of_territories;h++)
			n1+=num_of_hexes[h];
		if (nnow<n1){
			autoFight();
			return;
		}
		System.out.println("HERE");
		autoBuildTowers();
		System.out.println("And HERE");
		autoUpgradeTowers();
        }
        
    /**
     * Upgrades at most one tower per territory, its lowest-level tower below level 2. It runs only
     * in territories with at least three towers or at most four hexes, and only when both the
     * projected balance and current money exceed one tower price.
     */
    public void autoUpgradeTowers(){
    	System.out.println("inside");	
		for (int i=0;i<num_of_territories;i++){
			int num_of_tows=0;
			// Starting weak_tow at 2 means only towers of level 0 or 1 can be chosen; ttw stays -1
			// otherwise.
			int weak_tow=2;
			int ttw=-1;
			for (int h=0;h<num_of_hexes[i];h++){
				if (Map.obj_type[terrotiry_y[i][h]][terrotiry_x[i][h]]==Map.obj_tower){
					num_of_tows++;
					if (Tower.level[Map.obj_number[terrotiry_y[i][h]][terrotiry_x[i][h]]]<weak_tow){
						weak_tow=Tower.level[Map.obj_number[terrotiry_y[i][h]][terrotiry_x[i][h]]];
						ttw=Map.obj_number[terrotiry_y[i][h]][terrotiry_x[i][h]];
					}
				}		
			}
			if (num_of_tows<3){
			if (num_of_hexes[i]>4){
				System.out.println("RETURN");
				continue;
			}
			}
			if (ttw>=0 && money[i]+incoming[i]-expense[i]>Data.MONEY_TOWER_UPGRADE)
				if (money[i]>=Data.MONEY_TOWER_UPGRADE){
					System.out.println("upgrade");
					Map.activeHexX=Tower.X[ttw];
					Map.activeHexY=Tower.Y[ttw];
					Tower.upgrade(ttw);
				}	
		}

    }
    /**
     * Buys at most one tower per territory, on the first empty hex, when both the projected
     * balance and current money exceed one tower price.
     */
    public void autoBuildTowers(){
		for (int i=0;i<num_of_territories;i++){
			if (money[i]+incoming[i]-expense[i]>Data.MONEY_TOWER_UPGRADE)
				if (money[i]>=Data.MONEY_TOWER_UPGRADE){
					for (int h=0;h<num_of_hexes[i];h++){
						if (Map.obj_type[terrotiry_y[i][h]][terrotiry_x[i][h]]==Map.obj_none){
							Map.activeHexX=terrotiry_x[i][h];
							Map.activeHexY=terrotiry_y[i][h];
							Tower.buy();
							break;
						}
					}
				}	
		}
	}
    
    /**
     * Moves active units onto trees in their own territory, lowest unit level first, without going
     * through key5. Each move clears the unit's old hex, destroys the tree, registers the unit on
     * the tree's hex and deactivates it. Trees of every kind are taken, including those that earn
     * income in recountBalance.
     */
    public void killTrees(){
        for (int i=0;i<num_of_territories;i++){
		int [] units=new int[num_of_hexes[i]];
		int [] trees=new int[num_of_hexes[i]];
		int numoftr=0;
		int numofun=0;
		for (int h=0;h<num_of_hexes[i];h++){
			 if ((Map.obj_type[terrotiry_y[i][h]][terrotiry_x[i][h]]==Map.obj_unit)&&(Unit.is_active[Map.obj_number[terrotiry_y[i][h]][terrotiry_x[i][h]]])){
				 units[numofun]=Map.obj_number[terrotiry_y[i][h]][terrotiry_x[i][h]];
				 numofun++;
			 }	
			 else if (Map.obj_type[terrotiry_y[i][h]][terrotiry_x[i][h]]==Map.obj_tree){
					 trees[numoftr]=Map.obj_number[terrotiry_y[i][h]][terrotiry_x[i][h]];
					 numoftr++;
			 }
		}
		// A territory with no trees or no active units needs no work.
		if ((numoftr==0)||(numofun==0))
			continue;
		for (int lev=0;lev<4;lev++){	
		  if ((numoftr!=0)&&(numofun!=0))
			
			for (int u=0;u<numofun;u++){
				if ((numoftr==0)||(numofun==0))
					break;
				if (Unit.level[units[u]]==lev){
					// The unit's old hex is marked empty before its coordinates change, so the map
					// never shows it in two places.
					Map.obj_type[Unit.Y[units[u]]][Unit.X[units[u]]]=Map.obj_none;
					Unit.X[units[u]]=Tree.X[trees[numoftr-1]];
					Unit.Y[units[u]]=Tree.Y[trees[numoftr-1]];
					Tree.destroy(trees[numoftr-1]);
					numoftr--;
					Map.obj_type[Unit.Y[units[u]]][Unit.X[units[u]]]=Map.obj_unit;
					Map.obj_number[Unit.Y[units[u]]][Unit.X[units[u]]]=units[u];
					Unit.is_active[units[u]]=false;
					// The used unit is removed by shifting the list left, and u-- makes the loop
					// read the unit that moved into slot u.
					for (int h=u;h<numofun-1;h++)
						units[h]=units[h+1];
					numofun--;
					u--;
				}
			}
		}
		System.gc();
	 }
	}
	
	/**
	 * Handles one click at Map.activeHexX/Y. Without a selection it selects an active unit of this
	 * race; with a selection it tries to move that unit to the clicked hex. A capture of a foreign
	 * hex rebuilds the territories of both races, and TurnCounter.newCombination runs after any
	 * second click that is not rejected.
	 */
	public void key5() {
			// Clicks on hexes of another race, or on hexes with no active unit, leave nothing
			// selected.
			if (Unit.took==false){
				if (Map.race[Map.activeHexY][Map.activeHexX]!=race)    //выбор ходящей расы
					return;
				if (Map.obj_type[Map.activeHexY][Map.activeHexX]==Map.obj_unit){          //если это чувак
					if (Unit.is_active[Map.obj_number[Map.activeHexY][Map.activeHexX]]==true){ //если данный чувак активный
						Unit.taken=Map.obj_number[Map.activeHexY][Map.activeHexX];//выбранный чувак
						Unit.territory_taken_from=Map.territory[Unit.Y[Unit.taken]][Unit.X[Unit.taken]];		//выбрали территорию этого чувака
						Unit.took=true;
					}
				}	
			}
			else{
				if (Map.race[Map.activeHexY][Map.activeHexX]!=race){      //ход на ячейку чужой рассы
					boolean nap=false;                               //в этом цикле проверка подходит ли выбранная ячейка так, чтобы чувак пошел на "ту" сторону
					// The target must touch the territory the unit came from, either side by side,
					// in the row above or below, or diagonally. A diagonal match uses the target
					// row's parity: an even target row means column hx+1, an odd one column hx-1,
					// which mirrors addHex.
					for (int h=0;h<num_of_hexes[Unit.territory_taken_from];h++)
						if (((Map.activeHexY==terrotiry_y[Unit.territory_taken_from][h])&&((Map.activeHexX==terrotiry_x[Unit.territory_taken_from][h]+1)||(Map.activeHexX==terrotiry_x[Unit.territory_taken_from][h]-1)))||  //горизонталь
								((Map.activeHexX==terrotiry_x[Unit.territory_taken_from][h])&&((Map.activeHexY==terrotiry_y[Unit.territory_taken_from][h]+1)||(Map.activeHexY==terrotiry_y[Unit.territory_taken_from][h]-1)))||  //вертикаль
									(((Map.activeHexY==terrotiry_y[Unit.territory_taken_from][h]-1)||(Map.activeHexY==terrotiry_y[Unit.territory_taken_from][h]+1))&&    //диагонали
									(((Map.activeHexY%2==0)&&(Map.activeHexX==terrotiry_x[Unit.territory_taken_from][h]+1)) ||  ((Map.activeHexY%2==1)&&(Map.activeHexX==terrotiry_x[Unit.territory_taken_from][h]-1)))))
							nap=true;				
					if (!nap)  
					return;								//ячейка не граничит с территорией чувака
					// Slots 0 to 2 are the target's row from x-1 to x+1, so slot 1 is the target
					// itself and its own defender is checked by the same rules. Slots 3 to 6 are
					// the diagonal neighbours above and below.
					int [] katx=new int [7];   // массив координат всех окружающих Map...
					int [] katy=new int [7];
					for (int k=0;k<3;k++){		//код ниже это обычный х-перебор :)
						katx[k]=Map.activeHexX-1+k;
						katy[k]=Map.activeHexY;
					}
					// For example, target (4,2) on an even row adds (3,1), (4,1), (3,3) and (4,3);
					// target (4,3) on an odd row adds (4,2), (5,2), (4,4) and (5,4).
					if (Map.activeHexY%2==0){
							katx[3]=Map.activeHexX-1; katx[4]=Map.activeHexX;
							katy[3]=Map.activeHexY-1; katy[4]=Map.activeHexY-1;
							katx[5]=Map.activeHexX-1; katx[6]=Map.activeHexX;
							katy[5]=Map.activeHexY+1;	katy[6]=Map.activeHexY+1;
					}	
					else {
							katx[3]=Map.activeHexX;		katx[4]=Map.activeHexX+1;
							katy[3]=Map.activeHexY-1; katy[4]=Map.activeHexY-1;
							katx[5]=Map.activeHexX;		katx[6]=Map.activeHexX+1;
							katy[5]=Map.activeHexY+1;	katy[6]=Map.activeHexY+1;
					}
						for (int k=0;k<7 ;k++){
					if ((katx[k]>=0)&&(katx[k]<=Map.race[0].length-1)&&(katy[k]>=0)&&(katy[k]<=Map.race.length-1)){
					if (Map.race[katy[k]][katx[k]]==Map.race[Map.activeHexY][Map.activeHexX]){	//если в окружении есть территория на которую мы собираемся ходить
						// Among same-race cells around the target, a capital stops only a level-0
						// unit, while a tower or unit stops the attacker whenever its level is
						// equal or higher. For example, a level-2 unit facing a level-2 tower is
						// refused, and a level-3 unit gets through.
						if ((Map.obj_type[katy[k]][katx[k]]==Map.obj_capital)&&(Unit.level[Unit.taken]==0)){
                            System.out.println("capital");
							return;}
						if ((Map.obj_type[katy[k]][katx[k]]==Map.obj_tower)&&(Tower.level[Map.obj_number[katy[k]][katx[k]]]>=Unit.level[Unit.taken])){
                            System.out.println("tower");
							return;}
						if ((Map.obj_type[katy[k]][katx[k]]==Map.obj_unit)&&(Unit.level[Map.obj_number[katy[k]][katx[k]]]>=Unit.level[Unit.taken])){
                            System.out.println("unit");
							return;}
					}
					}}
					// Whatever stands on the captured hex is removed first. Gold is credited to
					// the attacking territory both in money and through TurnCounter.
					if (Map.obj_type[Map.activeHexY][Map.activeHexX]==Map.obj_capital)
						Capital.destroy(Map.obj_number[Map.activeHexY][Map.activeHexX]); 
					if (Map.obj_type[Map.activeHexY][Map.activeHexX]==Map.obj_tower)
						Tower.destroy(Map.obj_number[Map.activeHexY][Map.activeHexX]);
					if (Map.obj_type[Map.activeHexY][Map.activeHexX]==Map.obj_unit)
						Unit.destroy(Map.obj_number[Map.activeHexY][Map.activeHexX]);
					if (Map.obj_type[Map.activeHexY][Map.activeHexX]==Map.obj_gold){
						TurnCounter.addMoney(Players.turns, Unit.territory_taken_from, Data.MONEY_INCOME_FROM_GOLD);
						money[Unit.territory_taken_from]+=Data.MONEY_INCOME_FROM_GOLD;// получение золота по правилам
						Gold.destroy(Map.obj_number[Map.activeHexY][Map.activeHexX]);
					}
					if (Map.obj_type[Map.activeHexY][Map.activeHexX]==Map.obj_tree){
						Tree.destroy(Map.obj_number[Map.activeHexY][Map.activeHexX]);
					}
					Unit.took=false;
					// The defender's race is read before Unit.move, so it still names the race
					// that held the hex.
					int c=Map.race[Map.activeHexY][Map.activeHexX];			// запоминаем номер расы с полигона на который ходим
					Unit.move(Unit.taken,Map.activeHexX,Map.activeHexY);   // перемещаем того чувака
					Unit.changeActivity(Unit.taken);
					//перетусовываем территории. у своей и соперника. 
					rebulidTerritories();
					// Only the first player whose race matches c is rebuilt.
					for (int h=0;h<Players.num_of_players;h++)
						if (Players.players[h].race==c){
							Players.players[h].rebulidTerritories();
							break;
						}
				}
				else {   //если ячейка пренадлежит ходящему, то делаем следующие проверки
					// Inside own land a unit may move only within the territory it was taken from,
					// and never onto a capital or tower.
					if (Map.territory[Map.activeHexY][Map.activeHexX]!=Unit.territory_taken_from)  //ход только в пределах территории, откуда был взят чувак
						return;
					if ((Map.obj_type[Map.activeHexY][Map.activeHexX]==Map.obj_capital)||(Map.obj_type[Map.activeHexY][Map.activeHexX]==Map.obj_tower))
						return;
					if (Map.obj_type[Map.activeHexY][Map.activeHexX]==Map.obj_unit){ //на ячейке чувак: если это выбранный, отпускаем его
						if (Map.obj_number[Map.activeHexY][Map.activeHexX]==Unit.taken)
							Unit.took=false;
						return;
					}
					// Entering a tree hex destroys the tree and also calls Unit.changeActivity on
					// the unit, which a plain move to an empty hex does not.
					if (Map.obj_type[Map.activeHexY][Map.activeHexX]==Map.obj_tree){
						Tree.destroy(Map.obj_number[Map.activeHexY][Map.activeHexX]);
						Unit.changeActivity(Unit.taken);
					}			
					Unit.took=false;
					Unit.move(Unit.taken,Map.activeHexX,Map.activeHexY);	
					}	
				// Reached after a finished move or capture; rejected second clicks return earlier
				// and skip it.
				TurnCounter.newCombination();
			}			
	}
   
}
