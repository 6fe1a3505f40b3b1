package cn.wellabex.mobilegames.mixed.activity;

import android.app.Activity;
import android.os.Bundle;

import cn.wellabex.mobilegames.mixed.common.ShareBusiness;

/**
 * 透明的分享入口: 按Intent里的分享类型(ShareBusiness.SHARE_TYPE的名字)发起分享,
 * 分享开始时ShareBusiness关闭本页. 没有或不认识的类型直接关闭.
 */
public class SchemaActivity extends Activity {

    public static final String KEY_SHARE_TYPE = "key_share_type";

    private ShareBusiness shareBusiness;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareBusiness.SHARE_TYPE type;
        try {
            type = ShareBusiness.SHARE_TYPE.valueOf(getIntent().getStringExtra(KEY_SHARE_TYPE));
        } catch (RuntimeException e) {
            finish();
            return;
        }
        shareBusiness = new ShareBusiness(this);
        shareBusiness.share(type);
    }

    @Override
    protected void onDestroy() {
        if (shareBusiness != null) {
            shareBusiness.cancelShare();
        }
        super.onDestroy();
    }
}
