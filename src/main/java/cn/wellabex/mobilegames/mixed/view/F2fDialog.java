/*
 * A dialog with its own style that inflates a fixed layout in onCreate and looks up the image view
 * inside it. The constructor only records the context and layout id, so the image field stays null
 * until the dialog is first created.
 */
package cn.wellabex.mobilegames.mixed.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import com.tingwan.android.R;

public class F2fDialog extends Dialog {
    private Context context;
    private int layoutId;
    private ImageView f2fImage;


    public F2fDialog(Context context) {
        super(context, R.style.f2f_alertDialog);
        this.context = context;
        this.layoutId = R.layout.f2f_dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        f2fImage = (ImageView) findViewById(R.id.iv_f2f);
    }

}
