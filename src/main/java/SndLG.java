/*
 * Holds one MIDI player in a single slot, for sound id 0, and ignores every other id. Loading is
 * done once. Later loads return early, and playback re-prefetches before starting. The sound and
 * vibration flags come from Data, as in Snd.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;

public class SndLG{

	public static int iQuerySoundId = -1; // есть следующий звук

	/**
	 * Only index 0 is read.
	 */
	private static final  short [] soundTypes = {1,1,2};

	private static javax.microedition.media.Player[] midiPlayers; // загруженные звуки

	static {

		midiPlayers = new javax.microedition.media.Player[1];

	}

	public static final void load_sounds(){

		for(int i=0;i<=0;i++){
			if(soundTypes[0] == 1) loadMidi(0);
		}

	}//load_sounds

 private static final void loadMidi(int soundId){

  try{
   if(midiPlayers[0] != null) return;

   // The name has no leading slash, so it resolves relative to the package of Mid.ins's class.
   InputStream ins = Mid.ins.getClass().getResourceAsStream(0+".mid");
   if(ins == null) return;
   midiPlayers[0] = Manager.createPlayer(ins,"audio/midi");
   midiPlayers[0].realize();
   midiPlayers[0].prefetch();
  }catch(Exception e){
  }

 }//loadMidi

 public static final void sndPlay(int idSnd){
 	 playSound(idSnd);
 }

 public static final void playSound(int soundId){

  try{

	  //если см. midi файлы, то 0
	  if(soundId != 0) return;

   // With sound off or nothing loaded, the call returns silently.
   if(isEnabled() == false || midiPlayers[soundId] == null) return;

   Thread.yield();

   try
   {
    {
     // These calls move the player back to prefetched if it was deallocated. They are placed in
     // their own try block so that a failure still lets start be attempted.
     midiPlayers[soundId].realize();
     midiPlayers[soundId].prefetch();
    }
   }
   catch (Exception e1)
   {
   }

   try
   {    
    midiPlayers[soundId].start();
   }
   catch (Exception e)
   {
   }

  }catch(Exception e){
   e.printStackTrace();
  }

 }//playSound

public static void playVibra(){
	 
	 if(isEnabledVibra() == false) return;
	 
	 try{
		Display.getDisplay(Mid.ins).vibrate(100);
	 }catch(Exception e){
	}

}//playVibra

public static final void stopAllSounds(){
	  try{
		// Throws and is swallowed when nothing is loaded.
		midiPlayers[0].stop();
	  }catch(Exception e){
	  }
	 }//stopAllSounds

 public static synchronized boolean isEnabled()
 {
  return Data.isSoundOn;
 }

 public static final void setEnabled(boolean cond){
  SndLG.stopAllSounds();
  Data.isSoundOn = cond;
 }

 public static final boolean isEnabledVibra(){
  return Data.isVibraOn;
 }

 public static final void setEnabledVibra(boolean cond){
  Data.isVibraOn = cond;
 }
 
}//SndLG
