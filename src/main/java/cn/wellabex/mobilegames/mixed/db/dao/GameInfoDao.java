/*
 * Stores and looks up MyGameInfo rows through an ORMLite Dao taken from the DatabaseManager
 * singleton, with appDownloadUrl as the key. Every operation first calls initDao, which fetches
 * the Dao again when there is none yet or its connection source has closed. save works as an
 * upsert: it looks the row up by URL, then either copies the found id onto the object and updates,
 * or inserts. Failures are logged and swallowed, so queries return null and writes do nothing.
 */
package cn.wellabex.mobilegames.mixed.db.dao;

import android.util.Log;

import cn.wellabex.mobilegames.mixed.db.DatabaseManager;
import cn.wellabex.mobilegames.mixed.model.MyGameInfo;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.List;

public class GameInfoDao implements Repository<MyGameInfo> {

    private String tag = GameInfoDao.class.getSimpleName();

    /**
     * Cached per instance; initDao replaces it once its connection source closes.
     */
    private Dao<MyGameInfo, Integer> dao = null;

    /**
     * 对数据进行首次查询,返回匹配项
     *
     * @param downloadUrl 条件
     * @return 单个对象
     */
    @Override
    public MyGameInfo findByUrl(String downloadUrl) {
        return queryByUrl(downloadUrl);
    }

    /**
     * 创建Dao
     *
     * @throws Exception
     */
    private synchronized void initDao() throws Exception {
        // Throws through getHelper when DatabaseManager.init has not run, and each caller catches
        // that.
        if (dao == null || !dao.getConnectionSource().isOpen()) {
            dao = DatabaseManager.getInstance().getHelper().getDao(MyGameInfo.class);
        }
    }

    /**
     * 批量保存
     */
    @Override
    public void saveAll(List<MyGameInfo> dataList) {
        if (dataList != null) {
            // Each item gets its own lookup and write with no shared transaction, so a failure
            // partway leaves the earlier items saved.
            for (int i = 0; i < dataList.size(); i++) {
                MyGameInfo info = dataList.get(i);
                save(info);
            }
        }
    }

    /**
     * 查询所有App应用
     *
     * @return 条目集合
     */
    @Override
    public List<MyGameInfo> findAll() {
        List<MyGameInfo> data = null;
        try {
            initDao();
            // Stays null, not an empty list, when the query fails.
            data = dao.queryBuilder().query();
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.e(tag, "根据包名查询app应用出现异常");
        }
        return data;
    }

    /**
     * 根据不同status查询对应条目数据集合
     * @param status 条件
     * @return 条目集合
     */
    @Override
    public List<MyGameInfo> findByType(int status) {
        List<MyGameInfo> data = null;
        try {
            initDao();
            QueryBuilder<MyGameInfo, Integer> queryBuilder = dao.queryBuilder();
            // The status argument is matched against the appType column.
            queryBuilder.setWhere(queryBuilder.where().eq("appType", status));
            data = queryBuilder.query();
        }
        catch (Exception e) {
            Log.e(tag, "根据status获取app应用出现异常");
        }
        return data;
    }

    /**
     * 保存App应用，存在即更新，不存在添加
     */
    @Override
    public void save(MyGameInfo info) {
        try {
            initDao();
            // A null info throws here and is caught, so nothing is written.
            MyGameInfo existing = queryByUrl(info.appDownloadUrl);
            if (existing != null) {
                // Taking the stored id makes update hit the existing row: a row with id 7 and the
                // same URL is overwritten in place.
                info.id = existing.id;
                dao.update(info);
            }
            else {
                dao.create(info);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.e(tag, "保存app应用出现异常");
        }
    }

    /**
     * 根据下载地址查询
     */
    public MyGameInfo queryByUrl(String downloadUrl) {
        MyGameInfo info;
        try {
            initDao();
            QueryBuilder<MyGameInfo, Integer> queryBuilder = dao.queryBuilder();
            queryBuilder.setWhere(queryBuilder.where().eq("appDownloadUrl", downloadUrl));
            // When several rows share a URL, only the first one returned is used.
            info = queryBuilder.queryForFirst();
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.e(tag, "根据包名查询app应用出现异常");
            info = null;
        }
        return info;
    }

    /**
     * 根据url删除数据
     * @param url
     */
    @Override
    public void deleteByUrl(String url) {
        try {
            initDao();
            DeleteBuilder<MyGameInfo, Integer> deleteBuilder = dao.deleteBuilder();
            // Removes every row with that URL, not just the first.
            deleteBuilder.where().eq("appDownloadUrl", url);
            deleteBuilder.delete();
        }
        catch (Exception e) {
            Log.e(tag, "删除数据出现异常");
        }
    }
}
