/*
 * Loads the device's phone contacts on a background task, cleans up each number, gives it a
 * one-letter index header and shows them in a list that can be filtered and indexed with the
 * sidebar. The contacts end up in the shared static list Constants.phoneModels, which backs the
 * adapter: initData clears it, GetPhoneDetitles reads the contacts off the UI thread, and its
 * onPostExecute appends them. A string built from the numbers is compared with the copy saved in
 * preferences. When that string is set, the comma-joined numbers are sent to the server through
 * GetPhoneList. Tapping a row either invites its number or sends a chat contact request to its
 * code, depending on the row's status.
 */
package com.zalmedor.XINSHOW.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.HanziToPinyin;
import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.adatper.PhoneContactAdapter;
import com.zalmedor.XINSHOW.db.PhoneManager;
import com.zalmedor.XINSHOW.model.PhoneModel;
import com.zalmedor.XINSHOW.net.manager.UserInfoManager;
import com.zalmedor.XINSHOW.net.model.BaseNetResponse;
import com.zalmedor.XINSHOW.net.model.NetListResponse;
import com.zalmedor.XINSHOW.utils.StringUtil;
import com.zalmedor.XINSHOW.utils.ToastUtils;
import com.zalmedor.XINSHOW.widget.Sidebar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PhoneFriendActivity extends BaseActivity {
    private Context mContext;
    private ListView listView;
    private PhoneContactAdapter adapter;
    EditText query;
    private Sidebar sidebar;
    private PhoneManager phoneManager;
    private SharedPreferences sp;
    private boolean ischanged = false;
    /**
     * Contacts read by getPhone on the background thread; they are copied into
     * Constants.phoneModels only later, on the UI thread.
     */
    private List<PhoneModel> phoneModels2 = new ArrayList<>();
	private List<PhoneModel> phoneModels = new ArrayList<>();
	private TextView title;
	private ImageView back;
    // 联系人的ID索引值
	  private static final int PHONES_CONTACT_ID_INDEX = 3;
	  // 联系人的大头贴ID索引值
	  private static final int PHONES_PHOTO_ID_INDEX = 2;
	  // 联系人名称
	  private static final int PHONES_DISPLAY_NAME_INDEX = 0;
	  // 电话号码
	  private static final int PHONES_NUMBER_INDEX = 1;
    private InputMethodManager inputMethodManager;
    String id=null;
    /**
     * Grows in getPhone by one number plus "#" per contact added, and is compared in
     * GetPhoneDetitles with the value saved under key "version" in preferences file "sd", to tell
     * whether the contacts changed since the last visit.
     */
    String version = null;
	private boolean hidden;
    // 手机通讯录信息获取字段
	  private static final String[] PHONES_PROJECTION = new String[] {
	      Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID,Phone.CONTACT_ID,Phone.DATA_VERSION };
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.phonefriendactivity);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mContext = this;
        initView();
        initData();

    }

    private void initView() {
    	sp = this.getSharedPreferences("sd", Context.MODE_PRIVATE);
    	phoneManager = new PhoneManager(mContext);
    	// The dialog opened here is closed in GetPhoneDetitles when nothing was read or the saved
    	// version matches, otherwise in GetPhoneList once a response arrives.
    	showProgressDialog("加载中..", mContext, null, true);
    	inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    	
    	title = (TextView) findViewById(R.id.title);
    	back = (ImageView) findViewById(R.id.back_img);
    	title.setText("添加手机联系人");
    	back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
    	listView = (ListView) findViewById(R.id.list);
        // The adapter wraps the shared static list itself, so entries appended to it later show up
        // after notifyDataSetChanged without making a new adapter.
        adapter = new PhoneContactAdapter(mContext, R.layout.item_phonefriend,Constants.phoneModels);
        sidebar = (Sidebar) findViewById(R.id.sidebar);
        sidebar.setListView(listView);
        listView.setAdapter(adapter);

        query = (EditText) findViewById(R.id.query);
        query.setHint(R.string.search);
        query.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke runs the adapter's filter on the current text, so clearing the
                // box passes an empty sequence to the filter.
                adapter.getFilter().filter(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// Status "1", which getPhone gives every local contact, sends an invite for the
            	// phone number; status "2" sends a friend request to the row's code; any other
            	// status does nothing.
            	if(adapter.getItem(position).getStatues().equals("1")) {// 邀请
            		new addPhoneuser(adapter.getItem(position).getPhone()).execute();
            	}else if(adapter.getItem(position).getStatues().equals("2")){// 发送好友请求
            		final String code = adapter.getItem(position).getCode();
            		new AsyncTask<Void, Void, Boolean>() {
            			@Override
            			protected Boolean doInBackground(Void... params) {
            				try {
            					// Runs off the UI thread because the contact manager call blocks;
            					// a HyphenateException is turned into false so the toast below can
            					// report failure.
            					EMClient.getInstance().contactManager().addContact(code, null);
            					return true;
            				} catch (HyphenateException e) {
            					e.printStackTrace();
            					return false;
            				}
            			}

            			@Override
            			protected void onPostExecute(Boolean result) {
            				ToastUtils.show(mContext, result ? "发送请求成功" : "发送请求失败");
            				// The screen closes after the toast whether the request succeeded or
            				// not.
            				finish();
            			}
            		}.execute();
            	}  
            }

        });
      
    }
    
	private void initData() {
		 // Clearing first matters because the list is static and outlives this activity; without
		 // it, contacts from an earlier visit would be listed twice when GetPhoneDetitles appends
		 // the new ones.
		 Constants.phoneModels.clear();
		 new GetPhoneDetitles().execute();
	    }

		@Override
		public void onResume() {
			super.onResume();
		}

		private void getPhone() {
			ContentResolver resolver = mContext.getContentResolver();
			// 得到手机通讯录联系人信息
			Cursor phoneCursor = resolver.query(Phone.CONTENT_URI,PHONES_PROJECTION, null, null,null);
			if(phoneCursor != null){
				while(phoneCursor.moveToNext()){
					// 得到手机号码
					String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
					// 当手机号码为空的或者为空字段 跳过当前循环
					if (TextUtils.isEmpty(phoneNumber))
					continue;
				// 得到联系人名称
					String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
					PhoneModel phoneModel = new PhoneModel();
					// Only numbers longer than 11 characters are touched. "+86 123-4567-8901"
					// loses the prefix, spaces and dashes and becomes "12345678901". Without the
					// prefix, dashes are removed if there are any, otherwise spaces, so "123
					// 4567-8901" keeps its space.
					if(phoneNumber.length()>11) {
						if(phoneNumber.startsWith("+86")){// 去掉 +86 前缀以及号码中的空格和横线
							phoneNumber = phoneNumber.replace("+86", "");
							phoneNumber = phoneNumber.replace(" ", "");
							phoneNumber = phoneNumber.replace("-", "");
						}else {
							 if(phoneNumber.indexOf("-")!=-1) {
								 phoneNumber = phoneNumber.replaceAll("-", "");
							 }else if(phoneNumber.indexOf(" ")!=-1){
								 phoneNumber = phoneNumber.replaceAll(" ", "");
							 }
						}
					}
					phoneModel.setPhone(phoneNumber);
					phoneModel.setName(contactName);
					phoneModel.setStatues("1");
					setUserHearder(phoneModel);
				   phoneModels.add(phoneModel);
				   // Reads column 1 again, so the version string holds each number as stored,
				   // before the clean-up above.
				   version +=phoneCursor.getString(1)+"#";
				}
				phoneCursor.close();
			}
		             
		}
	   /**
	    * Sets the sidebar index letter. Names starting with a digit, names that are empty, and
	    * names whose first character's pinyin does not start with a to z get "#". Otherwise the
	    * first pinyin letter is used in upper case, so a name whose first character reads as
	    * "zhang" gets "Z".
	    */
	   protected void setUserHearder(PhoneModel user) {
	       String headerName = user.getName();
	        if (StringUtil.isNotEmpty(headerName)) {
	        	 headerName = headerName.trim();
	       	     if (Character.isDigit(headerName.charAt(0))) {
					user.setHeader("#");
	       	     }else {
	                 user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1).toUpperCase());
	                 char header = user.getHeader().toLowerCase().charAt(0);
	                 if (header < 'a' || header > 'z') {
	                     user.setHeader("#");
	                 }
	       	     }
	        } else {
	            user.setHeader("#");
	        }
	   }

    /**
     * Does nothing while the window's soft input mode is still the hidden state set in onCreate,
     * or when no view has focus.
     */
    void hideSoftKeyboard() {
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow((getCurrentFocus().getWindowToken()),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    /**
     * Sends the comma-joined phone numbers to the server. A null or failed response closes the
     * screen. A successful one refreshes the adapter. The progress dialog is only closed here when
     * some response came back.
     */
    class GetPhoneList extends AsyncTask<Void,Void,NetListResponse<PhoneModel>>{
		String ids;

		public GetPhoneList(String ids) {
			super();
			this.ids = ids;
		}

		@Override
		protected NetListResponse<PhoneModel> doInBackground(Void... arg0) {
			NetListResponse<PhoneModel> netListResponse = null;
			try {
				netListResponse = new UserInfoManager().getphonelist(ids);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return netListResponse;
		}

		@Override
		protected void onPostExecute(NetListResponse<PhoneModel> result) {
			if(result!=null) {
			   closeProgressDialog();
				if(result.isSuccess()) {
					adapter.notifyDataSetChanged();
				}else {
					finish();
				}
			}else {
				finish();
			}
			super.onPostExecute(result);
		}
    	
    }
	@Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * 返回
     *
     * @param view
     */
    public void back(View view) {
        finish();
    }
    /**
     * Posts an invite for one phone number with type "2" and reports the outcome in a toast; an
     * exception in the call gives a null result, which counts as failure.
     */
    class addPhoneuser extends AsyncTask<Void,Void,BaseNetResponse>{
		String phone;
		public addPhoneuser(String phone) {
			super();
			this.phone = phone;
		}

		@Override
		protected BaseNetResponse doInBackground(Void... arg0) {
			BaseNetResponse baseNetResponse = null;
			try {
				baseNetResponse = new UserInfoManager().addPhoneusers(phone,"2");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return baseNetResponse;
		}

		@Override
		protected void onPostExecute(BaseNetResponse result) {
			if(result!=null&&result.isSuccess()) {
				ToastUtils.show(mContext, "邀请成功");
			}else {
				ToastUtils.show(mContext, "邀请失败");
			}
			super.onPostExecute(result);
		}
    	
    }
    /**
     * Reads contacts in doInBackground, which always returns null, so onPostExecute depends only
     * on the fields that getPhone filled.
     */
    class GetPhoneDetitles extends AsyncTask<Void,Void,BaseNetResponse>{

		@Override
		protected BaseNetResponse doInBackground(Void... arg0) {
			getPhone();
			return null;
		}

		@Override
		protected void onPostExecute(BaseNetResponse result) {
			super.onPostExecute(result);
			// Appending here rather than in getPhone keeps every change to the adapter's list on
			// the UI thread.
			Constants.phoneModels.addAll(phoneModels);
			// version only stops being null once a contact is added, so past this check the list
			// holds at least one entry and the buffers below end in a comma that substring cuts
			// off.
			if(StringUtil.isNotEmpty(version)) {
				// A changed version is saved, and the list is sent to the server unsorted while
				// the dialog stays open; an unchanged one is sorted by header, shown at once, sent
				// to the server as well, and the dialog is closed right away.
				if(!version.equals(sp.getString("version", ""))) {
		            SharedPreferences.Editor editor = sp.edit();
		            editor.putString("version", version);
		            editor.commit();
					ischanged = true;
					StringBuffer sb = new StringBuffer();
			for (int i = 0; i < Constants.phoneModels.size(); i++) {
				sb.append(Constants.phoneModels.get(i).getPhone()+",");
			}
			new GetPhoneList(sb.substring(0, sb.length()-1).toString()).execute();
		}else {
			ischanged=false;
			      // Headers are single letters or "#", so sorting by string order puts "#" before
			      // "A" through "Z".
			      Collections.sort(Constants.phoneModels, new Comparator<PhoneModel>() {
				    @Override
				    public int compare(PhoneModel lhs, PhoneModel rhs) {
				       return lhs.getHeader().compareTo(rhs.getHeader());
				    }
				  });
			adapter.notifyDataSetChanged();
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < Constants.phoneModels.size(); i++) {
				sb.append(Constants.phoneModels.get(i).getPhone()+",");
			}
			new GetPhoneList(sb.substring(0, sb.length()-1).toString()).execute();
			closeProgressDialog();
		}
			}else {
				closeProgressDialog();
			}
		 
		}
    	
    }
}
