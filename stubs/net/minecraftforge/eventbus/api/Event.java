// Stand-in for Forge's net.minecraftforge.eventbus.api.Event: the base of posted events, with cancelling.
package net.minecraftforge.eventbus.api;

public class Event {
    private boolean canceled;

    /** Only events the game lets listeners stop say true. */
    public boolean isCancelable() { return false; }

    public boolean isCanceled() { return canceled; }

    public void setCanceled(boolean cancel) {
        if (!isCancelable()) throw new UnsupportedOperationException(getClass().getName() + " is not cancelable");
        canceled = cancel;
    }
}
