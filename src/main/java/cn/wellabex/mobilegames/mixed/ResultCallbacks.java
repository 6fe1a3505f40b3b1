package cn.wellabex.mobilegames.mixed;

/**
 * Callbacks of the server calls in {@link ServerApi}.
 */
public final class ResultCallbacks {

    private ResultCallbacks() {
    }

    /**
     * Receives the reply to one ServerApi call on the main thread. The first argument is the
     * action code the call was sent with.
     */
    public interface ResultListener {

        /**
         * @param result what ResponseMapper.parseByAction made of the reply: the raw JSON text,
         *               ListResult, List, InfoAndContent, UpdateInfo, MineInfo, "bussiness_error" or null
         */
        void onDataLoaded(int action, Object result);

        /**
         * @param errorDetail 610 when the server sent nothing (no more data), the HTTP status
         *                    for a refused request, -1 when the server could not be reached
         */
        void onLoadError(int action, int errorDetail);
    }
}
