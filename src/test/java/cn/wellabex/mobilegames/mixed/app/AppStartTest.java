package cn.wellabex.mobilegames.mixed.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.wellabex.mobilegames.mixed.db.dao.GameInfoDao;
import cn.wellabex.mobilegames.mixed.model.MyGameInfo;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** The application from the manifest runs App.onCreate whole: the h5app database takes H5 games. */
    @Test
    public void applicationFromManifestCreatesTheGameDatabase() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof ApplicationApp);
        assertSame(app, App.getApplication());

        MyGameInfo game = new MyGameInfo();
        game.name = "H5";
        game.appDownloadUrl = "http://localhost/h5/1";
        new GameInfoDao().save(game);

        assertEquals("H5", new GameInfoDao().findByUrl("http://localhost/h5/1").name);
        assertTrue(app.getDatabasePath("h5app").exists());
    }
}
