import java.util.TimerTask;

final class TickTask 
    extends TimerTask 
{
    private final BaseScreen owner;

    TickTask(BaseScreen this_arg) {
        owner = this_arg;
    }

    /** Advances the elapsed tick counter while the game is running and no delay is pending. */
    public final void run() {
        // Counts only unpaused ticks with no pending delay; owner must be a ZombieGameScreen or
        // the cast throws ClassCastException.
        if( !((ZombieGameScreen) owner).paused && ((ZombieGameScreen) owner).delayTicks==0 ) {
            ((ZombieGameScreen) owner).elapsedTicks++;
        }
    }
}
