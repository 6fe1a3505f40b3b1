package cn.wellabex.mobilegames.mixed.model;

/**
 * The progress of one download, as the download manager reports it to the screens.
 */
public class DownloadInfo {
	/** the download manager's status flag */
	public int mStatus;
	/** the level the screens show: 0 not downloaded, 2 downloading, 3 paused, 9 downloaded, 11 installed ... */
	public int mProgressLevel;
	/** percent done */
	public float mProgressNumber;
	public long mCurrentSize;
	public long mTotalSize;
	/** the progress as text */
	public String mProgress;
	public String mFilePath;
}
