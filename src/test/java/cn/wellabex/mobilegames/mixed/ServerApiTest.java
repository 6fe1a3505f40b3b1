package cn.wellabex.mobilegames.mixed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;

import cn.wellabex.mobilegames.mixed.model.InfoAndContent;
import cn.wellabex.mobilegames.mixed.model.ListResult;
import cn.wellabex.mobilegames.mixed.model.SoftList;
import cn.wellabex.mobilegames.mixed.util.JsonUtils;

/** ServerApi against the backend stand-in, through ResponseMapper, as the screens receive it. */
@RunWith(RobolectricTestRunner.class)
public class ServerApiTest {

    @Rule
    public Backend backend = new Backend();

    private final Context context = RuntimeEnvironment.getApplication();

    static class Reply implements ResultCallbacks.ResultListener {
        boolean done;
        int action;
        Object result;
        int error;

        @Override
        public void onDataLoaded(int action, Object result) {
            this.action = action;
            this.result = result;
            done = true;
        }

        @Override
        public void onLoadError(int action, int errorDetail) {
            this.action = action;
            this.error = errorDetail;
            done = true;
        }
    }

    private Reply call(Consumer<Reply> request) {
        Reply reply = new Reply();
        request.accept(reply);
        assertFalse("a reply must not arrive before the call returns", reply.done);
        Backend.await(() -> reply.done);
        return reply;
    }

    private List<HashMap<String, Object>> rows(Reply reply) {
        return ResponseMapper.buildSoftMapsFromResult(context, reply.result);
    }

    @Test
    public void listActionPagesUntilNoMoreData() {
        Reply first = call(r -> ServerApi.fetchService(context, r, 1));
        assertEquals(15, first.action);
        ListResult page = (ListResult) first.result;
        assertTrue(page.totalpage > 1);
        assertEquals(20, rows(first).size());

        Reply second = call(r -> ServerApi.fetchService(context, r, 2));
        assertNotEquals(rows(first).get(0).get("title"), rows(second).get(0).get("title"));

        Reply end = call(r -> ServerApi.fetchService(context, r, page.totalpage + 1));
        assertFalse(end.result instanceof ListResult);
    }

    @Test
    public void detailActionCarriesTheGame() {
        Reply reply = call(r -> ServerApi.fetchNewsDetail(context, r, "2001"));
        InfoAndContent detail = (InfoAndContent) reply.result;
        assertEquals(1, detail.status);
        SoftList game = JsonUtils.parseObject(detail.info, SoftList.class);
        assertEquals("星际远征", game.name);
        assertTrue(detail.content.contains("星际远征"));
    }

    @Test
    public void serverDownReachesLoadError() {
        backend.server.stop();
        Reply reply = call(r -> ServerApi.fetchService(context, r, 1));
        assertEquals(15, reply.action);
        assertEquals(-1, reply.error);
    }
}
