/*
 * Shows a searchable list of country codes and returns the one the user taps. initView shows a
 * loading dialog and finds the indexed list view, and initData (which uses both) attaches the
 * adapter and click handler, then reads every row of the country table on a worker thread. When
 * the read ends, message 0 reaches the main-thread handler. The handler copies rows with a nonzero
 * hot index into a header list, binds both lists and stops the dialog. A tapped entry is stored in
 * the application under "SortModel" before the activity finishes, so the screen that opened it can
 * read the entry on resume.
 */
package com.altara.genshang.activity.login;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.altara.genshang.MyApplication;
import com.altara.genshang.R;
import com.altara.genshang.adapter.SelectCountryCodeAdapter;
import com.altara.genshang.base.BaseActivity;
import com.altara.genshang.bean.CountryCode;
import com.altara.genshang.view.dialog.LoadingDialog;
import com.altara.genshang.widget.indexablelistview.IndexEntity;
import com.altara.genshang.widget.indexablelistview.IndexHeaderEntity;
import com.altara.genshang.widget.indexablelistview.IndexableStickyListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 描述：选择国家
 */
public class SelectCountryCodeActivioty extends BaseActivity{

	private List<String> keys = new ArrayList<>();
	
	/**
	 * Filled by getDadaFromDB on the worker thread and read by the handler only after that thread
	 * posts message 0; each initData call appends rows to it rather than replacing them.
	 */
	private List<CountryCode> countryCodeList = new ArrayList<>();
	/**
	 * Holds copies of the rows whose hot index is not zero, shown as the list's header section.
	 */
	private List<CountryCode> hotCountryCodeList = new ArrayList<>();
	
	private IndexableStickyListView mIndexableStickyListView;
	private SelectCountryCodeAdapter mAdapter;
	
	private LoadingDialog loadingDialog;
	@Override
	public void initView() {
		setContentView(R.layout.activity_select_country_code);
		loadingDialog = new LoadingDialog();
		loadingDialog.show(false,getFragmentManager());
		initTitleBar();
		mIndexableStickyListView = (IndexableStickyListView)findViewById(R.id.indexListView);
	}

	@Override
	public void initData() {
		
		mAdapter = new SelectCountryCodeAdapter(this);
		mIndexableStickyListView.setAdapter(mAdapter);
		mIndexableStickyListView.setOnItemContentClickListener(new IndexableStickyListView.OnItemContentClickListener() {
			@Override
			public void onItemClick(View v, IndexEntity indexEntity) {
				// The cast holds because the list is bound only from CountryCode lists in the
				// handler below.
				CountryCode countryCode = (CountryCode) indexEntity;
				// The choice goes back through the application-wide parameter store; the opening
				// screen reads and removes "SortModel" in its onResume.
				MyApplication.getInstance().addParam(
						"SortModel", countryCode);
				finish();
			}
		});
		// A new single-thread executor is created on each call, and the query runs off the main
		// thread; the executor is shut down once its one task is queued, so its thread ends after it.
		ExecutorService executor = Executors.newSingleThreadExecutor();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				getDadaFromDB();
				// The UI must not be touched from this worker thread, so only a message is sent
				// and the binding happens in the handler.
				handler.sendEmptyMessage(0);
			}
		});
		executor.shutdown();
	}
	
/**
 * Created during construction on the main thread, so it is tied to the main looper and its
 * callback runs there; any message other than 0 is left unhandled by returning false.
 */
private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 0) {
				// With no rows, binding is skipped but the loading dialog is still stopped below.
				if(countryCodeList!=null && !countryCodeList.isEmpty()){
					//拷贝一份对象
					int size = countryCodeList.size();
					for (int i = 0; i < size; i++) {
						CountryCode countryCode_new = new CountryCode();
						CountryCode countryCode = countryCodeList.get(i);
						countryCode_new.setCountryCN(countryCode.getCountryCN());
						countryCode_new.setId(countryCode.getId());
						countryCode_new.setCountry(countryCode.getCountry());
						countryCode_new.setHotIddex(countryCode.getHotIddex());
						countryCode_new.setCountryCode(countryCode.getCountryCode());
						// A row with hot index 0 appears only in the main list; a row with hot
						// index 3 appears there and, as a copy, in the hot header too.
						if(countryCode_new.getHotIddex() != 0l){
							hotCountryCodeList.add(countryCode_new);
						}
					}
				
					
					
					// The header is always passed to bindDatas; when no row is hot it goes with no
					// title, index or list set.
					IndexHeaderEntity<CountryCode> hotHeader = new IndexHeaderEntity<CountryCode>();
					if(hotCountryCodeList!=null && !hotCountryCodeList.isEmpty()){
						hotHeader.setHeaderTitle("热门国家或地区");
						hotHeader.setIndex("热");
						hotHeader.setHeaderList(hotCountryCodeList);;
					}
					mIndexableStickyListView.bindDatas(countryCodeList,hotHeader);
				}
				
				loadingDialog.stop();
				return true;
			} 
			return false;
		}
	});

	/**
	 * 从数据库取出数据
	 */
	private void getDadaFromDB(){
		SQLiteDatabase database = AssetsDatabaseManager.getManager(this).getDatabase("clientdb.db");
		// Sorting by hotIndex ascending puts rows with lower hot values first, and the hot header
		// keeps that same order.
		String sql = "select * from country ORDER BY hotIndex";
		Cursor cursor = database.rawQuery(sql, null);
		Log.d("gh", cursor.getCount()+"");
		while (cursor.moveToNext()){
			long ID = cursor.getLong(cursor.getColumnIndex("ID"));
			String country = cursor.getString(cursor.getColumnIndex("country"));
			String countryCN = cursor.getString(cursor.getColumnIndex("countryCN"));
			String countryCode = cursor.getString(cursor.getColumnIndex("countryCode"));
			long hotIndex = cursor.getLong(cursor.getColumnIndex("hotIndex"));
			CountryCode countrycode = new CountryCode();
			countrycode.setCountryCN(countryCN);
			countrycode.setId(ID);
			countrycode.setCountry(country);
			countrycode.setHotIddex(hotIndex);
			countrycode.setCountryCode(countryCode);
			countryCodeList.add(countrycode);
		}
		cursor.close();
	}
	
	private void initTitleBar() {
		ImageView bar_logo = (ImageView) findViewById(R.id.bar_logo);
		bar_logo.setImageResource(R.mipmap.btn_back);
		bar_logo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		TextView topStringBar = (TextView) findViewById(R.id.bar_center_title);
		topStringBar.setText("选择国家或地区");
	}
}
