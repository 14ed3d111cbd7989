package solravex.hdplay.Controller.model;

/** Keys of the default shared preferences. */
public class PrefKeys {
    public static final String playerMode = "player_mode";
}
