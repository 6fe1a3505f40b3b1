/*
 * Storage operations keyed by download URL or by type status, implemented for game records by
 * GameInfoDao.
 */
package cn.wellabex.mobilegames.mixed.db.dao;

import java.util.List;

public interface Repository<T> {

    public T findByUrl(String downloadUrl);

    public List<T> findAll();

    public List<T> findByType(int status);

    public void save(T data);

    public void saveAll(List<T> dataList);

    public void deleteByUrl(String url);
}
