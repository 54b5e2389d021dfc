/*
 * Callback contract with one reset hook and one per-message hook.
 */
package pl.talvolor.racehero.multiplayer;

public interface MultiplayerListener {
    public void onReset();

    public void onMessage(MultiplayerMessage message);
}
