package cn.wellabex.mobilegames.mixed.data;

/**
 * Asks the my-games page to delete the download of a game's url.
 */
public class DeleteGameByUrlEvent {

    public DeleteGameByUrlEvent(String value) {
        this.value = value;
    }

    public String value;
}
