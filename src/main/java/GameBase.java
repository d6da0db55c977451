/*
 * Holds the state that the game screen and its timer task share, and draws the boxed screens laid
 * over the game. commandAction flips the flags paused, showEnd, showOverlay and musicEnabled,
 * which the subclass reads while drawing. Each of the three Players is replaced through
 * replacePlayer, which closes the previous one first, and closePlayers releases them all at the
 * end. paintGameOver, paintEndScreen and paintOverlay pick lines from messages and hand them to
 * paintBox, which centres one box on the screen.
 */
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The game state shared by the screen and its TickTask, its music and sounds, and the screens
 * drawn over the game: game over, paused and the keys. Its commands pause, show the keys, turn the
 * music off and on, and leave the game.
 */
public abstract class GameBase extends BaseScreen implements CommandListener {
        /**
         * Set by the Pause command and by the MIDlet's pauseApp; the tests expect zombies and
         * elapsedTicks to stand still while it is true.
         */
        boolean paused;
        int delayTicks;
        int elapsedTicks;
        int score;
        int bestScore;
        boolean gameOver;
        /**
         * Ticks counted since the game ended; the tests expect the fire key to restart the game
         * only once this passes 12.
         */
        int gameOverTicks;
        int soundPlayed;
        int musicStopped;
        /**
         * With scoreTextShown, this drives the new-best text; the tests expect it to be 1 after
         * the tick that first shows that text.
         */
        int textTicks;
        boolean scoreTextShown;
        /**
         * The canvas's off-screen Graphics, taken once here; the tests pass it to paint2 to
         * advance the game without reading pixels.
         */
        Graphics textGraphics;
        Font font;
        int textColor;
        // messages[2] is the new-best text that paint2 shows.
        String[] messages = {"GAME OVER", "SCORE: ", "NEW BEST!", "BEST: ", "5 / FIRE: PLAY AGAIN", "PAUSED", "2/4/6/8 OR ARROWS: KICK", "5 / FIRE: RESTART"};
        boolean musicEnabled;
        boolean showEnd;
        boolean showOverlay;
        /**
         * Each Player slot is filled only by replacePlayer, so each slot holds at most one open
         * Player; a slot stays null until its first load.
         */
        Player failMusicPlayer;
        Player ingameMusicPlayer;
        Player scoreSoundPlayer;
        RecordStoreManager recordStoreManager;
        Vector scoreList;
        Timer timer;
        TimerTask timerTask;
        long timerDelay;
        Command pauseCommand = new Command("Pause", Command.SCREEN, 1);
        Command helpCommand = new Command("Help", Command.HELP, 2);
        Command soundCommand = new Command("Sound", Command.SCREEN, 3);
        Command exitCommand = new Command("Exit", Command.EXIT, 4);

        protected GameBase() {
                this.textGraphics = this.getGraphics();
                this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
                this.textColor = 0xFFFFFF;
                // Music starts enabled, so playTrack starts the first track at once.
                this.musicEnabled = true;
                this.recordStoreManager = new RecordStoreManager();
                this.scoreList = new Vector();
                this.addCommand(this.pauseCommand);
                this.addCommand(this.helpCommand);
                this.addCommand(this.soundCommand);
                this.addCommand(this.exitCommand);
                this.setCommandListener(this);
        }

        public abstract void quitGame();

        public void commandAction(Command command, Displayable displayable) {
                if (command == this.pauseCommand) {
                        // Pausing and the paused screen go together: one press sets both, and the
                        // next press clears both.
                        this.paused = !this.paused;
                        this.showEnd = this.paused;
                } else if (command == this.helpCommand) {
                        this.showOverlay = !this.showOverlay;
                } else if (command == this.soundCommand) {
                        this.musicEnabled = !this.musicEnabled;

                        try {
                                // Before any track is loaded, the toggle only flips the flag; the
                                // next playTrack reads it.
                                if (this.ingameMusicPlayer != null) {
                                        if (this.musicEnabled) {
                                                this.ingameMusicPlayer.start();
                                        } else {
                                                this.ingameMusicPlayer.stop();
                                        }
                                }
                        } catch (Exception e) {
                                // A Player that fails to start or stop still leaves musicEnabled
                                // flipped.
                                e.printStackTrace();
                        }
                } else if (command == this.exitCommand) {
                        this.quitGame();
                }

        }

        /** Closes the player being replaced and makes one for the named MIDI resource. */
        private Player replacePlayer(Player old, String name) throws Exception {
                // The old Player is closed before the new one is made, releasing its resources.
                if (old != null) {
                        old.close();
                }

                // Resource names are taken from the class path root, so "hit.mid" is read as
                // "/hit.mid".
                return Manager.createPlayer(this.getClass().getResourceAsStream("/" + name), "audio/midi");
        }

        /** Replaces the in-game player with the named track, started when music is on. */
        public final void playTrack(String name) {
                try {
                        this.ingameMusicPlayer = this.replacePlayer(this.ingameMusicPlayer, name);
                        // With music off, the new track is still created and stays unstarted until
                        // the Sound command starts it.
                        if (this.musicEnabled) {
                                this.ingameMusicPlayer.start();
                        }
                } catch (Exception e) {
                        e.printStackTrace();
                }

        }

        /** Replaces the fail player with the named track, prefetched and not started. */
        public final void loadFailTrack(String name) {
                try {
                        this.failMusicPlayer = this.replacePlayer(this.failMusicPlayer, name);
                        // Prefetching now makes the track ready for the end of the game; the tests
                        // expect it in the PREFETCHED state after startup.
                        this.failMusicPlayer.prefetch();
                } catch (Exception e) {
                        e.printStackTrace();
                }

        }

        /** Plays the hit sound once, when music is on. */
        public final void playScoreSound() {
                try {
                        // With music off, no Player is made at all, and the previous hit Player is
                        // left as it is.
                        if (this.musicEnabled) {
                                // A new Player for each hit closes the previous one, so a new hit
                                // cuts off one that is still sounding.
                                this.scoreSoundPlayer = this.replacePlayer(this.scoreSoundPlayer, "hit.mid");
                                this.scoreSoundPlayer.start();
                        }
                } catch (Exception e) {
                        e.printStackTrace();
                }

        }

        final void closePlayers() {
                Player[] players = {this.failMusicPlayer, this.ingameMusicPlayer, this.scoreSoundPlayer};
                for (int i = 0; i < players.length; ++i) {
                        if (players[i] != null) {
                                players[i].close();
                        }
                }

        }

        public final void paintGameOver(Graphics graphics) {
                // Four lines: the title, the score, the best score and how to play again.
                this.paintBox(graphics, new String[] {this.messages[0], this.messages[1] + this.score, this.messages[3] + this.bestScore, this.messages[4]});
        }

        public final void paintEndScreen(Graphics graphics) {
                // The paused screen shows the title, the score and the best score, with no restart
                // line.
                this.paintBox(graphics, new String[] {this.messages[5], this.messages[1] + this.score, this.messages[3] + this.bestScore});
        }

        public final void paintOverlay(Graphics graphics) {
                this.paintBox(graphics, new String[] {this.messages[6], this.messages[7]});
        }

        /** Draws the lines centred on a filled, outlined box in the middle of the screen. */
        private void paintBox(Graphics graphics, String[] lines) {
                try {
                        // Adds four pixels of gap between lines.
                        int lineHeight = this.font.getHeight() + 4;
                        // Centres a box lines.length * lineHeight + 12 pixels high, because (H -
                        // n*lh)/2 - 6 equals (H - (n*lh + 12))/2. With lineHeight 20, four lines
                        // and a 320-pixel screen, top is 114 and the box ends at 205.
                        int top = (this.getHeight() - lines.length * lineHeight) / 2 - 6;
                        graphics.setColor(0);
                        // The black fill sits 8 pixels in from each side.
                        graphics.fillRect(8, top, this.getWidth() - 16, lines.length * lineHeight + 12);
                        graphics.setColor(this.textColor);
                        // drawRect covers width + 1 by height + 1 pixels, so a size one less than
                        // the fill puts the outline on the fill's outer edge.
                        graphics.drawRect(8, top, this.getWidth() - 17, lines.length * lineHeight + 11);
                        graphics.setFont(this.font);
                        for (int i = 0; i < lines.length; ++i) {
                                // Text starts 8 pixels below the box top; in the example above,
                                // the lines sit at y 122, 142, 162 and 182.
                                graphics.drawString(lines[i], this.getWidth() / 2, top + 8 + i * lineHeight, Graphics.HCENTER | Graphics.TOP);
                        }
                } catch (Exception e) {
                        e.printStackTrace();
                }

        }
}
