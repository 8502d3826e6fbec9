package com.welvavex.tongyouji.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.welvavex.multi_image_selector.MultiImageSelectorActivity;
import com.welvavex.tongyouji.R;
import com.welvavex.tongyouji.adapter.ChangeCoverAdapter;

import java.util.ArrayList;

public class ChangeCoverActivity extends BaseActivity implements View.OnClickListener {

    private GridView covergv;
    private ChangeCoverAdapter Adapter;
    private ArrayList<String> select_result;
    /**
     * This is static, so it is shared by every instance of this screen and keeps its value after
     * the screen finishes.
     */
    public static String coverImg;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_changevover);
        select_result = getIntent().getStringArrayListExtra("default_list");
        // This assumes the caller passes a non-empty "default_list"; an empty or missing list
        // throws here. The first image is the starting cover.
        coverImg = select_result.get(0);

    }

    @Override
    protected void bindView() {
        setTitle("选择封面", "添加");
        covergv = (GridView) findViewById(R.id.covergv);
        Adapter = new ChangeCoverAdapter(ChangeCoverActivity.this, select_result);
        covergv.setAdapter(Adapter);
    }

    @Override
    protected void setOnClick() {
        tv_back.setOnClickListener(ChangeCoverActivity.this);
        tv_menu.setOnClickListener(ChangeCoverActivity.this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_text:
                Intent coverIntent = new Intent(ChangeCoverActivity.this,
                        EditTravelsActivity.class);
                coverIntent.putExtra("cover", coverImg);
                // Back always returns the current cover with code 0x110, even when it was not
                // changed.
                ChangeCoverActivity.this.setResult(0x110, coverIntent);
                finish();
                break;
            case R.id.menu_tv:
                Intent addPhoto=new Intent(ChangeCoverActivity.this,MultiImageSelectorActivity.class);
                addPhoto.putExtra("select_count_mode", 0);
                addPhoto.putExtra("show_camera", false);
                // This request code is matched in onActivityResult below.
                startActivityForResult(addPhoto, 0x110);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick replaces the cover and closes the screen. A cancelled pick leaves
        // the screen open.
        if (requestCode == 0x110 && resultCode == Activity.RESULT_OK){
            coverImg=data.getStringExtra("cover");
            //传回修改后的封面图片名称
            Intent coverIntent = new Intent(ChangeCoverActivity.this,
                    EditTravelsActivity.class);
            coverIntent.putExtra("cover", coverImg);
            ChangeCoverActivity.this.setResult(0x110, coverIntent);
            finish();
        }
    }
}
