/*
 * Shows a menu of six category buttons plus a back image. Each button opens PoliticalActivity with
 * two extras: the category's display name as "name" and its category id as the string "id". The
 * back image only finishes this activity. All clicks go through one onClick switch.
 */
package com.dortania.neimeng.neimeng.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dortania.neimeng.neimeng.R;

public class AllcategoryActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back;
    private Button polical,party,econmic,management,doubleclass,ability;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaseActivity.onCreate has already set the portrait orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // This replaces the activity_base layout that BaseActivity.onCreate set.
        setContentView(R.layout.activity_allcategory);
        initView();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.allcategory_back);
        polical = (Button) findViewById(R.id.allcategory_polical);
        party = (Button) findViewById(R.id.allcategory_party);
        econmic = (Button) findViewById(R.id.allcategory_econmic);
        management = (Button) findViewById(R.id.allcategory_management);
        doubleclass = (Button) findViewById(R.id.allcategory_double);
        ability = (Button) findViewById(R.id.allcategory_ability);
        back.setOnClickListener(this);
        polical.setOnClickListener(this);
        party.setOnClickListener(this);
        econmic.setOnClickListener(this);
        management.setOnClickListener(this);
        doubleclass.setOnClickListener(this);
        ability.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One intent is built up front and shared by every category case. The back case never uses
        // it.
        Intent intent = new Intent(AllcategoryActivity.this,PoliticalActivity.class);
        switch (v.getId()){
            case R.id.allcategory_back:
                finish();
                break;
            case R.id.allcategory_polical:
                intent.putExtra("name","政治理论");
                intent.putExtra("id","1");
                startActivity(intent);
                break;
            case R.id.allcategory_party:
                intent.putExtra("name","党建时政");
                intent.putExtra("id","2");
                startActivity(intent);
                break;
            case R.id.allcategory_econmic:
                intent.putExtra("name","经济发展");
                intent.putExtra("id","3");
                startActivity(intent);
                break;
            case R.id.allcategory_management:
                intent.putExtra("name","公共管理");
                // The ids don't follow button order: management sends "5" and ability sends "4".
                intent.putExtra("id","5");
                startActivity(intent);
                break;
            case R.id.allcategory_ability:
                intent.putExtra("name","能力建设");
                intent.putExtra("id","4");
                startActivity(intent);
                break;
            case R.id.allcategory_double:
                intent.putExtra("name","双休日讲座");
                intent.putExtra("id","6");
                startActivity(intent);
                break;
        }
    }

    /**
     * This only calls super; BaseActivity.onDestroy removes the instance from activityList.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
