import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * A game canvas with key events and a frame loop: while the loop runs, paint2 draws the next
 * frame on the off-screen buffer every 100 ms, the period of TickTask, and the buffer is shown.
 */
public abstract class BaseScreen extends GameCanvas implements Runnable {
        /**
         * Volatile, so the loop thread sees the null that stop writes from another thread.
         */
        private volatile Thread loopThread;

        protected BaseScreen() {
                // False keeps key events going to keyPressed.
                super(false);
        }

        public abstract void paint2(Graphics graphics);

        /** Starts the frame loop unless it runs already. */
        public final void start() {
                if (this.loopThread == null) {
                        this.loopThread = new Thread(this);
                        this.loopThread.start();
                }

        }

        /** Ends the frame loop after the frame it is drawing. */
        public final void stop() {
                this.loopThread = null;
        }

        public final void run() {
                // An identity check: after stop and a new start, the old thread leaves and only
                // the new one draws.
                while (this.loopThread == Thread.currentThread()) {
                        this.paint2(this.getGraphics());
                        this.flushGraphics();

                        try {
                                Thread.sleep(100L);
                        } catch (InterruptedException e) {
                                e.printStackTrace();
                        }
                }

        }
}
