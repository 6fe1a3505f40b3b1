/*
 * A centered progress dialog whose layout holds an animated image and an optional message, and
 * which can close itself after a delay. If a timeout is set before show(), show() posts a delayed
 * message to a handler, and that handler dismisses the dialog if it is still showing. dismiss()
 * removes any pending message, so showing the dialog again starts a new countdown.
 */
package cn.wellabex.mobilegames.mixed.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.tingwan.android.R;

public class LoadingDialog extends Dialog {

    /**
     * -1 means no auto-dismiss. Any other value is a delay in milliseconds; for example, 10000
     * closes the dialog ten seconds after show().
     */
    private int timeout = -1;

    public static final int DEFAULT_TIMEOUT = 10000;

    private final int dismissWhat = 1;

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the dialog. The isShowing check skips a dialog that was already closed.
     */
    private Handler dismissHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isShowing()) {
                dismiss();
            }
        }
    };

    public LoadingDialog(Context context) {
        super(context, R.style.dialog);
        initView();
    }

    private void initView() {
        setContentView(R.layout.customprogressdialog);

    }

    public static LoadingDialog create(Context context) {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.setContentView(R.layout.customprogressdialog);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        dialog.getWindow().getAttributes().alpha = 1;
        return dialog;
    }

    /**
     * Starts the frame animation on each focus change, once the window exists. The cast requires
     * the image's background to be an AnimationDrawable.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        ImageView imageView = (ImageView) findViewById(R.id.loadingImageView);
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
        animationDrawable.start();
    }


    /**
     * Returns this so it can be chained after create(). The text is set only if the layout
     * contains the message view.
     */
    public LoadingDialog setMessage(String strMessage) {
        TextView tvMsg = (TextView) findViewById(R.id.id_tv_loadingmsg);

        if (tvMsg != null) {
            tvMsg.setText(strMessage);
        }

        return this;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public void show() {
        if (timeout != -1) {
            dismissHandler.sendEmptyMessageDelayed(dismissWhat, timeout);
        }
        super.show();
    }

    @Override
    public void dismiss() {

        if (timeout != -1) {
            dismissHandler.removeMessages(dismissWhat);
        }

        super.dismiss();

    }

}
