/*
 * Keeps game download buttons in step with the session's download records and turns button clicks
 * into download actions. Ordinary games travel as string-keyed product maps and emulator games as
 * EmuGameInfo objects. setProductDownloadStatus or applyDownloadState first writes a numeric
 * status and progress from the session's DownloadInfo map. handleProductAction or handleEmuClick
 * then acts on that status (start, remove and restart, pause, resume, install or launch), and
 * updateProgressView or updateProgressBackground redraws an ItemProgress from it.
 * handleDownloadClick runs these steps in that order; the to* methods convert maps and models
 * between the two shapes.
 */
package cn.wellabex.mobilegames.mixed.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import cn.wellabex.mobilegames.mixed.ResponseMapper;
import cn.wellabex.mobilegames.mixed.UserSession;
import cn.wellabex.mobilegames.mixed.activity.H5WebviewActivity;
import cn.wellabex.mobilegames.mixed.activity.SoftDetailActivity;
import cn.wellabex.mobilegames.mixed.app.App;
import cn.wellabex.mobilegames.mixed.db.dao.GameInfoDao;
import cn.wellabex.mobilegames.mixed.download.DownloadManager;
import cn.wellabex.mobilegames.mixed.model.AppDetail;
import cn.wellabex.mobilegames.mixed.model.DownloadInfo;
import cn.wellabex.mobilegames.mixed.model.EmuGameInfo;
import cn.wellabex.mobilegames.mixed.model.MyGameInfo;
import cn.wellabex.mobilegames.mixed.model.SoftList;
import cn.wellabex.mobilegames.mixed.model.UpgradeInfo;
import cn.wellabex.mobilegames.mixed.view.ItemProgress;
import cn.wellabex.mobilegames.mixed.view.TingwanAlertDialog;

import com.tingwan.android.R;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class GameDownloadHelper {
    //应用内下载相关
    private static final Drawable progressOrangeBg = App.getApplication().getResources().getDrawable(R.drawable.item_progress_orange_bgl);

    /**
     * Each drawable and colour is loaded once, when the class loads, from application resources;
     * the update methods compare a view's current background to these by constant state.
     */
    private static final Drawable progressNormalBg = App.getApplication().getResources().getDrawable(R.drawable.item_progress_normal);
    private static final Drawable detailProgressBg = App.getApplication().getResources().getDrawable(R.drawable.detail_progress_ing);
    private static final Drawable detailProgressNormalBg = App.getApplication().getResources().getDrawable(R.drawable.detail_progress_normal);
    private static final int progressTextColor = App.getApplication().getResources().getColor(R.color.item_progress_text_color);

    /**
     * 设置模拟器游戏下载状态
     *
     * @param context
     * @param result
     */
    public static void applyDownloadStates(Context context, ArrayList<EmuGameInfo> result) {
        // The session map is fetched once and shared by every item, so all items in one pass see
        // the same snapshot.
        HashMap<String, DownloadInfo> downloadInfos = UserSession.getInstance(context).getDownloadInfos();
        for (int i = 0; i < result.size(); i++) {
            applyDownloadState(result.get(i), downloadInfos);
        }
    }

    /**
     * 设置单个模拟器游戏下载状态
     *
     * @param emuGameInfo
     * @param downloadInfos 下载列表
     * @return
     */
    public static EmuGameInfo applyDownloadState(EmuGameInfo emuGameInfo, HashMap<String, DownloadInfo> downloadInfos) {
        // The lookup key is the getApp_dizhi value, not getBaoming; an item with an empty
        // getApp_dizhi value, an empty getBaoming value, or no record under that key is returned
        // unchanged.
        String url = emuGameInfo.getApp_dizhi();
        if (!TextUtils.isEmpty(url)) {
            String pckName = emuGameInfo.getBaoming();
            if (!TextUtils.isEmpty(pckName) && downloadInfos != null && downloadInfos.containsKey(url)) {
                //游戏已经安装
                if (AppUtils.isEmuGameInstalled(emuGameInfo.getMoniqileixing(), pckName)) {
                    // The installed check runs before the record is read, so an installed game
                    // shows status 11 with its ROM path even while a download record still exists.
                    emuGameInfo.setStatus(11);
                    emuGameInfo.setRomPath(AppUtils.getEmuRomPath(emuGameInfo.getMoniqileixing(), pckName));
                } else {
                    DownloadInfo info = downloadInfos.get(url);
                    // Status and progress are copied straight from the record, so the item takes
                    // whatever level the download manager last reported.
                    emuGameInfo.setStatus(info.mProgressLevel);
                    emuGameInfo.setProgress(info.mProgressNumber);
                }
            }

        }
        return emuGameInfo;
    }

    /**
     * 设置视图下载状态
     *
     * @param product           添加或者修改下载状态的对象
     * @param downloadInfos     下载信息集合
     * @param downloadingList   已有记录的包名集合
     * @param neeUpgradePackage 需要升级的集合
     * @return
     */
    public static HashMap<String, Object> setProductDownloadStatus(HashMap<String, Object> product, HashMap<String, DownloadInfo> downloadInfos, ArrayList<String> downloadingList, HashMap<String, UpgradeInfo> neeUpgradePackage) {
        // Passes flag false, so the lookup key is the map's "packagename" entry.
        return setProductDownloadStatus(product, downloadInfos, downloadingList, neeUpgradePackage, false);
    }

    /**
     * 设置视图下载状态
     *
     * @param product           添加或者修改下载状态的对象
     * @param downloadInfos     下载信息集合
     * @param downloadingList   已有记录的包名集合
     * @param neeUpgradePackage 需要升级的集合
     * @param flag              true：将product中的url作为key
     * @return
     */
    public static HashMap<String, Object> setProductDownloadStatus(HashMap<String, Object> product, HashMap<String, DownloadInfo> downloadInfos, ArrayList<String> downloadingList, HashMap<String, UpgradeInfo> neeUpgradePackage, boolean flag) {
        //设置下载进度
        String pckName;
        // Emulator items are keyed by their "url" entry, matching the key that applyDownloadState
        // and startEmuDownload use; other products are keyed by "packagename".
        if (flag) {
            pckName = AppUtils.asString(product.get("url"));
        } else {
            pckName = AppUtils.asString(product.get("packagename"));
        }
        // With no download map at all, the status is reset to 0 and any progress already in the
        // map is left as it was.
        if (downloadInfos != null) {
            //判断下载集合中是否包含该包名的游戏，如果含有，则设置下载百分比值
            if (downloadInfos.containsKey(pckName)) {
                // A live record wins over everything else: its progress goes under
                // "key_product_info" and its level becomes the status.
                DownloadInfo info = downloadInfos.get(pckName);
                product.put("key_product_info", info.mProgressNumber);
                product.put("product_download", info.mProgressLevel);
            } else if (downloadingList.contains(pckName)) {
                // downloadingList must be non-null here; a listed package shows 10 when it also
                // appears in the upgrade map, otherwise 11.
                if (neeUpgradePackage != null && neeUpgradePackage.containsKey(pckName)) {
                    product.put("product_download", 10);
                } else {
                    product.put("product_download", 11);
                }
            } else {
                //根据已有的下载状态重置
                Object dbDownloadObj = product.get("product_download");
                // The stored status must be an Integer; a stored 1 survives only while the session
                // does not report the package as removed, and every other stored value, 9
                // included, becomes 0.
                if (dbDownloadObj != null) {
                    int dbDownloadState = (Integer) dbDownloadObj;
                    if (dbDownloadState == 1) {
                        if (UserSession.getInstance(App.getApplication()).isDownloadRemoved(pckName)) {
                            product.put("product_download", 0);
                        }
                    } else if (dbDownloadState == 9) {
                        product.put("product_download", 0);
                    } else {
                        product.put("product_download", 0);
                    }
                } else {
                    product.put("product_download", 0);
                }
            }
        } else {
            product.put("product_download", 0);
        }
        return product;
    }

    /**
     * 处理按钮点击事件
     *
     * @param product
     * @param context         Activity中上下文
     * @param downloadManager 下载管理类
     * @param productInfos    游戏详情集合
     * @param downloadInfos   下载信息集合
     * @return 已在下载集合中或开始下载失败时返回 true
     */
    public static boolean handleProductAction(HashMap<String, Object> product, Context context, DownloadManager downloadManager, HashMap<String, HashMap<String, Object>> productInfos, HashMap<String, DownloadInfo> downloadInfos) {
        // "product_download" must already hold an Integer, normally written by
        // setProductDownloadStatus; a missing value fails on unboxing.
        int status = (Integer) product.get("product_download");
        Object objDownId = product.get("product_download_id");
        String appId = AppUtils.asString(product.get("p_id"));
        String pckName = AppUtils.asString(product.get("packagename"));
        // Statuses 0 and 10 start a download, but if the package already has a record it returns
        // true without enqueuing a second one.
        if (status == 0 || 10 == status) {
            if (downloadInfos.containsKey(pckName)) {
                return true;
            }
            // startProductDownload returns true on failure, so true here means nothing new was
            // started.
            if (startProductDownload(product, context, downloadManager, productInfos, appId, pckName))
                return true;
        } else if (5 == status) {
            //清除下载记录，重新开始下载
            AppUtils.deleteFile(downloadManager.getDownloadFilePath(appId));
            //移除并启动下载
            downloadManager.remove(new long[]{resolveDownloadId(downloadManager, objDownId, appId)});
            // The old file is deleted and the old id removed before the fresh start, so the new
            // request begins from scratch.
            if (startProductDownload(product, context, downloadManager, productInfos, appId, pckName))
                return true;
        } else if (1 == status) {
            // 暂停下载
            downloadManager.pause(new long[]{resolveDownloadId(downloadManager, objDownId, appId)});
        } else if (2 == status) {
            // 暂停下载
            downloadManager.pause(new long[]{resolveDownloadId(downloadManager, objDownId, appId)});
        } else if (3 == status) {
            // 继续下载
            downloadManager.resume(new long[]{resolveDownloadId(downloadManager, objDownId, appId)});
            // The map is set to 1 at once, so the redraw that follows shows the resumed state
            // without waiting for the manager to report.
            product.put("product_download", 1);
        } else if (9 == status) {
            //安装
            String pkgName = AppUtils.asString(product.get("packagename"));
            // Install prefers the file path kept in the download record; the manager's path for
            // the app id is the fallback, and a toast is shown if neither exists.
            String downFile = downloadManager.getDownloadFilePath(appId);
            DownloadInfo downloadMessage = downloadInfos.get(pkgName);
            if (downloadMessage != null) {
                AppUtils.installApk(context, downloadMessage.mFilePath, resolveDownloadId(downloadManager, objDownId, appId));
            } else if (!TextUtils.isEmpty(downFile)) {
                AppUtils.installApk(context, downFile, resolveDownloadId(downloadManager, objDownId, appId));
            } else {
                ToastUtils.show(context, "下载文件出错或者丢失,无法安装.");
            }
        } else if (11 == status) {
            //启动
            AppUtils.launchApp(context, pckName);
        }
        // Returns false for pause, resume, install, launch, unknown statuses and successful
        // starts.
        return false;
    }

    /**
     * 游戏详情中开始下载游戏。
     *
     * @param detailMap       应用详情图
     * @param context
     * @param downloadManager 下载管理类
     * @param productInfos    应用详情集合
     * @param appId           应用ID
     * @param pckName
     * @return 下载失败时返回 true
     */
    public static boolean startProductDownload(HashMap<String, Object> detailMap, Context context, DownloadManager downloadManager, HashMap<String, HashMap<String, Object>> productInfos, String appId, String pckName) {
        // flag stays false only when the request is enqueued with a positive id; every failure
        // branch shows a toast and sets it.
        boolean flag = false;
        Object downUrl = detailMap.get("url");
        // A missing "url" entry, or one whose text is empty, stops before any file is touched.
        if (downUrl == null || TextUtils.isEmpty(downUrl.toString())) {
            ToastUtils.show(context, "下载地址无效,请检查.");
            flag = true;
        } else if (!isInGameCenter("gameCenter", AppUtils.asString(detailMap.get("title")))) {
            ToastUtils.show(context, "下载出错,请检查.");
            flag = true;
        } else {
            String logo = AppUtils.asString(detailMap.get("icon_url"));
            // The map shows status 1 before enqueue, so the caller's redraw already shows the
            // waiting state.
            detailMap.put("product_download", 1);
            //删除旧的安装包
            AppUtils.deleteFile(AppUtils.getExternalFilePath("gameCenter", AppUtils.asString(detailMap.get("title"))));
            DownloadManager.DownloadRequest request = new DownloadManager.DownloadRequest(
                    Uri.parse(AppUtils.resolveUrl("https://sdk.gamecenter.example/", AppUtils.asString(detailMap.get("url")))));
            request.setTitle(AppUtils.asString(detailMap.get("title")));
            request.setPackageName(AppUtils.asString(pckName));
            request.setOnline(AppUtils.asString(detailMap.get("isonline")));
            request.setTagName(AppUtils.asString(detailMap.get("tagname")));
            request.setIconUrl(AppUtils.resolveUrl("http://sdk.gamecenter.example/", logo));
            request.setAppId(appId);
            // The destination is the same folder and title that were checked and cleared above, so
            // a new download replaces the old package file.
            request.setDestinationInExternalPublicDir("gameCenter", AppUtils.asString(detailMap.get("title")));
            request.setDescription(AppUtils.asString(detailMap.get("briefsummary")));
            request.setDownloadMode(0);
            request.setMimeType("application/vnd.android.package-archive");
            // enqueue returns the new download id; only a value above zero counts as started.
            long downId = downloadManager.enqueue(request);
            if (downId > 0) {
                // The stored id is what resolveDownloadId reads later for pause, resume, remove
                // and install.
                detailMap.put("product_download_id", downId);
                // 将appInfo和下载关联起来
                if (productInfos != null) {
                    // productInfos links the app id to this same map object, so later updates to
                    // it are visible through that collection.
                    productInfos.put(appId, detailMap);
                }
                // 显示正在提示信息
                ToastUtils.show(context, R.string.download_start_text);
            } else {
                ToastUtils.show(context, "下载出错,请检查.");
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 处理模拟器item点击
     *
     * @param emuGameInfo
     * @param context
     * @return
     */
    public static boolean handleEmuClick(final EmuGameInfo emuGameInfo, final Context context) {
        // The status must already be set, normally by applyDownloadState; the branches follow the
        // same pattern as handleProductAction.
        int status = emuGameInfo.getStatus();
        Logger.debug("disposeOnClick=" + status);
        String appId = emuGameInfo.getId();
        // Here the record key is the getApp_dizhi value, the same key that applyDownloadState
        // reads and that startEmuDownload stores as the request's package name.
        String pckName = AppUtils.asString(emuGameInfo.getApp_dizhi());
        DownloadManager downloadManager = UserSession.getInstance(context).getDownloadManager();
        HashMap<String, DownloadInfo> downloadInfos = UserSession.getInstance(context).getDownloadInfos();
        // Statuses 0 and 10 start a download unless a record already exists under that key, in
        // which case it returns true without starting.
        if (status == 0 || 10 == status) {
            if (downloadInfos.containsKey(pckName)) {
                return true;
            }
            if (startEmuDownload(emuGameInfo, context))
                return true;
        } else if (5 == status) {
            //清除下载记录，重新开始下载
            AppUtils.deleteFile(downloadManager.getDownloadFilePath(appId));
            //移除并启动下载
            downloadManager.remove(new long[]{resolveDownloadId(downloadManager, null, appId)});
            if (startEmuDownload(emuGameInfo, context))
                return true;
        } else if (1 == status) {
            // 暂停下载
            downloadManager.pause(new long[]{resolveDownloadId(downloadManager, null, appId)});
        } else if (2 == status) {
            // 暂停下载
            downloadManager.pause(new long[]{resolveDownloadId(downloadManager, null, appId)});
        } else if (3 == status) {
            // 继续下载
            downloadManager.resume(new long[]{resolveDownloadId(downloadManager, null, appId)});
            // Only the model's status changes; the download record itself is updated by the
            // manager.
            emuGameInfo.setStatus(1);
        } else if (9 == status) {
            //安装
            String pkgName = AppUtils.asString(pckName);
            String downFile = downloadManager.getDownloadFilePath(appId);
            // The record is looked up by the getApp_dizhi value, and the manager's path for the
            // app id is the fallback.
            DownloadInfo downloadMessage = downloadInfos.get(pkgName);
            if (downloadMessage != null) {
                AppUtils.installApk(context, downloadMessage.mFilePath, resolveDownloadId(downloadManager, null, appId));
            } else if (!TextUtils.isEmpty(downFile)) {
                AppUtils.installApk(context, downFile, resolveDownloadId(downloadManager, null, appId));
            } else {
                ToastUtils.show(context, "下载文件出错或者丢失,无法安装.");
            }
        } else if (11 == status) {
            //启动
            if (AppUtils.isPackageInstalled(context, emuGameInfo.getMoniqibaoming())) {
                // The ROM path is set only by applyDownloadState when the game is found installed,
                // so an empty path means there is nothing to start.
                if (TextUtils.isEmpty(emuGameInfo.getRomPath())) {
                    ToastUtils.show(context, "文件出错或者丢失,无法启动.");
                } else {
                    try {
                        // The method called is the one on EmunUtils whose name equals the
                        // getMoniqileixing value, taking (Context, String, String); a missing
                        // class or method, or a failure inside it, is caught and reported with a
                        // toast.
                        Class<?> cl = Class.forName("cn.wellabex.mobilegames.mixed.util.EmunUtils"); // 动态配置要反射的实例方法
                        Object emunObj = cl.newInstance();
                        // 方法名即模拟器类型
                        Method method = cl.getMethod(emuGameInfo.getMoniqileixing(),
                                new Class[]{Context.class, String.class, String.class});
                        method.invoke(emunObj,
                                new Object[]{context, emuGameInfo.getRomPath(), emuGameInfo.getMoniqibaoming()});
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.show(context, "启动出错,请检查.");
                    }
                }
            } else {
                // 检测插件

                if (!TextUtils.isEmpty(emuGameInfo.getMoniqileixing())) {

                    //下载模拟器插件
                    String to = AppUtils.getPluginPath(emuGameInfo.getMoniqileixing() + "模拟器插件.apk");
                    //是从游戏详情页进入
                    if (context instanceof SoftDetailActivity) {
                        DialogUtils.showConfirmDialog(context, "安装插件",
                                String.format("运行游戏需要安装%s插件", emuGameInfo.getMoniqileixing()),
                                new TingwanAlertDialog.OnConfirmListener() {

                                    @Override
                                    public void onConfirm() {
                                        downloadEmuPlugin(emuGameInfo, to, context);
                                    }
                                });
                    } else {
                        DialogUtils.showConfirmDialog(context, "安装插件",
                                String.format("运行游戏需要安装%s插件", emuGameInfo.getMoniqileixing()),
                                new cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener() {

                                    @Override
                                    public void onClick(cn.pedant.SweetAlert.SweetAlertDialog mDialog) {
                                        mDialog.dismissWithAnimation();
                                        downloadEmuPlugin(emuGameInfo, to, context);
                                    }
                                });

                    }
                    // Returns as soon as the dialog is shown; the plugin download starts only if
                    // the user confirms.
                    return false;
                } else {
                    ToastUtils.show(App.getApplication(), "插件包名丢失，请检查");
                    return false;
                }
            }

        }
        return false;
    }

    /**
     * Starts a FileDownloader task from the getMoniqiurl value to the given path; progress and
     * completion go to the shared App.downloadListener, and this returns without waiting.
     */
    public static void downloadEmuPlugin(EmuGameInfo emuGameInfo, String to, Context context) {
        com.liulishuo.filedownloader.FileDownloader.getImpl()
                .create(emuGameInfo.getMoniqiurl())
                .setPath(to)
                .setListener(App.downloadListener)
                .start();
        ToastUtils.show(context, "正在为您准备插件，请稍等！");
    }

    /**
     * 模拟器游戏下载
     *
     * @param emuGameInfo
     * @param context
     * @return 未开始下载时返回 true
     */
    public static boolean startEmuDownload(EmuGameInfo emuGameInfo, Context context) {
        // flag starts true and is cleared only after a successful enqueue, so every early exit
        // reports that no download started.
        boolean flag = true;
        String downUrl = emuGameInfo.getApp_dizhi();
        if (downUrl == null || TextUtils.isEmpty(downUrl.toString())) {
            ToastUtils.show(context, "下载地址无效,请检查.");
            flag = true;
        } else {
            String sdPathStatus = Environment.getExternalStorageState();
            // If external storage is not mounted, the method returns true without a toast and
            // leaves the status unchanged.
            if (Environment.MEDIA_MOUNTED.equals(sdPathStatus)) {
                // The zip is named from the getBaoming value and placed in a subfolder named by
                // the getMoniqileixing value; a name that resolves outside "gameCenter" is
                // rejected before deletion.
                if (!isInGameCenter("gameCenter" + File.separator + emuGameInfo.getMoniqileixing(),
                        AppUtils.asString(emuGameInfo.getBaoming()) + ".zip")) {
                    ToastUtils.show(context, "下载出错,请检查.");
                    return flag;
                }
                String logo = AppUtils.asString(emuGameInfo.getThumb());
                // The status is set to 1 before enqueue and is not reset if enqueue fails.
                emuGameInfo.setStatus(1);
                //删除旧的安装包
                AppUtils.deleteFile(AppUtils.getExternalFilePath("gameCenter" + File.separator + emuGameInfo.getMoniqileixing(), AppUtils.asString(emuGameInfo.getBaoming()) + ".zip"));
                // The type subfolder is created when missing; a failed mkdirs is not checked here.
                File destPath = Environment.getExternalStoragePublicDirectory("gameCenter" + File.separator + emuGameInfo.getMoniqileixing());
                if (!destPath.exists() || !destPath.isDirectory()) {
                    destPath.mkdirs();
                }
                DownloadManager.DownloadRequest request = new DownloadManager.DownloadRequest(
                        Uri.parse(AppUtils.resolveUrl("https://down3.gamecenter.example", AppUtils.asString(downUrl))));
                request.setTitle(AppUtils.asString(emuGameInfo.getTitle()));
                // The package name field carries the getApp_dizhi value, so the session record for
                // this download is found under that value.
                request.setPackageName(AppUtils.asString(downUrl));
                request.setTagName(AppUtils.asString(emuGameInfo.getKeywords()));
                request.setIconUrl(AppUtils.resolveUrl("http://sdk.gamecenter.example/", logo));
                // The three emulator fields travel with the request, so whatever reads them later
                // gets them from the download itself.
                request.setEmuType(emuGameInfo.getMoniqileixing());
                request.setEmuPackageName(emuGameInfo.getMoniqibaoming());
                request.setEmuUrl(emuGameInfo.getMoniqiurl());
                request.setAppId(emuGameInfo.getId());
                request.setDestinationInExternalPublicDir("gameCenter" + File.separator + emuGameInfo.getMoniqileixing(), AppUtils.asString(emuGameInfo.getBaoming()) + ".zip");
                request.setDescription(AppUtils.asString(emuGameInfo.getYijuhua()));
                request.setDownloadMode(0);
                request.setMimeType("application/vnd.android.package-archive");
                long downId = UserSession.getInstance(context).getDownloadManager().enqueue(request);
                if (downId > 0) {
                    // The id is kept on the model, but handleEmuClick still looks ids up by app
                    // id.
                    emuGameInfo.setDownId(downId);
                    // 显示正在提示信息
                    ToastUtils.show(context, R.string.download_start_text);
                    flag = false;
                } else {
                    ToastUtils.show(context, "下载出错,请检查.");
                }
            }
        }
        return flag;
    }

    /**
     * 文章、礼包与模拟器精选页的下载按钮: H5 游戏直接打开; 其余按当前的下载状态开始、暂停、继续、安装或启动, 再刷新按钮.
     *
     * @param productInfos 游戏详情集合(可为空)
     */
    public static void handleDownloadClick(SoftList soft, Context context, UserSession session, ItemProgress view,
                                           HashMap<String, HashMap<String, Object>> productInfos) {
        // A null item is ignored and nothing is redrawn.
        if (soft == null) {
            return;
        }
        // H5 games are recorded through GameInfoDao and opened in the web view instead of being
        // downloaded.
        if (soft.isH5()) {
            new GameInfoDao().save(toMyGameInfo(soft));
            Intent intent = new Intent(context, H5WebviewActivity.class);
            intent.putExtra("key_h5_url", soft.downurl);
            // NEW_TASK lets the activity start from a context that is not an Activity, as Android
            // requires.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }
        HashMap<String, DownloadInfo> downloadInfos = session.getDownloadInfos();
        // The item is converted through the same mapper used for lists, so the map carries the
        // keys the handlers read.
        HashMap<String, Object> product = ResponseMapper.softListToMaps(Collections.singletonList(soft), context).get(0);
        // isEmu is passed as the key flag, so emulator items are matched by their "url" entry; the
        // installed package list serves as downloadingList.
        setProductDownloadStatus(product, downloadInfos, session.getInstalledPackages(), session.getUpgradeInfos(), soft.isEmu);
        int status;
        float progress;
        if (soft.isEmu) {
            // The map is turned into an EmuGameInfo and then checked against the records again, so
            // an installed emulator game gets status 11 and its ROM path before the click is
            // handled.
            EmuGameInfo emuGameInfo = applyDownloadState(toEmuGameInfo(product), downloadInfos);
            handleEmuClick(emuGameInfo, context);
            // Status and progress are read after the click, so the button shows changes the click
            // made, such as status 3 turning into 1.
            status = emuGameInfo.getStatus();
            progress = emuGameInfo.getProgress();
        } else {
            handleProductAction(product, context, session.getDownloadManager(), productInfos, downloadInfos);
            status = (Integer) product.get("product_download");
            // For products the progress is read from "key_product_info", which
            // setProductDownloadStatus fills only when a record exists.
            progress = AppUtils.getFloat(product.get("key_product_info"));
        }
        if (view != null) {
            updateProgressView(status, progress, view);
        }
    }

    /**
     * Both paths are made canonical, so ".." parts and links are resolved before the prefix test.
     */
    private static boolean isInGameCenter(String dirName, String fileName) {
        try {
            File base = Environment.getExternalStoragePublicDirectory("gameCenter").getCanonicalFile();
            File target = new File(Environment.getExternalStoragePublicDirectory(dirName), fileName).getCanonicalFile();
            // The trailing separator makes "gameCenter" itself and a sibling such as
            // "gameCenterX/a" fail; only files strictly inside the base pass.
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved is treated as outside, so the caller refuses the
            // download.
            return false;
        }
    }

    /**
     * 依据传入的数据获得下载ID
     *
     * @param downloadManager 下载管理类
     * @param objDownId       传入的下载ID对象(可为空)
     * @param appId           应用ID
     * @return
     */
    public static long resolveDownloadId(DownloadManager downloadManager, Object objDownId, String appId) {
        // A null id is looked up from the manager by app id; anything else is parsed from its
        // string form, so a non-numeric value throws NumberFormatException.
        long downId;
        if (objDownId == null) {
            downId = downloadManager.getDownloadId(appId);
        } else {
            downId = Long.valueOf(AppUtils.asString(objDownId));
        }
        return downId;
    }

    public static void updateProgressView(int status, float progress, ItemProgress view) {
        // Uses false, so status 0 always resets the text and progress.
        updateProgressView(status, progress, view, false);
    }

    /**
     * 更新进度view以及设置背景颜色
     *
     * @param status
     * @param progress
     * @param view
     * @param flag
     */
    public static void updateProgressView(int status, float progress, ItemProgress view, boolean flag) {
        // Statuses 11 and 13 get white text on the orange background, and every other status gets
        // the normal text colour and background.
        if (11 == status ||
                13 == status) {
            view.setFontColor(Color.WHITE);
            // The view must already have a background; it is replaced only when its constant state
            // differs, which avoids resetting a drawable that is already shown.
            if (!view.getBackground().getConstantState().equals(progressOrangeBg.getConstantState())) {
                view.setBackground(progressOrangeBg);
            }
        } else {
            view.setFontColor(progressTextColor);
            if (!view.getBackground().getConstantState().equals(progressNormalBg.getConstantState()))
                view.setBackground(progressNormalBg);
        }
        setProgressState(status, progress, view, flag);
    }

    /**
     * 游戏详情默认背景
     *
     * @param status
     * @param progress
     * @param view
     * @param flag
     */
    public static void updateProgressViewDefault(int status, float progress, ItemProgress view, boolean flag) {
        // Same as updateProgressBackground but with the detail-page drawables as the highlight and
        // normal backgrounds.
        updateProgressBackground(status, progress, view, flag, detailProgressBg, detailProgressNormalBg);

    }

    /**
     * 更新进度view以及设置背景颜色
     *
     * @param status
     * @param progress
     * @param view
     * @param progressNormal
     */
    public static void updateProgressBackground(int status, float progress, ItemProgress view,
            Drawable progressOrangeBg, Drawable progressNormal) {
        // Passes false, so status 0 always resets the text and progress.
        updateProgressBackground(status, progress, view, false, progressOrangeBg, progressNormal);
    }

    /**
     * 更新进度view以及设置背景颜色
     *
     * @param status
     * @param progress
     * @param view
     * @param showFailed
     * @param progressNormal
     */
    public static void updateProgressBackground(int status, float progress, ItemProgress view,
            boolean showFailed, Drawable progressOrangeBg, Drawable progressNormal) {
        // Statuses 10 to 13, and 0 while the view still shows some progress, get the highlight
        // drawable passed in.
        if (11 == status ||
                13 == status ||
                12 == status ||
                10 == status ||
                (0 == status &&
                        view.getFloatProgress() > 0)) {
            // The check compares against the detailProgressBg field, not the drawable passed in,
            // so the passed highlight is set whenever the view does not already show the detail
            // drawable.
            if (!view.getBackground().getConstantState().equals(detailProgressBg.getConstantState())) {
                view.setBackground(progressOrangeBg);
            }
        } else {
            // Status 0 with no progress leaves the background as it is; other statuses get the
            // passed normal drawable unless the view already shows detailProgressNormalBg.
            if (0 != status &&
                    !view.getBackground().getConstantState().equals(detailProgressNormalBg.getConstantState()))
                view.setBackground(progressNormal);
        }
        setProgressState(status, progress, view, showFailed);
    }

    /**
     * Only the label and progress are set here, apart from status 12, which can also change colour
     * and background; flag matters only for status 0.
     */
    public static void setProgressState(int status, float progress, ItemProgress view, boolean flag) {
        // 初始下载
        if (0 == status) {
            //flag 为真且没有进度时，只把“失败”文字恢复为下载
            if (flag && !(view.getFloatProgress() > 0)) {
                if (!TextUtils.isEmpty(view.getText()) && view.getText().equals("失败")) {
                    view.setText(App.getApplication().getResources().getString(R.string.download_start));
                }
            } else {
                view.setProgress(0.0F);
                view.setText(App.getApplication().getResources().getString(R.string.download_start));
            }
        } else if (1 == status) {
            // Status 1 ignores the progress argument: the bar keeps what it already shows, or
            // shows the waiting text if it has none yet.
            if (view.getFloatProgress() > 0) {
                view.setProgress(view.getFloatProgress());
            } else {
                view.setText("等待..");
            }
        } else if (2 == status) {
            // Status 2 shows the reported progress; when that is 0 or less, it falls back to what
            // the view already showed, or to the waiting text.
            view.setProgress(progress);
            if (progress <= 0.0f) {
                if (view.getFloatProgress() > 0) {
                    view.setProgress(view.getFloatProgress());
                } else {
                    view.setText("等待..");
                }
            }
        } else if (3 == status) {
            view.setProgress(progress);
            view.setText("继续");
        } else if (4 == status) {
            view.setProgress(progress);
            view.setText("等待..");
        } else if (5 == status) {
            view.setProgress(progress);
            view.setText("失败");
        } else if (9 == status) {
            view.setProgress(progress);
            // Status 9 always shows a full bar, whatever progress was passed.
            view.setProgress(100.0F);
            view.setText(App.getApplication().getResources().getString(R.string.download_install));
        } else if (10 == status) {
            view.setProgress(progress);

            view.setText("更新");
        } else if (11 == status) {
            view.setText("启动");
        } else if (13 == status) {
            view.setText("解压中");

        } else if (12 == status) {
            // Status 12 keeps a launch or update label and only recolours it orange; any other
            // text is reset to the start label.
            if ("启动".equals(view.getText()) || "更新".equals(view.getText())) {
                view.setFontColor(App.getApplication().getResources().getColor(R.color.white));
                view.setBackground(App.getApplication().getResources().getDrawable(R.drawable.item_progress_orange_bgl));
            } else {
                view.setProgress(progress);
                view.setText(App.getApplication().getResources().getString(R.string.download_start));
            }
        } else {
            // Unlisted statuses show the start label with the given progress.
            view.setProgress(progress);
            view.setText(App.getApplication().getResources().getString(R.string.download_start));
        }
    }


    /**
     * 计算完成百分比
     *
     * @param totalSize   总大小
     * @param currentSize 完成的大小
     */
    public static float calcPercent(long totalSize, long currentSize) {
        // The result keeps one decimal, cut off rather than rounded, and is 0 when the total is -1
        // or nothing is done yet; a zero total with some progress throws an ArithmeticException.
        int progress = 0;
        if (totalSize != -1 && currentSize != 0) {
            // For example total 3000 and current 1000 give 1000 * 1000 / 3000 = 333, returned as
            // 33.3.
            progress = (int) (currentSize * 100L * 10 / totalSize);
            return progress / 10.0f;
        } else {
            return 0;
        }
    }

    /**
     * 将map装换成模拟器游戏实体类
     *
     * @param itemMap
     */
    public static EmuGameInfo toEmuGameInfo(HashMap<String, Object> itemMap) {
        // Reads the map keys that the product maps carry, so status and the emulator fields
        // survive the trip from the list mapper into the model.
        EmuGameInfo emuGameInfo = new EmuGameInfo();
        emuGameInfo.setBaoming(AppUtils.asString(itemMap.get("packagename")));
        emuGameInfo.setTitle(AppUtils.asString(itemMap.get("title")));
        emuGameInfo.setKeywords(AppUtils.asString(itemMap.get("tagname")));
        emuGameInfo.setYijuhua(AppUtils.asString(itemMap.get("briefsummary")));
        // The status comes straight from "product_download", so it should be set by
        // setProductDownloadStatus first.
        emuGameInfo.setStatus((Integer) itemMap.get("product_download"));
        emuGameInfo.setId(AppUtils.asString(itemMap.get("p_id")));
        emuGameInfo.setApp_dizhi(AppUtils.asString(itemMap.get("url")));
        emuGameInfo.setMoniqibaoming(AppUtils.asString(itemMap.get("key_emu_pck")));
        emuGameInfo.setMoniqileixing(AppUtils.asString(itemMap.get("key_emu_type")));
        emuGameInfo.setMoniqiurl(AppUtils.asString(itemMap.get("key_emu_url")));
        emuGameInfo.setThumb(AppUtils.asString(itemMap.get("icon_url")));
        emuGameInfo.setMoniqibanbenhao(AppUtils.asString(itemMap.get("key_emu_version")));
        return emuGameInfo;
    }

    /**
     * 将map装换成我的游戏实体类
     *
     * @param itemMap
     */
    public static MyGameInfo toMyGameInfo(HashMap<String, Object> itemMap) {
        MyGameInfo appBean = new MyGameInfo();
        // Every conversion here sets the H5 type, whatever the source item is.
        appBean.appType = MyGameInfo.APP_TYPE_H5;
        appBean.name = AppUtils.asString(itemMap.get("title"));
        appBean.tagName = AppUtils.asString(itemMap.get("tagname"));
        appBean.des = AppUtils.asString(itemMap.get("briefsummary"));
        appBean.appId = AppUtils.asString(itemMap.get("p_id"));
        appBean.appDownloadUrl = AppUtils.asString(itemMap.get("url"));
        appBean.logo = AppUtils.asString(itemMap.get("icon_url"));
        // The open count is copied from the map's download count.
        appBean.openNumber = AppUtils.asString(itemMap.get("download_count"));
        return appBean;
    }

    /**
     * 将AppDetail装换成我的游戏实体类
     *
     * @param appDetail
     */
    public static MyGameInfo toMyGameInfo(AppDetail appDetail) {
        MyGameInfo appBean = new MyGameInfo();
        // Same fields as the map version, read from the detail model, with the H5 type always set.
        appBean.appType = MyGameInfo.APP_TYPE_H5;
        appBean.name = appDetail.name;
        appBean.tagName = appDetail.tagname;
        appBean.des = appDetail.briefsummary;
        appBean.appId = appDetail.id;
        appBean.appDownloadUrl = appDetail.downurl;
        appBean.logo = appDetail.logo;
        // The open count is taken from addcount.
        appBean.openNumber = appDetail.addcount;
        return appBean;
    }

    /**
     * 将SoftList装换成我的游戏实体类
     *
     * @param softList
     */
    public static MyGameInfo toMyGameInfo(SoftList softList) {
        MyGameInfo appBean = new MyGameInfo();
        // Used by handleDownloadClick for H5 items before the web view opens.
        appBean.appType = MyGameInfo.APP_TYPE_H5;
        appBean.name = softList.name;
        appBean.tagName = softList.getTagname();
        appBean.des = softList.briefsummary;
        appBean.appId = softList.id;
        appBean.appDownloadUrl = softList.downurl;
        appBean.logo = softList.logo;
        // The open count is taken from addcount, as in the detail version.
        appBean.openNumber = softList.addcount;
        return appBean;
    }
}
