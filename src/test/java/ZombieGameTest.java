/*
 * Drives the real EMidlet in a headless MicroEmulator and checks the game from outside. It counts
 * pixel colours in frames it draws itself, reads the screen's fields and Player states, and calls
 * the key and command handlers directly. startEmulator stops the frame loop once, so every paint2
 * call a test makes is one game tick and no other thread draws. The tests share one screen and run
 * in name order. jobA therefore sees the freshly started game, most later tests begin with
 * newRound, and zExit, which closes the players, runs last.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Runs the real EMidlet in MicroEmulator with no display. The frame loop is stopped so that each
 * test draws the frames itself, one paint2 a tick, and reads what a player would see.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ZombieGameTest {
        /**
         * These colours are compared only after count and pixel drop the alpha byte.
         */
        private static final int BACKGROUND = 0x3C5A32;
        private static final int PLAYER = 0x3060C0;
        private static final int WALKING = 0x80C040;
        private static final int ATTACKING = 0xE08020;
        private static final int HEALTH = 0xFF0000;

        private static EMidlet midlet;
        private static ZombieGameScreen screen;

        @BeforeClass
        public static void startEmulator() throws Exception {
                // The memory-backed RMS gives each run an empty record store, and the MIDlet class
                // named last is the one the emulator starts.
                org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "--device", "org/microemu/device/large/device.xml", "EMidlet"});
                midlet = (EMidlet) org.microemu.MIDletBridge.getCurrentMIDlet();
                // startApp sets the current displayable on the emulator's own thread, so the test
                // polls until the screen appears.
                while (Display.getDisplay(midlet).getCurrent() == null) {
                        Thread.sleep(10);
                }

                screen = (ZombieGameScreen) Display.getDisplay(midlet).getCurrent();
                // stop only ends the loop after its current frame and its 100 ms sleep, so waiting
                // 200 ms lets the loop thread leave before any test draws.
                screen.stop();
                Thread.sleep(200);
        }

        /** Draws the next frame, as the frame loop does, and returns its pixels. */
        private static int[] frame() {
                // A fresh mutable image catches exactly one paint2 call, so each call to frame is
                // also one game tick.
                Image image = Image.createImage(screen.getWidth(), screen.getHeight());
                screen.paint2(image.getGraphics());
                int[] rgb = new int[screen.getWidth() * screen.getHeight()];
                image.getRGB(rgb, 0, screen.getWidth(), 0, 0, screen.getWidth(), screen.getHeight());
                return rgb;
        }

        private static int count(int[] rgb, int colour) {
                int n = 0;
                for (int i = 0; i < rgb.length; ++i) {
                        // getRGB returns ARGB, so the alpha byte is masked off before comparing.
                        if ((rgb[i] & 0xFFFFFF) == colour) {
                                ++n;
                        }
                }

                return n;
        }

        private static int pixel(int[] rgb, int x, int y) {
                // Pixels are stored row by row, width entries per row. The tests read x 20 at
                // mid-height, which falls inside any box paintBox draws from x 8 across the
                // centre, and that pixel is 0 there because the box is filled black.
                return rgb[y * screen.getWidth() + x] & 0xFFFFFF;
        }

        private static void ticks(int n) {
                for (int i = 0; i < n; ++i) {
                        // Advances the game without reading pixels, drawing on the screen's own
                        // off-screen Graphics.
                        screen.paint2(screen.textGraphics);
                }
        }

        private static void newRound() {
                // 13 is past the 12-tick wait that jobD expects before the fire key (code 53, the
                // 5 key) starts a new round.
                screen.gameOverTicks = 13;
                screen.keyPressed(53);
                assertFalse(screen.gameOver);
        }

        private static void playUntilGameOver() {
                // The loop is bounded at 1000 ticks, so a game that never ends fails the assertion
                // instead of hanging.
                for (int i = 0; i < 1000 && !screen.gameOver; ++i) {
                        ticks(1);
                }

                assertTrue(screen.gameOver);
        }

        @Test
        public void jobA_startShowsTheGameAndZombiesWalkIn() {
                // Startup leaves the in-game music playing and the fail track ready.
                assertEquals(Player.STARTED, screen.ingameMusicPlayer.getState());
                assertEquals(Player.PREFETCHED, screen.failMusicPlayer.getState());
                int[] start = frame();
                assertTrue(count(start, BACKGROUND) > 0);
                assertTrue(count(start, HEALTH) > 0);
                assertTrue(count(start, PLAYER) > 0);
                assertTrue(count(start, 0xFFFFFF) > 0);
                // After 30 ticks, walking zombies are on screen; after 80 more plus the frame
                // call, at least one attacks and the health bar has shrunk.
                ticks(30);
                assertTrue(count(frame(), WALKING) > 0);
                ticks(80);
                int[] atBoxes = frame();
                assertTrue(count(atBoxes, ATTACKING) > 0);
                assertTrue(count(atBoxes, HEALTH) < count(start, HEALTH));
        }

        @Test
        public void jobB_eachKickKillsTheZombieAtItsBoxForOnePoint() {
                newRound();
                // 105 ticks let a zombie reach each box before kicking, as jobA saw after about
                // 110.
                ticks(105);
                // Key codes for 2, 4, 6 and 8.
                int[] keys = {50, 52, 54, 56};
                for (int k = 0; k < keys.length; ++k) {
                        int before = screen.score;
                        screen.keyPressed(keys[k]);
                        // Each kick may take up to ten ticks to land.
                        for (int i = 0; i < 10 && screen.score == before; ++i) {
                                ticks(1);
                        }

                        assertEquals("key " + keys[k], before + 1, screen.score);
                }

                // The last hit sound is still playing; music is on at this point because the Sound
                // test runs later.
                assertEquals(Player.STARTED, screen.scoreSoundPlayer.getState());
        }

        @Test
        public void jobB_kickScoresNothingBeforeAZombieReachesItsBox() {
                newRound();
                // Kicking at once, before any zombie arrives, must leave the score at 0.
                screen.keyPressed(50);
                screen.keyPressed(52);
                screen.keyPressed(54);
                screen.keyPressed(56);
                ticks(10);
                assertEquals(0, screen.score);
        }

        @Test
        public void jobC_emptyBarEndsTheGameAndShowsTheGameOverScreenAfter12Ticks() {
                newRound();
                playUntilGameOver();
                // Two frames drawn after the game ends must differ in their count of
                // player-coloured pixels.
                int blue = count(frame(), PLAYER);
                assertTrue(blue != count(frame(), PLAYER));
                assertEquals(Player.STARTED, screen.failMusicPlayer.getState());
                assertTrue(screen.ingameMusicPlayer.getState() != Player.STARTED);
                // The best score is stored as text in the first record of the store named
                // BestScore.
                screen.recordStoreManager.openStore("BestScore");
                assertEquals(String.valueOf(screen.bestScore), screen.recordStoreManager.readRecords().elementAt(0));
                screen.recordStoreManager.closeStore();
                // On the third frame after the game ends, the box is not shown yet; after ten more
                // ticks, thirteen paint2 calls in all, the next frame shows it.
                assertTrue(pixel(frame(), 20, screen.getHeight() / 2) != 0);
                ticks(10);
                assertEquals(0, pixel(frame(), 20, screen.getHeight() / 2));
        }

        @Test
        public void jobD_fireRestartsOnlyOnceTheGameOverScreenShows() {
                newRound();
                // The full health bar of a fresh round, compared at the end to show that
                // restarting refills it.
                int fullBar = count(frame(), HEALTH);
                // A nonzero score shows that restarting resets it.
                screen.score = 3;
                playUntilGameOver();
                // Fire pressed right after the game ends is ignored.
                screen.keyPressed(53);
                assertTrue(screen.gameOver);
                ticks(12);
                screen.keyPressed(53);
                assertFalse(screen.gameOver);
                assertEquals(0, screen.score);
                assertEquals(fullBar, count(frame(), HEALTH));
        }

        @Test
        public void jobE_bestScoreIsSavedLoadedAndKeepsTheLarger() {
                newRound();
                // The stored best keeps the larger score: saving 3 after 50 still loads 50.
                screen.score = 50;
                screen.saveBestScore();
                screen.bestScore = 0;
                screen.loadBestScore();
                assertEquals(50, screen.bestScore);
                screen.score = 3;
                screen.saveBestScore();
                screen.bestScore = 0;
                screen.loadBestScore();
                assertEquals(50, screen.bestScore);
        }

        @Test
        public void jobE_newBestTextShowsOnlyOnceANonzeroBestIsBeaten() {
                newRound();
                screen.scoreTextShown = false;
                // With bestScore 0, a score of 5 shows no new-best text; with bestScore 4 it does,
                // on that same tick.
                screen.bestScore = 0;
                screen.score = 5;
                ticks(1);
                assertFalse(screen.scoreTextShown);
                screen.bestScore = 4;
                ticks(1);
                assertTrue(screen.scoreTextShown);
                assertEquals(1, screen.textTicks);
        }

        @Test
        public void jobF_timerCountsOnlyWhileRunningUnpaused() throws Exception {
                // The frame loop is stopped here, so only the Timer advances elapsedTicks, and 350
                // ms must bring at least two ticks.
                int before = screen.elapsedTicks;
                Thread.sleep(350);
                assertTrue(screen.elapsedTicks >= before + 2);
                screen.paused = true;
                // This wait lets a tick already under way finish before sampling.
                Thread.sleep(150);
                before = screen.elapsedTicks;
                Thread.sleep(350);
                assertEquals(before, screen.elapsedTicks);
                screen.paused = false;
                // Stopping the timer halts counting even when not paused, and startTimer resumes
                // it.
                screen.stopTimer();
                before = screen.elapsedTicks;
                Thread.sleep(350);
                assertEquals(before, screen.elapsedTicks);
                screen.startTimer();
                Thread.sleep(350);
                assertTrue(screen.elapsedTicks >= before + 2);
        }

        @Test
        public void jobF_pauseAppShowsThePausedScreenAndStopsTheTimerUntilResumed() throws Exception {
                newRound();
                // pauseApp pauses the game, shows the paused box and stops the timer.
                midlet.pauseApp();
                assertTrue(screen.paused);
                assertEquals(0, pixel(frame(), 20, screen.getHeight() / 2));
                int before = screen.elapsedTicks;
                // Clearing paused alone does not resume counting, because the timer is stopped.
                screen.paused = false;
                Thread.sleep(350);
                assertEquals(before, screen.elapsedTicks);
                screen.paused = true;
                // startApp on an existing screen restarts only the timer, so the game stays paused
                // until the Pause command.
                midlet.startApp();
                assertTrue(screen.paused);
                screen.commandAction(screen.pauseCommand, screen);
                assertFalse(screen.paused);
                Thread.sleep(350);
                assertTrue(screen.elapsedTicks >= before + 2);
        }

        @Test
        public void menuPauseStopsTheZombiesAndShowsThePausedScreenUntilPausedAgain() {
                newRound();
                // One Pause press shows the box and freezes the zombies for 100 ticks; a second
                // press lets them reach the boxes.
                screen.commandAction(screen.pauseCommand, screen);
                int[] paused = frame();
                assertEquals(0, pixel(paused, 20, screen.getHeight() / 2));
                ticks(100);
                assertEquals(0, count(frame(), ATTACKING));
                screen.commandAction(screen.pauseCommand, screen);
                assertFalse(screen.paused);
                ticks(100);
                assertTrue(count(frame(), ATTACKING) > 0);
        }

        @Test
        public void menuHelpTogglesTheKeysOverTheGame() {
                newRound();
                screen.commandAction(screen.helpCommand, screen);
                // The keys box covers mid-height; toggling it off shows the background there
                // again.
                assertEquals(0, pixel(frame(), 20, screen.getHeight() / 2));
                screen.commandAction(screen.helpCommand, screen);
                assertEquals(BACKGROUND, pixel(frame(), 20, screen.getHeight() / 2));
        }

        @Test
        public void menuSoundStopsAndStartsTheMusic() {
                // The game over in earlier tests stopped the in-game music, so the track is loaded
                // again first.
                screen.playTrack("ingame.mid");
                assertEquals(Player.STARTED, screen.ingameMusicPlayer.getState());
                screen.commandAction(screen.soundCommand, screen);
                assertFalse(screen.musicEnabled);
                assertTrue(screen.ingameMusicPlayer.getState() != Player.STARTED);
                screen.commandAction(screen.soundCommand, screen);
                assertTrue(screen.musicEnabled);
                assertEquals(Player.STARTED, screen.ingameMusicPlayer.getState());
        }

        @Test
        public void zExitDestroysTheMidlet() throws Exception {
                // Exit is expected to stop the timer and close the players, which is why this test
                // runs last by name.
                screen.commandAction(screen.exitCommand, screen);
                assertEquals(null, screen.timer);
                assertEquals(Player.CLOSED, screen.failMusicPlayer.getState());
        }
}
