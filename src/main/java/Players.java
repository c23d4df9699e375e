public class Players{

public static int num_of_players = 0;
public static boolean[] race_active = {false, false, false, false};//false - нет игрока с такой расой

public static Player[] players;
public static int[] raceQueue;//сюда помещается изначально очередность хода (чтоб вибитые расы не забылись)
public static int turns = 0;
public static int step = 0;

/**
 * Binds the first num_of_players active races in race_active order, then drops players who hold no
 * territory larger than one hex. num_of_players must not exceed the count of true entries in
 * race_active.
 */
public static void initPlayers(){//увязываем игроков с расами

  Capital.reset();
  players = new Player[num_of_players];

  byte race_count = 0;

  for(int i=0;i<num_of_players;i++){

   while(!race_active[race_count]) race_count++;

   // The race index is advanced past the race just taken, so each active race goes to exactly one
   // player.
   players[i] = new Player(race_count++);
  }//цикл по игрокам

  turns = 0;

  // destroyPlayer shifts later players down and lowers num_of_players, so i-- re-examines the same
  // slot and the loop bound shrinks.
  for(int i=0;i<num_of_players;i++){
   players[i].rebulidTerritories();
   int max_num_of_hexes = 1;
   for(int t=0;t<players[i].num_of_territories;t++){
    if(players[i].num_of_hexes[t] > 1) max_num_of_hexes = players[i].num_of_hexes[t];
   }
   if(max_num_of_hexes == 1){
    destroyPlayer(i);
    i--;
   }
  }

  // Built after the removals, so races dropped at start never enter the queue. turns is then moved
  // to the human player's slot.
  raceQueue = new int[num_of_players];
  for(int i=0;i<num_of_players;i++) raceQueue[i] = players[i].race;

  //первым ходит игрок
  while(players[turns].race != MapsInitObj.player_race[Game.LEV]) turns++;
 }//инициализация игроков в конкретной карте

 /**
  * Every unit of the race becomes a DEATH tree at its hex. u-- re-examines index u after destroy.
  */
 public static void destroyPlayer(int i){//удалить игрока

  for(int u=0;u<Unit.number;u++){
   if(Unit.race[u] == players[i].race){
    int x = Unit.X[u];
    int y = Unit.Y[u];
    Unit.destroy(u);
    Tree.create(x,y, Tree.DEATH);
    u--;
   }
  }

  System.gc();

  // The array length is unchanged and the last slot keeps a stale reference. Only the first
  // num_of_players entries are valid.
  for(int p=i;p<num_of_players-1;p++) players[p] = players[p+1];
  // Keeps turns on the same player. With 4 players and turns=3, removing 1 gives turns=2. Removing
  // the current last player (turns=3, i=3) makes turns equal the new count 3, which wraps to 0.
  if(turns > i) turns--;
  num_of_players--;
  if(turns == num_of_players) turns = 0;
 }

 public static void rebuildTerritories(){//ничего не делает
 }

 public static void key5(){
  players[turns].key5();
 }

 /**
  * raceQueue keeps the original turn order. Starting after the current race, gone races are
  * removed until the first race still present. The backward pass runs only when every race after
  * the current one was removed.
  */
 public static void checkDeletedRacesCrosses(){//убрать кресты, если такие имелись
  //ищем нынешний ход
  int i = 0;
  for(int q=0;q<raceQueue.length;q++){
   if(players[turns].race == raceQueue[q]) i = q;
  }
  //проверяем вплоть до последней очереди
  for(int q=i+1;q<raceQueue.length;q++){
   boolean found = true;
   for(int p=0;p<num_of_players;p++){
    if(players[p].race == raceQueue[q]) found = false;
   }
   if(found){
    checkDeletedRacesCrosses(raceQueue[q]);
    deleteRaceFromQueue(q);
    // The next race has shifted into q.
    q--;//не прыгаем
   }else{
    return;//очередь закончилась, ниже не проверяем
   }
  }
  //проверяем вплоть до первой очереди
  for(;i>0;){
   boolean found = true;
   for(int p=0;p<num_of_players;p++){
    if(players[p].race == raceQueue[0]) found = false;
   }
   if(found){
    checkDeletedRacesCrosses(raceQueue[0]);
    deleteRaceFromQueue(0);
    //не прыгаем
   }else{
    break;//очередь слева закончилась
   }
  }
 }

 /**
  * Requires 0 <= i < raceQueue.length.
  */
 public static void deleteRaceFromQueue(int i){
  int[] newQueue = new int[raceQueue.length-1];

  for(int q=0;q<i;q++) newQueue[q] = raceQueue[q];
  for(int q=i+1;q<raceQueue.length;q++) newQueue[q-1] = raceQueue[q];

  raceQueue = null;
  System.gc();

  raceQueue = newQueue;
 }

 public static void checkDeletedRacesCrosses(int race){//убрать кресты, если такие имелись
  for(int t=0;t<Tree.number;t++){
   //нет юзера + гниющая елочка = снести елочку
   if(Map.race[Tree.Y[t]][Tree.X[t]] == race && Tree.kind[t] == Tree.CROSS) Tree.kind[t] = Tree.TREE;
  }
 }

 /**
  * Ends the human turn and runs bot turns until the human player's turn comes round again.
  */
 public static void key0(){

  while(true){

   Unit.took = false;

   //убрать кресты выбывших рас
   checkDeletedRacesCrosses();

   if(turns < num_of_players-1) turns++;
   else turns = 0;

   //если сходили все расы
   if(players[turns].race == MapsInitObj.player_race[Game.LEV]) step++;
   // step grows once per round, when the turn reaches the human player. Income, upkeep and crosses
   // therefore start only after the first full round.
   if(step > 0){
    players[turns].getMoney();
    //настало время платить
    players[turns].payForUnits();
    //елочки растут
    if(players[turns].race == MapsInitObj.player_race[Game.LEV]){
     Tree.grow();
    }
    players[turns].crossAction();

    //безденежье убивает
    players[turns].checkForBankrupts();

    players[turns].recountBalance();
   }

   TurnCounter.newTurn();

   //если у игрока сейчас нет замков - валим его
   for(int i=0;i<num_of_players;i++){
    // Removes at most one player per pass, because destroyPlayer shifts the array. Any others are
    // caught on later passes of the while loop.
    if(players[i].num_of_capitals == 0){
     players[i].checkForBankrupts();
     destroyPlayer(i);
     break;// <--- !!! остановили цикл, ниже проверим на дальнейшие зачистки
    }
   }//вышвыриваем негодяев

   //проверить - может кто-то сбежал с победным флагом?
   checkWinCondition();

   //если пришел собственно игрок- выйти
   if(players[turns].race == MapsInitObj.player_race[Game.LEV]) break;

   // Reached only for bots.
   System.out.println( Data.RACENAME[ players[turns].race ] );

   //бот нормально делает ход (но не выходит из этого метода, и не двигает ходы (эти методы - выше)
   players[turns].autoTurn();
  }//пока ходят боты

 }

 /**
  * A loss reloads the level. A win needs num_of_players == 1, and that one player must be the
  * human, since the loss branch returned otherwise.
  */
 public static void checkSimpleWinCondition(){

  //1. проверяем, остался ли игрок в игре
  boolean win = false;
  for(int i=0;i<num_of_players;i++){
   if(players[i].race == MapsInitObj.player_race[Game.LEV]) win = true;
  }
  //если игрока нет - проиграл
  if(!win){
   Game.STAGE = Data.STAGE_BEFORE;
   Game.loadLevel();
   // The text id is T_AIM_1 + 2*LEV. For LEV 3 that is T_AIM_1 + 6.
   Game.parsed = FontText.parseText(Data.T_AIM_1+(Game.LEV << 1), Hud.paper.getWidth()-40, FontText.font_small_id);//loose
   return;
  }//игрок проиграл

  //если остался только игрок - выиграл
  if(Players.num_of_players == 1){
   Game.STAGE = Data.STAGE_AFTER;
   Menu.parsed = FontText.parseText(Data.T_BRIF_1+(Game.LEV << 1), Hud.paper.getWidth()-40, FontText.font_small_id);//win
  }
 }

 /**
  * The win rule depends on the level. Map.race is indexed [y][x], the same as Tree.Y and Tree.X in
  * checkDeletedRacesCrosses.
  */
 public static void checkWinCondition(){

  switch(Game.LEV){

   case 0:
    if(Map.race[0][2] == MapsInitObj.player_race[Game.LEV]){
     Game.STAGE = Data.STAGE_AFTER;
     Menu.parsed = FontText.parseText(Data.T_BRIF_1+(Game.LEV << 1), Hud.paper.getWidth()-40, FontText.font_small_id);
    }
   break;

   case 1:
    if(Map.race[2][0] == MapsInitObj.player_race[Game.LEV] && Map.race[3][1] == MapsInitObj.player_race[Game.LEV] && Map.race[4][3] == MapsInitObj.player_race[Game.LEV]){
     Game.STAGE = Data.STAGE_AFTER;
     Menu.parsed = FontText.parseText(Data.T_BRIF_1+(Game.LEV << 1), Hud.paper.getWidth()-40, FontText.font_small_id);
    }
   break;

   case 2:
	//проверить - может, самые жирные елочки уже не существуют?
    int count = 0;
    for(int t=0;t<Tree.number;t++){
     if(Tree.kind[t] == Tree.GOBLIN) count += 1;
    }
    if(count == 0){
     Game.STAGE = Data.STAGE_AFTER;
     Menu.parsed = FontText.parseText(Data.T_BRIF_1+(Game.LEV << 1), Hud.paper.getWidth()-40, FontText.font_small_id);
    }
   break;

   case 3:
    checkSimpleWinCondition();
   break;
   case 4:
    checkSimpleWinCondition();
   break;
   case 5:
    checkSimpleWinCondition();
   break;

   case 6:

    //проверить - может, захвачен центр?
    if(Map.race[1][5] == MapsInitObj.player_race[Game.LEV]){
     Game.STAGE = Data.STAGE_AFTER;
     Menu.parsed = FontText.parseText(Data.T_BRIF_1+(Game.LEV << 1), Hud.paper.getWidth()-40, FontText.font_small_id);
    }else{
     //если остался один чужой игрок - проиграл
     if(Players.num_of_players == 1 && Players.players[0].race != MapsInitObj.player_race[Game.LEV]){
      Game.STAGE = Data.STAGE_BEFORE;
      Game.loadLevel();
      Game.parsed = FontText.parseText(Data.T_AIM_1+(Game.LEV << 1), Hud.paper.getWidth()-40, FontText.font_small_id);//loose
      break;
     }
    }//проверка на выигрыш за конкретную расу
   break;

   case 7:
    checkSimpleWinCondition();
   break;
   case 8:
    checkSimpleWinCondition();
   break;
   case 9:
    checkSimpleWinCondition();
   break;
   case 10:
    checkSimpleWinCondition();
   break;
   case 11:
    checkSimpleWinCondition();
   break;
   case 12:
    checkSimpleWinCondition();
   break;
   case 13:
    checkSimpleWinCondition();
   break;
  }

 }

}
