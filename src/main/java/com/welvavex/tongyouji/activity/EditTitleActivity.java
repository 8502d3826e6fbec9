package com.welvavex.tongyouji.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.welvavex.tongyouji.R;
import com.welvavex.tongyouji.views.AlertDialog;

public class EditTitleActivity extends BaseActivity implements View.OnClickListener {
    private EditText travelTitle;
    @Override
    protected void initView() {
        setContentView(R.layout.activity_edittitle);
        travelTitle=(EditText)findViewById(R.id.travel_title);
        // The editor is prefilled with the incoming title, and the cursor is placed after its last
        // character.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("title"))){
            travelTitle.setText(getIntent().getStringExtra("title"));
            travelTitle.setSelection(getIntent().getStringExtra("title").length());
        }
    }

    @Override
    protected void bindView() {
        setTitle("修改标题", "完成");
    }

    @Override
    protected void setOnClick() {
        menu.setOnClickListener(EditTitleActivity.this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.menu_ll:
                String edittitle=travelTitle.getText().toString();
                if(edittitle!=null){
                    // Titles over 50 characters are refused with a dialog, and the screen stays
                    // open. An empty title is still accepted.
                    if(edittitle.length()>50){
                        showDialog("标题字数不能超过50字");
                    }else{
                        Reply(edittitle);
                    }
                }
                break;

        }

    }
    /*
    * 返回标题
    * */
    public void Reply(String text){

        Intent intent=new Intent(EditTitleActivity.this,EditTravelsActivity.class);
        intent.putExtra("title", text);
        // This is the same 0x110 result code the other edit screens return.
        EditTitleActivity.this.setResult(0x110,intent);
        finish();

    }
    /**
     * 设置提示对话框
     */
    public void showDialog(String msg) {
        new AlertDialog(EditTitleActivity.this)
                .builder().setMsg(msg)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();

    }
}
