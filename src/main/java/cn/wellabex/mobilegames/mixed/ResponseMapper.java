/*
 * Turns raw server responses into objects the UI can use. parseByAction picks a parser by the
 * numeric action code. Each parser returns a model object, a list, the raw JSON string, null, or
 * the marker string "bussiness_error" when the payload was read but holds nothing usable. The
 * build and ToMaps helpers flatten a ListResult payload or a model list into rows of HashMap keyed
 * by fixed names for list adapters. Several row builders read the installed-package list from the
 * UserSession singleton to set an is_installed flag on each row.
 */
package cn.wellabex.mobilegames.mixed;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.wellabex.mobilegames.mixed.model.ClientUpdate;
import cn.wellabex.mobilegames.mixed.model.EmuClassifyInfo;
import cn.wellabex.mobilegames.mixed.model.EmuGameInfo;
import cn.wellabex.mobilegames.mixed.model.GiftCate;
import cn.wellabex.mobilegames.mixed.model.GiftInfo;
import cn.wellabex.mobilegames.mixed.model.HomeModule;
import cn.wellabex.mobilegames.mixed.model.InfoAndContent;
import cn.wellabex.mobilegames.mixed.model.InfoBrief;
import cn.wellabex.mobilegames.mixed.model.ListResult;
import cn.wellabex.mobilegames.mixed.model.MineInfo;
import cn.wellabex.mobilegames.mixed.model.MyComment;
import cn.wellabex.mobilegames.mixed.model.SoftList;
import cn.wellabex.mobilegames.mixed.model.Subject;
import cn.wellabex.mobilegames.mixed.model.UpdateInfo;
import cn.wellabex.mobilegames.mixed.util.JsonUtils;
import cn.wellabex.mobilegames.mixed.util.Logger;
import cn.wellabex.mobilegames.mixed.util.AppUtils;

import com.alibaba.fastjson.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds only static methods and no fields, so no state is kept between calls; the data shared
 * across calls comes from UserSession and the arguments.
 */
public class ResponseMapper {

	/**
	 * 根据服务器返回的action解析数据
	 * 
	 * @return 返回的对象可能是：
	 *         null（解析失败或action不处理） "bussiness_error" String（业务出错）
	 *         原始json字符串, ListResult, List, InfoAndContent, UpdateInfo, MineInfo
	 */
	public static Object parseByAction(Context context, int action, Object data) {
		// An action must be in one of the two ActionCodes sets before any parsing is tried; an
		// action in neither set returns null even if a case below names it.
		if (!ActionCodes.parseActions.contains(action) && !ActionCodes.extraParseActions.contains(action)) {

			return null;
		}
		Object result = null;
		String json = null;
		// The JSON text is whatever data.toString() gives; a null data leaves json null, and the
		// empty check below then returns null.
		if (data != null) {
			json = data.toString();
			Logger.debug("JSONINFO action=" + action + "");
			Logger.verbose("JSONINFO=" + json);
		}

		if (TextUtils.isEmpty(json)) {
			return null;
		}
		// An exception thrown by a parser is caught below and makes the result null. So null means
		// failure or an unhandled action, while the marker string means a parser ran but found no
		// usable content.
		try {

			// An action that is in the ActionCodes sets but matches no case falls through the
			// switch, leaving result null.
			switch (action) {
			// 直接返回原始json字符串
			case 0:
			case 12:
			case 19:
			case 20:
			case 21:
			case 29:
			case 32:
			case 35:
			case 55:
			case 63:
			case 64:
			case 65:
			case 70:
			case 72:
			case 73:
			case 74:
			case 75:
			case 76:
			case 77:
			case 78:
			case 79:
			case 80:
			case 81:
			case 82:
			case 83:
			case 84:
			case 85:
			case 86:
			case 87:
			case 88:
			case 89:
			case 90:
			case 91:
			case 92:
			case 93:
			case 95:
				// These actions get no parsing, so the caller receives the same String that
				// data.toString() produced.
				result = json;
				break;
			case 1:
			case 2:
			case 3:
			case 4:
			case 6:
			case 7:
			case 8:
			case 13:
			case 15:
			case 16:
			case 17:
			case 26:
			case 28:
			case 30:
			case 33:
			case 34:
			case 36:
			case 37:
			case 38:
			case 39:
			case 40:
			case 94:
			case 41:
			case 42:
			case 43:
			case 44:
			case 51:
			case 52:
			case 56:
			case 57:
			case 59:
			case 60:
			case 61:
			case 62:
			case 71:
				// Gives a ListResult when parsing succeeds and status is nonzero, otherwise the
				// marker string; see parseListResult.
				result = parseListResult(context, json);
				break;
			case 5:

				// The value from parseListResult is passed on as is. If it is the marker string,
				// the instanceof check in parseGiftCategories fails and the marker string is
				// returned again.
				result = parseGiftCategories(parseListResult(context, json));

				break;
			case 9:
			case 10:
			case 11:
			case 14:
			case 22:
			case 23:
			case 24:
			case 25:
			case 27:
			case 31:
			case 53:
			case 54:
			case 58:
				// parseInfoAndContent catches its own exceptions, so these actions yield the
				// marker string on bad JSON, not null.
				result = parseInfoAndContent(json);
				break;
			case 18:

				result = parseUpdateInfo(context, json);
				break;
			case 67:
				result = parseEmuClassifyList(json);
				break;
			case 68:
				result = parseEmuGameList(json);
				break;
			case 69:
				result = parseMineInfo(json);
				break;
			}

		} catch (Exception e) {

			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * Takes Object so the result of parseListResult can be passed straight in. Only a ListResult
	 * whose list field parses to a non-empty GiftCate list yields that list. Every other input,
	 * including null, a String or an empty list, yields the marker string.
	 */
	public static Object parseGiftCategories(Object listResult) {

		List<GiftCate> cates = null;
		if (listResult != null) {
			if (listResult instanceof ListResult) {
				ListResult listResult2 = (ListResult) listResult;

				cates = JsonUtils.parseArray(listResult2.list, GiftCate.class);
			}
		}
		if (cates != null && cates.size() > 0) {
			return cates;
		} else {
			return "bussiness_error";
		}
	}

	/**
	 * Builds an UpdateInfo only when all of these hold: the info block exists, strong_src is
	 * non-empty and not the text "false" in any letter case, and strong_flag is true. Otherwise,
	 * or when data is null, the marker string is returned.
	 */
	public static Object parseUpdateInfo(Context context, Object data) {

		if (data != null) {
			UserSession.getInstance(context);
			ClientUpdate clientUpdate = JsonUtils.parseObject(data.toString(), ClientUpdate.class);
			ClientUpdate.InfoBean selfUpdateInfo = clientUpdate.getInfo();
			if (selfUpdateInfo != null && !TextUtils.isEmpty(selfUpdateInfo.strong_src) && !"false".equalsIgnoreCase(selfUpdateInfo.strong_src) && selfUpdateInfo.strong_flag) {
				UpdateInfo updateInfo = new UpdateInfo();
				// The level is always 2 here, because this is the only branch that builds an
				// UpdateInfo.
				updateInfo.setUpdateLevel(2);
				// Max_full_version supplies both the numeric code, through AppUtils.toInt, and the
				// display name, so the two always come from the same string.
				updateInfo.setVersionCode(AppUtils.toInt(selfUpdateInfo.Max_full_version));
				updateInfo.setVersionName(selfUpdateInfo.Max_full_version);
				updateInfo.setDescription(selfUpdateInfo.Max_hot_detail);
				// The md5 and the apk url both come from the strong_ fields that the condition
				// above checked.
				updateInfo.setMd5(selfUpdateInfo.strong_md5);
				updateInfo.setApkUrl(selfUpdateInfo.strong_src);
				return updateInfo;
			} else {
				return "bussiness_error";
			}
		}
		return "bussiness_error";
	}

	/**
	 * 解析单个对象
	 * */
	public static Object parseInfoAndContent(String json) {
		Object object = null;
		try {
			InfoAndContent infoAndContent = JsonUtils.parseObject(json, InfoAndContent.class);
			// An object counts as content when parsing returned non-null and its toString text is
			// non-empty. A parse exception is also mapped to the marker string here, unlike
			// parseByAction, which maps exceptions to null.
			if (infoAndContent != null && !TextUtils.isEmpty(infoAndContent.toString())) {
				object = infoAndContent;
			} else {
				object = "bussiness_error";
			}

		} catch (Exception e) {
			e.printStackTrace();

			object = "bussiness_error";
		}
		return object;
	}
	
	/**
	 * 解析返回列表的适配器
	 * */
	public static Object parseListResult(Context context, String json) {
		Object object = null;
		if (json != null && !TextUtils.isEmpty(json)) {

			ListResult listResult = null;
			// Only JSONException is caught here. Any other runtime exception reaches
			// parseByAction, which turns it into null.
			try {
				listResult = JsonUtils.parseObject(json, ListResult.class);
				object = listResult;
			} catch (JSONException e) {
				e.printStackTrace();
				listResult = null;
				object = null;
			}

			// A status of 0 is treated as a business error. When parsing threw, object is null and
			// the || stops before listResult.status is read.
			if (object == null ||  listResult.status == 0) {
	            object = "bussiness_error";
			}
		} else {
			object = "bussiness_error";
		}
		return object;
	}
	
	/**
	 * Expects the body to be a bare JSON array, with no ListResult wrapper. A null or empty parsed
	 * list gives the marker string. Exceptions are not caught here and reach the caller.
	 */
	public static Object parseEmuClassifyList(String json) {
		Object object = null;
		if (json != null && !TextUtils.isEmpty(json)) {

			List<EmuClassifyInfo> infoList = JsonUtils.parseArray(json,EmuClassifyInfo.class);
			if (infoList == null || infoList.size() <= 0) {
				object = "bussiness_error";
			}else{
				object = infoList;
			}
		} else {
			object = "bussiness_error";
		}
		return object;
	}
	/**
	 * Same checks as parseEmuClassifyList, but the elements are EmuGameInfo.
	 */
	public static Object parseEmuGameList(String json) {
		Object object = null;
		if (json != null && !TextUtils.isEmpty(json)) {

			List<EmuGameInfo> infoList = JsonUtils.parseArray(json, EmuGameInfo.class);
			if (infoList == null || infoList.size() <= 0) {
				object = "bussiness_error";
			}else{
				object = infoList;
			}
		} else {
			object = "bussiness_error";
		}
		return object;
	}
	
	/**
	 * Parses a single MineInfo object. There is no status or emptiness check, so any non-null
	 * parse result is returned as is.
	 */
	public static Object parseMineInfo(String json) {
		Object object = null;
		if (json != null && !TextUtils.isEmpty(json)) {

			MineInfo info = JsonUtils.parseObject(json, MineInfo.class);
			if (info == null) {
				object = "bussiness_error";
			}else{
				object = info;
			}
		} else {
			object = "bussiness_error";
		}
		return object;
	}
	

	/**
	 * Returns null for null or non-ListResult input and for any exception while parsing. A null
	 * result from parseArray makes addAll throw, and that is caught here too. Otherwise it returns
	 * a new list holding the Subject elements, typed as Object.
	 */
	public static List<Object> parseSubjectList(Object listResult) {
		List<Object> infos = null;
		try {

			if (listResult != null) {
				if (listResult instanceof ListResult) {
					ListResult listResult2 = (ListResult) listResult;
					List<Subject> subjects = JsonUtils.parseArray(listResult2.list, Subject.class);
					infos = new ArrayList<Object>();
					infos.addAll(subjects);

				}
			}
		} catch (Exception e) {

			e.printStackTrace();
			infos = null;
		}
		return infos;
	}

	/**
	 * Returns null unless the input is a ListResult whose list parses to at least one MyComment.
	 * Each comment becomes one row: the id goes under p_id, the message under content and the app
	 * name under title.
	 */
	public static ArrayList<HashMap<String, Object>> buildCommentMaps(Context context, Object listResult) {
		ArrayList<HashMap<String, Object>> maps = null;
		if (listResult != null) {
			// The list is created before the type check, but every path that does not fill it
			// returns null instead of the empty list.
			maps = new ArrayList<HashMap<String, Object>>();
			if (listResult instanceof ListResult) {
				ListResult listResult2 = (ListResult) listResult;
				List<MyComment> comments = JsonUtils.parseArray(listResult2.list, MyComment.class);
				if (comments != null && comments.size() > 0) {

					for (MyComment comment : comments) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("p_id", AppUtils.asString(comment.getId()));
						map.put("app_id", AppUtils.asString(comment.getAppid()));
						map.put("content", AppUtils.asString(comment.getMessage()));
						// Every row gets the same fixed button label "删除" (delete).
						map.put("button", "删除");
						map.put("dateline", AppUtils.asString(comment.getDateline()));
						map.put("title", AppUtils.asString(comment.getAppname()));
						map.put("icon_url", AppUtils.asString(comment.getLogo()));
						maps.add(map);
					}
					return maps;
				}
			}
		}
		return null;
	}
	
	/**
	 * Each row carries the id, the name under content and the dateline, plus product_type set to
	 * true on every row. Returns null when nothing parses.
	 */
	public static ArrayList<HashMap<String, Object>> buildBriefMaps(Context context, Object listResult) {
		ArrayList<HashMap<String, Object>> maps = null;
		if (listResult != null) {
			maps = new ArrayList<HashMap<String, Object>>();
			if (listResult instanceof ListResult) {
				ListResult listResult2 = (ListResult) listResult;
				List<InfoBrief> infoBriefs = JsonUtils.parseArray(listResult2.list, InfoBrief.class);
				if (infoBriefs != null && infoBriefs.size() > 0) {

					for (InfoBrief infoBrief : infoBriefs) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("p_id", AppUtils.asString(infoBrief.getId()));
						map.put("content", AppUtils.asString(infoBrief.getName()));
						map.put("dateline", AppUtils.asString(infoBrief.getDateline()));
						map.put("product_type", true);
						maps.add(map);
					}
					return maps;
				}
			}
		}
		return null;
	}

	/**
	 * The subject name is stored under title and its view count under gift_nums, so adapters
	 * reading those keys receive these values. Every row has place_holder set to false.
	 */
	public static ArrayList<HashMap<String, Object>> buildSubjectMaps(Context context, Object listResult) {
		ArrayList<HashMap<String, Object>> maps = null;
		if (listResult != null) {
			maps = new ArrayList<HashMap<String, Object>>();
			if (listResult instanceof ListResult) {
				ListResult listResult2 = (ListResult) listResult;
				List<Subject> subjects = JsonUtils.parseArray(listResult2.list, Subject.class);
				if (subjects != null && subjects.size() > 0) {

					for (Subject subject : subjects) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("place_holder", false);
						map.put("p_id", AppUtils.asString(subject.getId()));
						map.put("icon_url", AppUtils.asString(subject.getLogo()));
						map.put("title", AppUtils.asString(subject.getSubjectname()));
						map.put("summary", AppUtils.asString(subject.getSummary()));
						map.put("dateline", AppUtils.asString(subject.getDateline()));
						map.put("gift_nums", AppUtils.asString(subject.getViewnum()));
						maps.add(map);
					}
					return maps;
				}
			}
		}
		return null;
	}

	/**
	 * Passes a fresh empty list to appendSoftMapsFromJson, so the result is either null or a list
	 * holding only rows from this ListResult. Any other input returns null.
	 */
	public static ArrayList<HashMap<String, Object>> buildSoftMapsFromResult(final Context context, Object listResult) {
		ArrayList<HashMap<String, Object>> maps = null;
		if (listResult != null) {
			maps = new ArrayList<HashMap<String, Object>>();
			if (listResult instanceof ListResult) {
				ListResult listResult2 = (ListResult) listResult;
				return appendSoftMapsFromJson(context, maps, listResult2.list);
			}
		}
		return null;
	}
	
	/**
	 * Parses json as a SoftList array and appends one row per element to maps. When the parsed
	 * list is null or empty it returns null and leaves maps untouched.
	 */
	@Nullable
	public static ArrayList<HashMap<String, Object>> appendSoftMapsFromJson(final Context context, ArrayList<HashMap<String, Object>> maps, String json) {
	    List<SoftList> list = JsonUtils.parseArray(json, SoftList.class);
        return appendSoftMaps(context, maps, list);
    }
	
	/**
	 * Appends to the caller's maps and returns that same list, so repeated calls can add to one
	 * list. maps must be non-null whenever list has elements, since add is called on it.
	 */
	@Nullable
	public static ArrayList<HashMap<String, Object>> appendSoftMaps(final Context context, ArrayList<HashMap<String, Object>> maps, List<SoftList> list) {
	    if (list == null || list.size() <= 0) return null;
        final UserSession session = UserSession.getInstance(context);
        // The installed-package list is read once per call and matched against each entry's
        // sourceurl below.
        final ArrayList<String> softs = session.getInstalledPackages();
        for (SoftList soft : list) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("place_holder", false);
            map.put("p_id", AppUtils.asString(soft.getId()));
            map.put("product_download", 0);
            // packagename falls back to the id, converted by AppUtils.asString, when sourceurl is
            // empty.
            map.put("packagename", TextUtils.isEmpty(soft.getSourceurl()) ? AppUtils.asString(soft.getId())
                    : soft.getSourceurl());
            map.put("icon_url", AppUtils.asString(soft.getLogo()));
            map.put("thumb_url", AppUtils.asString(soft.getThumb()));
            map.put("is_gift", soft.isgift);
            map.put("title", AppUtils.asString(soft.getName()));
            map.put("briefsummary", AppUtils.asString(soft.getBriefsummary()));
            map.put("is_h5", soft.isH5());

            // For H5 entries app_size is always blank and download_count comes from addcount.
            // Other entries use the size string, blank when empty, and downloadcount.
            if (soft.isH5()) {

                map.put("download_count", AppUtils.asString(soft.getAddcount()));
                map.put("app_size", "");
            } else {

                map.put("app_size", !TextUtils.isEmpty(soft.getSize()) ? soft.getSize() : "");
                map.put("download_count", AppUtils.asString(soft.getDownloadcount()));
            }
            map.put("url", AppUtils.asString(soft.getDownurl()));
            map.put("ratings_count", AppUtils.asString(soft.getStar()));

            map.put("uid", AppUtils.asString(soft.getUid()));
            map.put("address", AppUtils.asString(soft.getAddressnum()));
            map.put("game_name", AppUtils.asString(soft.getGamename()));
            map.put("test_type", AppUtils.asString(soft.getTesttype()));

            map.put("app_id", AppUtils.asString(soft.getAppid()));
            map.put("start_time", AppUtils.asString(soft.getStarttime()));
            map.put("tagname", AppUtils.asString(soft.getTagname()));
            map.put("isonline", AppUtils.asString(soft.getIsonline()));
            map.put("ratings_count", AppUtils.asString(soft.getStar()));
            map.put("score", AppUtils.asString(soft.getScore()));
            map.put("price", "下载");
            map.put("rank", "rank");
            // The check uses sourceurl itself, not the packagename value above. So the id fallback
            // never affects is_installed.
            if (softs.contains(soft.getSourceurl())) {
                map.put("is_installed", true);
            } else {
                map.put("is_installed", false);
            }

            // The emulator fields are stored as they are, without AppUtils.asString.
            map.put("key_emu_pck", soft.moniqibaoming);
            map.put("key_emu_type", soft.moniqileixing);
            map.put("key_emu_url", soft.moniqiurl);
            map.put("key_emu_version", soft.moniqibanbenhao);
            map.put("key_is_emu", soft.isEmu);
            // Both keys are added only when title and cname are both non-empty, so a row can lack
            // them entirely.
            if (!TextUtils.isEmpty(soft.getTitle()) && !TextUtils.isEmpty(soft.getCname())) {
                map.put("mobile_game_title", soft.getTitle());
                map.put("key_product_cname", soft.getCname());
            }
            // The ad keys appear only when adId is non-empty; the ad name is copied even if it is
            // empty.
            if (!TextUtils.isEmpty(soft.getAdId())) {
                map.put("key_product_ad_id", soft.getAdId());
                map.put("key_product_ad_name", soft.getAdName());
            }
            maps.add(map);
        }
        return maps;
    }

	/**
	 * 将SoftList类型的数据解析成适配器里的map形式，以便于listview绑定适配器。
	 */

	public static ArrayList<HashMap<String, Object>> softListToMaps(List<SoftList> softs, Context context) {

		// Returns null, not an empty list, when softs is null or empty.
		ArrayList<HashMap<String, Object>> maps = null;

		if (softs != null && softs.size() > 0) {
			maps = new ArrayList<HashMap<String, Object>>();
			// Like appendSoftMaps, installed state is matched against the session's package list
			// by sourceurl.
			UserSession session = UserSession.getInstance(context);
			ArrayList<String> softs2 = session.getInstalledPackages();

			for (SoftList soft : softs) {

				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("place_holder", false);
				map.put("p_id", AppUtils.asString(soft.getId()));
				map.put("product_download", 0);
				map.put("packagename", TextUtils.isEmpty(soft.getSourceurl()) ? AppUtils.asString(soft.getId())
						: soft.getSourceurl());
				map.put("icon_url", AppUtils.asString(soft.getLogo()));

				map.put("title", AppUtils.asString(soft.getName()));

				map.put("briefsummary", AppUtils.asString(soft.getBriefsummary()));
				map.put("isonline", AppUtils.asString(soft.getIsonline()));

				map.put("tagname", AppUtils.asString(soft.getTagname()));

				map.put("app_size", !TextUtils.isEmpty(soft.getSize()) ? soft.getSize() : "");

				map.put("download_count", AppUtils.asString(soft.getDownloadcount()));

				map.put("url", AppUtils.asString(soft.getDownurl()));

				map.put("ratings_count", AppUtils.asString(soft.getStar()));
				map.put("score", AppUtils.asString(soft.getScore()));

				// These fields are stored as they are, not through AppUtils.asString. Unlike
				// appendSoftMaps there is no H5 branch, and rows also carry category_name and
				// key_is_check.
				map.put("address", soft.getAddressnum());
				map.put("game_name", soft.getGamename());
				map.put("start_time", soft.getStarttime());
				map.put("category_name", soft.getCategoryname());
				map.put("app_id", soft.getAppid());
				map.put("test_type", soft.getTesttype());

				map.put("price", "下载");
				map.put("rank", "rank");
				if (softs2.contains(soft.getSourceurl())) {
					map.put("is_installed", true);
				} else {
					map.put("is_installed", false);
				}
				map.put("key_emu_pck", soft.moniqibaoming);
				map.put("key_emu_type", soft.moniqileixing);
				map.put("key_emu_url", soft.moniqiurl);
				map.put("key_emu_version", soft.moniqibanbenhao);
				map.put("key_is_emu", soft.isEmu);
				
				map.put("key_is_check", soft.isCheck());

				maps.add(map);

			}
		}
		return maps;
	}

	/**
	 * Flattens the SoftList data of every module into one list. The first row of each module also
	 * carries that module's title, oneword and cname under the more_ keys, which marks where each
	 * module starts. Returns null for null or empty input.
	 */
	public static ArrayList<HashMap<String, Object>> homeModulesToMaps(List<HomeModule> homeModules, Context context) {

		ArrayList<HashMap<String, Object>> maps = null;

		if (homeModules != null && homeModules.size() > 0) {
			maps = new ArrayList<HashMap<String, Object>>();
			UserSession session = UserSession.getInstance(context);
			ArrayList<String> softs2 = session.getInstalledPackages();
			for (HomeModule homeModule : homeModules) {

				// A module with null data is skipped and adds no row, so its title never appears.
				if (homeModule.getData() == null) {
					continue;
				}
				// isFirst is reset for each module, so only the first entry of each module gets
				// the more_ keys. For example, modules with 3 and 2 entries give 5 rows, and rows
				// 0 and 3 carry the module keys.
				boolean isFirst = true;
				for (SoftList soft : homeModule.getData()) {

					HashMap<String, Object> map = new HashMap<String, Object>();
					// 设置第一个
					if (isFirst) {
						map.put("more_title", homeModule.getTitle());
						map.put("more_one_word", homeModule.getOneword());
						map.put("more_cname", homeModule.getCname());

						isFirst = false;
					}
					map.put("place_holder", false);
					map.put("p_id", AppUtils.asString(soft.getId()));
					map.put("product_download", 0);

					map.put("packagename", TextUtils.isEmpty(soft.getSourceurl()) ? AppUtils.asString(soft.getId())
							: soft.getSourceurl());
					map.put("icon_url", AppUtils.asString(soft.getLogo()));
					map.put("is_gift", soft.isgift);
					map.put("title", AppUtils.asString(soft.getName()));

					map.put("briefsummary", AppUtils.asString(soft.getBriefsummary()));
					map.put("isonline", AppUtils.asString(soft.getIsonline()));

					map.put("tagname", AppUtils.asString(soft.getTagname()));

					map.put("app_size", !TextUtils.isEmpty(soft.getSize()) ? soft.getSize() : "");

					map.put("download_count", AppUtils.asString(soft.getDownloadcount()));

					map.put("url", AppUtils.asString(soft.getDownurl()));

					map.put("ratings_count", AppUtils.asString(soft.getStar()));
					map.put("score", AppUtils.asString(soft.getScore()));

					map.put("address", soft.getAddressnum());
					map.put("game_name", soft.getGamename());
					map.put("start_time", soft.getStarttime());
					map.put("category_name", soft.getCategoryname());
					map.put("app_id", soft.getAppid());
					map.put("test_type", soft.getTesttype());

					map.put("price", "下载");
					map.put("rank", "rank");
					// Uses sourceurl directly, as in the other row builders, so the packagename
					// fallback to id plays no part here.
					if (softs2.contains(soft.getSourceurl())) {
						map.put("is_installed", true);
					} else {
						map.put("is_installed", false);
					}
					maps.add(map);

				}

			}
		}
		return maps;
	}

	/**
	 * Turns GiftInfo items into rows. It reads no UserSession and sets no is_installed flag.
	 * Returns null for null or empty input.
	 */
	public static ArrayList<HashMap<String, Object>> giftsToMaps(List<GiftInfo> homeModules, Context context) {

		ArrayList<HashMap<String, Object>> maps = null;

		if (homeModules != null && homeModules.size() > 0) {
			maps = new ArrayList<HashMap<String, Object>>();
			for (GiftInfo soft : homeModules) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("place_holder", false);
				// p_id holds the app id, while pack_id holds the pack id.
				map.put("p_id", AppUtils.asString(soft.getAppid()));

				map.put("pack_id", AppUtils.asString(soft.getPackid()));

				// Falls back to packlogo when logo is empty; the fallback value is stored without
				// AppUtils.asString.
				map.put("icon_url", TextUtils.isEmpty(soft.getLogo()) ? soft.packlogo : soft.getLogo());

				map.put("title", AppUtils.asString(soft.getPackname()));

				map.put("briefsummary", AppUtils.asString(soft.getBriefsummary()));

				map.put("key_product_card", AppUtils.asString(soft.getCard()));

				// Falls back to packname when name is empty, again stored as it is.
				map.put("pack_name", TextUtils.isEmpty(soft.getName()) ? soft.packname : soft.getName());

				map.put("app_size", AppUtils.asString(soft.getSize()));

				map.put("address", AppUtils.asString(soft.getAddressnum()));
				map.put("end_time", AppUtils.asString(soft.getEndtime()));

				map.put("is_get", AppUtils.asString(soft.getIsget()));

				map.put("gift_nums", AppUtils.asString(soft.getNums()));

				map.put("start_time", AppUtils.asString(soft.getStarttime()));

				maps.add(map);
			}
		}
		return maps;
	}

}
