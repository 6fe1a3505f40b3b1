/*
 * Builds the tab pages for the app's sections. Each create method maps an int constant from its
 * own group to a new fragment, often set up through chained setters with a category, page name,
 * title or rank type. The constants restart at 0 in every group, so a value only has meaning when
 * passed to the matching method. Unknown values give a blank Fragment, never null.
 */
package cn.wellabex.mobilegames.mixed.fragment;

import android.support.v4.app.Fragment;

public class FragmentFactory {
    /**
     * 主页
     */
    public static final int HOME_FIND=0;
    public static final int HOME_CLASSIFY=1;
    public static final int HOME_TENCENT=2;
    public static final int HOME_WANGYI=3;
    public static final int HOME_SUBJECT=4;
    
    /**
     * 资讯
     */
    public static final int INFO_TUIJIAN=0;
    public static final int INFO_GONGLUE=1;
    public static final int INFO_HUODONG=2;
    public static final int INFO_PINGCHE=3;
    
    /**
     * BT游戏
     */
    public static final int BT_RECOMMEND=0;
    public static final int BT_NEW=1;
    public static final int BT_RANK=2;
    
    /**
     * H5游戏
     */
    public static final int H5_RECOMMEND=0;
    public static final int H5_HOT=1;
    public static final int H5_RANK=2;
    
   /**
    * 模拟器
    */
    public static final int EMU_SIFT=0;
    public static final int EMU_HOT=1;
    public static final int EMU_CLASSIFY=2;
    public static final int EMU_RANK=3;
    
    /**
     * 手机游戏
     */
    public static final int MOBILE_GAME_SIFT=0;
    public static final int MOBILE_GAME_HOT=1;
    public static final int MOBILE_GAME_NEW_RANK=2;
    public static final int MOBILE_GAME_HOT_RANK=3;
    
    /**
     * 玩赚
     */
    public static final int PLAY_ALL_GAME=0;
    public static final int PLAY_GAME_TASKING=1;
    
    
    
   
	
	/**
	 * Switches on the HOME_ constants. Each call creates a fresh instance, so calling twice for
	 * the same tab gives two separate fragments.
	 */
	public static Fragment createHomeFragment(int type){
		Fragment fragment=null;
		switch (type) {
		case HOME_FIND:
			fragment=new HomeFindFragment();
			break;
		case HOME_CLASSIFY:
			fragment=new HomeClassifyFragment();
			break;
		case HOME_TENCENT:
			// HOME_TENCENT and HOME_WANGYI share one class; only the page name string passed here
			// tells them apart.
			fragment=new HomeTencentNeteaseFragment().setPageName("tengxun");
			break;
		case HOME_WANGYI:
			fragment=new HomeTencentNeteaseFragment().setPageName("wangyi");
			break;
		case HOME_SUBJECT:
			fragment=new HomeSubjectFragment();
			break;

		default:
			// An out-of-range type, such as 5 or -1, falls through to an empty plain Fragment, so
			// the caller never receives null.
			fragment=new Fragment();
			break;
		}
		return fragment;
	}
	
	
	/**
	 * All four INFO_ tabs use the same recommend fragment and differ only in the category key. The
	 * caller's title is applied to each one unchecked.
	 */
	public static Fragment createInformationFragment(int type ,String title){
		Fragment fragment;
		switch (type) {
		case INFO_TUIJIAN:
			fragment=new InformationRecommendFragment().setCategory("tuijian").setTitle(title);
			break;
		case INFO_GONGLUE:
			fragment=new InformationRecommendFragment().setCategory("gonglue").setTitle(title);
			break;
		case INFO_HUODONG:
			fragment=new InformationRecommendFragment().setCategory("huodong").setTitle(title);
			break;
		case INFO_PINGCHE:
			fragment=new InformationRecommendFragment().setCategory("pingche").setTitle(title);
			break;

		default:
			fragment=new Fragment();
			break;
		}
		return fragment;
	}
	
	public static Fragment createBtFragment(int type ){
		Fragment fragment;
		switch (type) {
		case BT_RECOMMEND:
			fragment=new BTRecommendFragment();
			break;
		case BT_NEW:
			fragment=new BTNewFragment();
			break;
		case BT_RANK:
			// The ranking tab reuses the shared CommenFragment, chosen by rank type 74. The H5 and
			// mobile-game ranking tabs below do the same with their own codes.
			fragment=new CommenFragment().setRankType(74);
			break;

		default:
			fragment=new Fragment();
			break;
		}
		return fragment;
	}
	
	/**
	 * Maps EMU_ values 0 to 3 to four dedicated classes; the emulator ranking here does not go
	 * through CommenFragment.
	 */
	public static Fragment createEmuFragment(int type ){
		Fragment fragment;
		switch (type) {
		case EMU_SIFT:
			fragment=new EmuSiftFragment();
			break;
		case EMU_HOT:
			fragment=new EmuHotFragment();
			break;
		case EMU_CLASSIFY:
			fragment=new EmuClassifyFragment();
			break;
		case EMU_RANK:
			fragment=new EmuRankFragment();
			break;
			
		default:
			fragment=new Fragment();
			break;
		}
		return fragment;
	}
	
	
	/**
	 * Only two PLAY_ values exist, so any type of 2 or more returns an empty Fragment.
	 */
	public static Fragment createPlayFragment(int type ){
		Fragment fragment;
		switch (type) {
		case PLAY_ALL_GAME:
			fragment=new PlayAllGameFragment();
			break;
	    case PLAY_GAME_TASKING:
	    	fragment=new PlayGameTaskingFragment();
	    	break;

		default:
			fragment=new Fragment();
			break;
		}
		return fragment;
	}
    
	
	/**
	 * Not keyed by a type constant: it always builds a CommenFragment with rank type 84 and the
	 * given title and subtitle. Note that the parameter order is subtitle first.
	 */
	public static Fragment createEmuRankListFragment(String subtitle,String title){
		Fragment fragment=new CommenFragment().setRankType(84).setTitle(title).setSubtitle(subtitle);
		return fragment;
	}
	
	
	public static Fragment createH5Fragment(int type){
		Fragment fragment;
		switch (type) {
		case H5_RECOMMEND:
			fragment=new H5RecommendFragment();
			break;
		case H5_HOT:
			fragment=new H5HotFragment();
			break;
		case H5_RANK:
			fragment=new CommenFragment().setRankType(79);
			break;

		default:
			fragment=new Fragment();
			break;
		}
		return fragment;
	}

	/**
	 * Types 2 and 3 both go to CommenFragment and are told apart only by rank types 82 and 83.
	 */
	public static Fragment createMobileGameFragment(int type){
		Fragment fragment;
		switch (type) {
		case MOBILE_GAME_SIFT:
			fragment=new MobileGameSiftFragment();
			break;
		case MOBILE_GAME_HOT:
			fragment=new MobileGameHotFragment();
			break;
		case MOBILE_GAME_NEW_RANK:
			fragment=new CommenFragment().setRankType(82);
			break;
		case MOBILE_GAME_HOT_RANK:
			fragment=new CommenFragment().setRankType(83);
			break;

		default:
			fragment=new Fragment();
			break;
		}
		return fragment;
	}
	
	
	
	
	
}
