/*
 * A two-button alert dialog set up through chained with* methods, which only store strings and a
 * listener. onCreate copies those values into the views after ButterKnife binds the annotated
 * fields, so the setters must run before the dialog is first shown; later calls do not change the
 * visible text. Cancel only dismisses. Confirm calls the listener, if there is one, and then
 * dismisses.
 */
package cn.wellabex.mobilegames.mixed.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tingwan.android.R;

public class TingwanAlertDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private int layoutId;

    /**
     * These fields are not private because the binding class assigns them directly.
     */
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.content_text)
    TextView contentText;
    @BindView(R.id.cancel_button)
    Button cancelButton;
    @BindView(R.id.confirm_button)
    Button confirmButton;

    private String title;
    private String content;
    private String cancelText;
    private String confirmText;
    private OnConfirmListener confirmListener;

    public TingwanAlertDialog(Context context) {
        super(context, R.style.common_alertDialog);
        this.context = context;
        this.layoutId = R.layout.tingwan_alert_dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        // Binding must come after setContentView, since the views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);

        // A with* value that was never set is null here, and setText(null) shows empty text.
        titleText.setText(title);
        contentText.setText(content);
        cancelButton.setText(cancelText);
        confirmButton.setText(confirmText);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancel_button:
                dismiss();
                break;
            // The listener runs before dismiss, so it sees the dialog still showing.
            case R.id.confirm_button:
                if (confirmListener != null){
                    confirmListener.onConfirm();
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    public TingwanAlertDialog withTitle(String title) {
        this.title = title;
        return this;
    }

    public TingwanAlertDialog withContent(String content) {
        this.content = content;
        return this;
    }

    public TingwanAlertDialog withCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public TingwanAlertDialog withConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public TingwanAlertDialog withConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    /**
     * Callback that only the confirm button triggers.
     */
    public interface OnConfirmListener{
        void onConfirm();
    }
}
