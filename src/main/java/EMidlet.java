import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The program's start: shows the game screen and runs it while the phone lets the MIDlet run.
 */
public final class EMidlet extends MIDlet {
        private ZombieGameScreen screen;

        protected void startApp() {
                // startApp runs again on each resume after pauseApp, so the screen is built only
                // once.
                if (this.screen == null) {
                        this.screen = new ZombieGameScreen(this);
                        this.screen.loadBestScore();
                        this.screen.resetGame();
                        this.screen.playResultSounds();
                        Display.getDisplay(this).setCurrent(this.screen);
                        this.screen.start();
                } else {
                        // A resume restarts only the ticks; paused stays set, so the paused screen
                        // shows until the Pause command clears it.
                        this.screen.startTimer();
                }

        }

        /** The phone interrupts the game: it shows the paused screen and the ticks stop. */
        protected void pauseApp() {
                if (this.screen != null) {
                        this.screen.paused = true;
                        this.screen.showEnd = true;
                        this.screen.stopTimer();
                }

        }

        protected void destroyApp(boolean unconditional) {
                if (this.screen != null) {
                        this.screen.stopTimer();
                        this.screen.stop();
                        this.screen.closePlayers();
                }

        }
}
