/*
 * A dialog that shows the state of one tracked download, whose id comes from the user session.
 * onCreate inflates the layout, sends progress-bar taps to the optional listener, makes the close
 * icon dismiss the dialog, and then calls refreshState once. refreshState looks up the download by
 * id and either shows its progress or deletes and restarts it. setProgressState also writes the
 * shared static DownloadConfig.refreshInterval: 50 while a size text is shown and 500 once the
 * install state is reached.
 */
package cn.wellabex.mobilegames.mixed.view;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.wellabex.mobilegames.mixed.UserSession;
import cn.wellabex.mobilegames.mixed.download.DownloadConfig;
import cn.wellabex.mobilegames.mixed.download.DownloadManager;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import cn.wellabex.mobilegames.mixed.util.GameDownloadHelper;
import cn.wellabex.mobilegames.mixed.util.HashUtils;

import com.tingwan.android.R;

import java.io.File;

public class DownloadProgressDialog extends Dialog implements View.OnClickListener {

  private ImageView closeButton;
  private TextView contentText;
  /**
   * All views are looked up in onCreate, so calling setContentText or setProgressState before the
   * dialog is created would use null fields.
   */
  private ItemProgress progressBar;
  private Context context;
  private int layoutId;
  /**
   * The listener is read at tap time, so it can be set after show; while it is null, progress-bar
   * taps do nothing.
   */
  private ProgressClickListener listener;

  public void setListener(ProgressClickListener listener){
    this.listener = listener;
  }

  public DownloadProgressDialog(Context context) {
    super(context, R.style.alert_dialog);
    this.context = context;
    this.layoutId = R.layout.upload_alert_dialog;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(layoutId);

    contentText = (TextView) findViewById(R.id.content_text_new);
    closeButton = (ImageView) findViewById(R.id.close_button);
    progressBar = (ItemProgress) findViewById(R.id.ip_bar);
    progressBar.setFontColor(context.getResources().getColor(R.color.white));
    progressBar.setFontSize(context, 16.0F);
    progressBar.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if(listener != null){
          listener.onProgressClick();
        }
      }
    });

    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        dismiss();
      }
    });
    refreshState();
  }

  private void refreshState() {
    UserSession session = UserSession.getInstance(context);
    long did = session.getUpdateDownloadId();
    Cursor c = session.getDownloadManager().query(new DownloadManager.DownloadQuery().setFilterById(did));
    // The start label is written first, so it stays when there is no row, or when a successful
    // download's file is missing.
    progressBar.setText(context.getResources().getString(R.string.button_start_down));
    if (c != null && c.moveToFirst()) {
      switch (c.getInt(c.getColumnIndex("status"))) {
        case DownloadManager.STATUS_SUCCESSFUL:
          // A finished file whose hash does not match is downloaded again
          String path =
              c.getString(c.getColumnIndexOrThrow("local_uri"));
          Uri uri = Uri.parse(path);
          // If the finished file is gone, neither branch runs and the bar keeps the start label.
          if (new File(uri.getPath()).exists()) {
            if(AppUtils.asString(session.getDownloadFileHash()).equalsIgnoreCase(HashUtils.getFileHash(uri.getPath()))){
              showDownloadProgress(session, did);
            }
            else{
              retryDownload(session, did);
            }
          }
          break;
        // A failed download is always retried, with no limit on attempts.
        case DownloadManager.STATUS_FAILED: {
          retryDownload(session, did);
          break;
        }
        // Any other status, such as pending or running, just shows its current progress.
        default:{
          showDownloadProgress(session, did);
          break;
        }
      }
    }
    // The cursor is closed whether or not a row was found.
    if (c != null) {
      c.close();
    }
  }

  private void showDownloadProgress(UserSession session, long did) {
    // The array holds total at index 0, current at 1 and status at 2; a null or shorter array
    // leaves the bar unchanged.
    int[] bytesAndStatus = session.getDownloadManager().getBytesAndStatus(did);
    if (bytesAndStatus == null || bytesAndStatus.length < 3) return;
    int total = bytesAndStatus[0];
    int current = bytesAndStatus[1];
    float progress = GameDownloadHelper.calcPercent(current, total);
    int status = bytesAndStatus[2];
    // The text is the float's string form, so a progress of 25 is shown as "25.0%".
    setProgressState(progress, progress + "%", DownloadManager.FormatUtils.isCompleted(status));
  }

  /**
   * The order is delete the file at the download path, reset, then restart. Each call gets the
   * single id in a one-element array.
   */
  private void retryDownload(UserSession session, long did) {
    AppUtils.deleteFile(session.getDownloadManager().getFilePath(did));
    session.getDownloadManager().resetDownload(new long[]{did});
    session.getDownloadManager().restartDownload(new long[]{did});
  }

  public void setContentText(String content) {
    if (!TextUtils.isEmpty(content)) {
      contentText.setText(content);
    }
  }

  /**
   * The install check runs last, so it overrides the text and interval set above. For example,
   * percent 100 with text "100.0%" first sets the interval to 50 and then to 500, and shows the
   * install label.
   */
  public void setProgressState(float percent, String currentSize, boolean isInstallState) {
    progressBar.setProgress(percent);
    if (currentSize == null) {
      progressBar.setText("正在下载");
    }else {
      progressBar.setText("正在下载" + currentSize);
      DownloadConfig.refreshInterval = 50L;
    }
    if (isInstallState || percent == 100) {
      progressBar.setProgress(100);
      progressBar.setText("立即安装");
      DownloadConfig.refreshInterval = 500L;
    }
  }

  @Override public void onClick(View v) {

  }

  /**
   * Implemented by callers to react to taps on the progress bar.
   */
  public interface ProgressClickListener {
    void onProgressClick();
  }
}
