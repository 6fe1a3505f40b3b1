/*
 * Subject list screen built on ProductActivity: it sets its title before the parent's init check
 * and forces list type 32 before each load, and every other override only forwards to the
 * superclass.
 */
package cn.wellabex.mobilegames.mixed.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

public class SubjectActivity extends ProductActivity {

    @Override
    public boolean shouldInit(Bundle bundle) {
        // The title is set before super.shouldInit runs, whatever that call returns.
        setTitle("专题");
        return super.shouldInit(bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setType(int type) {
        super.setType(type);
    }

    @Override
    public void loadData() {
        // Type 32 is applied on every loadData call, replacing any type set earlier, just before
        // the parent loads.
        setType(32);
        super.loadData();
    }

    @Override
    public void setTotalCount(int count) {
        super.setTotalCount(count);
    }

    @Override
    public void setTitle(String txt) {
        super.setTitle(txt);
    }

    @Override
    protected int getTotalCount() {
        return super.getTotalCount();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDataLoaded(final int type, Object object) {
        super.onDataLoaded(type, object);
    }

    @Override
    public void onLoadError(int requestType, int errorType) {
        super.onLoadError(requestType, errorType);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        super.onItemClick(parent, view, pos, id);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
