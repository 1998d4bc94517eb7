import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Sound: the sound question (menu 15: 42 off, 41 on at the set level) and the sound menu
 * (12: 31 off, 32 on), which opens on the current choice; the music plays (currentSound) or is
 * silent as set. MicroEmulator makes no player for the audio/wav sounds, so the volume level is not set.
 */
public class SoundMenuTest {

	@Test
	public void soundCommandsTurnSoundOnAndOff() throws Exception {
		Emulator.startToMainMenu("Game.jad", -7); // 42: no sound
		assertEquals(false, Emulator.get("GameScreen", "soundOn"));
		assertEquals(-1, Emulator.get("GameScreen", "currentSound"));
		Emulator.keys(-2, -2, -5, -5); // options, sound menu: its item shows the choice "off"
		assertEquals("12/0", Emulator.menu());
		Emulator.keys(-2, -5); // "on" (32): the music starts
		assertEquals(true, Emulator.get("GameScreen", "soundOn"));
		assertEquals(0, Emulator.get("GameScreen", "currentSound"));
		assertEquals(-1, Emulator.get("GameScreen", "failedSound")); // Manager.createPlayer reached, nothing threw
		Emulator.keys(-2, -5); // "off" (31): it stops
		assertEquals(false, Emulator.get("GameScreen", "soundOn"));
		assertEquals(-1, Emulator.get("GameScreen", "currentSound"));
		Emulator.keys(-7, -5);
		assertEquals("12/0", Emulator.menu());
		Emulator.keys(-7, -7);
		Emulator.call(null, "GameScreen", "handleAction", 41); // the sound question's "yes"
		assertEquals(true, Emulator.get("GameScreen", "soundOn"));
		assertEquals(1, Emulator.get("GameScreen", "volumeIndex"));
		assertEquals(0, Emulator.get("GameScreen", "currentSound"));
	}
}
