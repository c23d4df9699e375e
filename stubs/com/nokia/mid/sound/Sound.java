/*
 * Stand-in for the Nokia UI API's phone sound (com.nokia.mid.sound.Sound), a handset's sound
 * device that no package registry serves. It holds only what Snd calls, so that the game builds
 * and runs in MicroEmulator; it plays nothing.
 */
package com.nokia.mid.sound;

public class Sound {

    public Sound(byte[] data, int type) {
    }

    /**
     * Plays nothing, unlike the Nokia class, which plays the given sound data.
     */
    public void play(int loop) {
    }

    public void stop() {
    }
}
