import java.util.TimerTask;

final class TickTask 
    extends TimerTask 
{
    private final ZombieGameScreen owner;

    TickTask(ZombieGameScreen owner) {
        this.owner = owner;
    }

    /** Advances the elapsed tick counter while the game is running and no delay is pending. */
    public final void run() {
        // Counts only unpaused ticks with no pending delay.
        if( !owner.paused && owner.delayTicks==0 ) {
            owner.elapsedTicks++;
        }
    }
}
