/*
 * Lets the user pick one of four font sizes, stored as an index from 0 to 3 under "fontSize" in
 * the "session" preferences. setListData marks the saved entry and seeds firstClick. Each tap
 * moves the mark and updates firstClick. Saving and returning the choice to the opener as "size"
 * with RESULT_OK both happen in the up-arrow handler.
 */
package com.pelvolix.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.pelvolix.R;
import com.pelvolix.adapter.List_Option_font_Adapter;
import com.pelvolix.entity.Option;

import java.util.ArrayList;

public class Option_FontActivity extends SherlockActivity {
	private ListView mListView;
	private ArrayList<Option> listData = null;
	private List_Option_font_Adapter adapter;
	/**
	 * Index of the currently marked row. It stays 0 when the saved value is outside 0 to 3, in
	 * which case no row starts marked.
	 */
	private int firstClick = 0;
	private int changClick = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_option_font);
		//Actionbar定义
		ActionBar actionBar=getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("字体设置");
		actionBar.setDisplayShowHomeEnabled(false);
		findUIID();
		setListData();
		initView();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		 switch (item.getItemId()) {
		 case android.R.id.home:
			 SharedPreferences shared=getSharedPreferences("session", MODE_PRIVATE);
			 SharedPreferences.Editor editor = shared.edit();
			 // commit writes synchronously before finish, so later reads of "fontSize" see the new
			 // index.
			 editor.putInt("fontSize", firstClick);
			 editor.commit();
			 
			    Bundle bundle = new Bundle();
			    bundle.putInt("size", firstClick);
			    //设置结果并携带数据
			    Intent intent=new Intent();
			    intent.putExtras(bundle); 
			    setResult(RESULT_OK, intent);
			    finish();
		        return true;
		    default:
		        return super.onOptionsItemSelected(item);
		    }
	}
	private void findUIID() {
		mListView = (ListView) findViewById(R.id.option_font_listView);
	}

	private void initView() {
		adapter = new List_Option_font_Adapter(listData, this,R.layout.list_option_font_template);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				changRightImage(arg2);
				firstClick=arg2;
			}
		});
	}

	private void setListData() {
		SharedPreferences shared=getSharedPreferences("session", MODE_PRIVATE);
		// The default of 1 matches the default OptionActivity uses for the same key.
		int sharedFontSize=shared.getInt("fontSize", 1);
		listData = new ArrayList<Option>();
		
		Option item1 = new Option();
		item1.setOptionTitile("小号字体");
		item1.setRightImage(false);
		// The sizes 10, 12, 14 and 16 go to the adapter for display. Only the row index is saved.
		item1.setFontSize(10);
		Option item2 = new Option();
		item2.setOptionTitile("中号字体");
		item2.setRightImage(false);
		item2.setFontSize(12);
		Option item3 = new Option();
		item3.setOptionTitile("大号字体");
		item3.setRightImage(false);
		item3.setFontSize(14);
		Option item4 = new Option();
		item4.setOptionTitile("超大号字体");
		item4.setRightImage(false);
		item4.setFontSize(16);
		
		switch(sharedFontSize){
		case 0:
			item1.setRightImage(true);
			firstClick =0;
			break;
		case 1:
			item2.setRightImage(true);
			firstClick =1;
			break;
		case 2:
			item3.setRightImage(true);
			firstClick =2;
			break;
		case 3:
			item4.setRightImage(true);
			firstClick =3;
			break;
		default:
			break;
		}
		listData.add(item1);
		listData.add(item2);
		listData.add(item3);
		listData.add(item4);
	}
	private void changRightImage(int posion)
	{
		changClick = posion;
			// This compares against firstClick, which still holds the old position because
			// onItemClick updates it afterwards. Example: saved 1, tap 3 unmarks row 1 and marks
			// row 3, then firstClick becomes 3. Tapping the marked row just keeps it marked.
			if(firstClick != posion)
		{
			listData.get(firstClick).setRightImage(false);
		}
			listData.get(posion).setRightImage(true);
		adapter.notifyDataSetChanged();
	}

}
