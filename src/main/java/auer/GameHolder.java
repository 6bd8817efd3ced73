package auer;

/**
 * Holds a reference to the canvas and does nothing else with it.
 */
public final class GameHolder {

    MainCanvas game;

    public GameHolder(MainCanvas game) {
        this.game = game;
    }
}
