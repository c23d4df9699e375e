/*
 * Loads one MIDI player or AMR clip per sound id from resources named after the id, and plays them
 * subject to the sound and vibration flags kept in Data. load_sounds must run before playSound,
 * which reads massPlayers without a null check. sndPlay is the gated entry point: it applies a
 * per-sound timeout held in lLastSoundDelay, and playCycleSound reuses that deadline to repeat one
 * looping sound. stopAllSounds resets the current sound and the loop, and setEnabled calls it
 * before changing the flag.
 */
import com.nokia.mid.sound.Sound;

import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;

public final class Snd
{
  public static Sound[] massSounds = null;
 public static javax.microedition.media.Player[] massPlayers = null;

 public static javax.microedition.media.Player curPlayer = null; // проигрываемый сейчас
 /**
  * Starts at 1, so sound 1 counts as looping until stopPlayCycle sets -1; sndPlayCycle only
  * replaces -1.
  */
 public static int iPlayCycleSound = 1; // зацикленный звук (-1 - нет)
 /**
  * Time in milliseconds until which non-priority sounds are skipped; zero lets the next cycle
  * sound play at once.
  */
 public static long lLastSoundDelay = 0;

 /**
  * Index of the sound started last by playSound, or -1 when none is tracked.
  */
 private static int curSoundId = -1;

 public static final short [] massSoundTypes =
 {
   1,
   1,
   1,
   1,
   1,
   1,
   1,
   1,
   1,
   1,
   1,
 };

 public static final short [] massSoundDelays =
 {
   0,
   0,
   0,
   0,
   0,
   0,
   0,
   0,
   0,
   0,
   0,
 };

 public static final boolean [] massSoundPriority =
 {
   true,
   true,
   true,
   true,
   true,
   true,
   true,
   true,
   true,
   true,
   true,
 };

 public static final boolean [] massSoundVibra =
 {
   false,
   false,
   false,
   false,
   false,
   false,
   false,
   false,
   false,
   false,
   false,
 };

 /**
  * Only ids below this count are loaded, so only those table entries are used.
  */
 private static int soundCount = 10;

 public static void loadSoundAmr(int soundId)
 {
  try
  {
   if(massSounds == null)
    massSounds = new Sound[soundCount];
   
   InputStream ins = Mid.ins.getClass().getResourceAsStream("/" + soundId+".amr");
   // The whole clip must fit in this buffer: 20000 bytes for sound 0, 5000 for the others; a
   // single read is done.
   byte[] soundData = new byte[ soundId == 0 ? 20000 : 5000  ];
   ins.read(soundData);

   massSounds[soundId] = new Sound(soundData, 5);

   // Предварительная подгрузка
   massSounds[soundId].play(1);
   massSounds[soundId].stop();
  }
  catch (Exception e)
  {
  }
 }

 public static void loadSoundMidi(int soundId)
 {
  javax.microedition.media.Player player;

  try
  {
   if(massPlayers == null)
    massPlayers = new javax.microedition.media.Player[soundCount];
   
   InputStream ins = Mid.ins.getClass().getResourceAsStream("/" + soundId+".mid");
   // A missing resource leaves this slot null, and playSound then skips the id.
   if(ins == null) return;

   player = Manager.createPlayer(ins,"audio/midi");
   massPlayers[soundId] = player;
   // Realizing and prefetching here moves the resource-loading delay from the first play to load
   // time.
   player.realize();
   player.prefetch();
  }
  catch (Exception e)
  {
  }
 }

 public static void load_sounds()
 {
  for (int i_snd = 0; i_snd < soundCount; i_snd++)
  {
   if(massSoundTypes[i_snd] == 0) loadSoundAmr(i_snd);
   else if(massSoundTypes[i_snd] == 1) loadSoundMidi(i_snd);
  }
 }

 public static boolean isEnabled()
 {
  return Data.isSoundOn;
 }
 
 public static void setEnabled(boolean cond)
 {
  Snd.stopAllSounds();
  Data.isSoundOn = cond;
 }

 public static boolean isEnabledVibra()
 {
  return Data.isVibraOn;
 }
 
 public static void setEnabledVibra(boolean cond)
 {
  Data.isVibraOn = cond;
 }
 
 public static void stopAllSounds()
 {
  try
  {
   if(curPlayer != null)
    curPlayer.stop();

   if(curSoundId != -1 && massPlayers != null && massPlayers[curSoundId] != null)
    massPlayers[curSoundId].stop();
   
   if(curSoundId != -1 && massSounds != null && massSounds[curSoundId] != null)
    massSounds[curSoundId].stop();

   curSoundId = -1;
   
   Snd.stopPlayCycle();
  }
  catch (Exception e)
  {
  }
 }


 public static void playSound(int soundId)
{
   if(massSoundTypes[soundId] == 1)
  {
    if(massPlayers[soundId] != null)
    {
      try
         {
        // Only one MIDI player sounds at a time; the previous one is stopped and the cycle cleared
        // first.
        Snd.stopAllSounds();

        curPlayer = massPlayers[soundId];
        curSoundId = soundId;
              // Rewinds so a player that already ran starts from the beginning.
              curPlayer.setMediaTime(0);
          curPlayer.start();
         }
         catch (Exception e)
      {
      }
    }
  }
  else if(massSounds[soundId] != null)
  {
   massSounds[soundId].play(1);
   massSounds[soundId].stop();
   massSounds[soundId].play(1);
  }
}

 public static void playVibra(){
	 if(Data.isVibraOn == false) return;
	  try{
		  Display.getDisplay(Mid.ins).vibrate(500);
	  }catch(Exception e){
		  // Once vibration fails, the flag stays off, so later calls return early.
		  Data.isVibraOn = false;//вибры не поддерживаются
	  }
	 }

 public static void sndPlay(int idSnd)
 {
  // Worked example: a 300 ms delay set at 1000 ms gives a deadline of 1300, so a non-priority call
  // at 1200 returns; with every priority true here, nothing is skipped.
  if(System.currentTimeMillis() - lLastSoundDelay <= 0 && !Snd.massSoundPriority[idSnd]) return;
  if(Snd.isEnabled()) playSound(idSnd);
  if(isEnabledVibra() && Snd.massSoundVibra[idSnd]) playVibra();
  lLastSoundDelay = Snd.massSoundDelays[idSnd] + System.currentTimeMillis();
 }

 public static void sndPlayCycle(int idSnd)
 {
  if (Snd.iPlayCycleSound == -1) {
          Snd.iPlayCycleSound = idSnd;
    lLastSoundDelay = 0;
        }
 }

 public static void stopPlayCycle()
 {
  iPlayCycleSound = -1;
  lLastSoundDelay = 0;
 }

 public static void playCycleSound()
 {
  if(Snd.iPlayCycleSound == -1 || System.currentTimeMillis() <= lLastSoundDelay) return;
  // sndPlay moves the deadline forward by this sound's delay, which spaces out the repeats.
  sndPlay(Snd.iPlayCycleSound);
 }
}
