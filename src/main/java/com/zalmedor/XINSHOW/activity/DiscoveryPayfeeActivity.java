/*
 * Runs a fee payment screen. On creation it fetches the user's party list to fill in the branch
 * name, and watchers copy the amount and the begin and end times into string fields as they
 * change. The pay button checks those fields, requests a fee id and opens a dialog to choose a
 * payment method. Choosing WeChat fetches prepay parameters from the server and sends a PayReq
 * through the registered IWXAPI. The Alipay path builds and RSA-signs an order string from server
 * fields, pays on a worker thread, and hands the result to mHandler on the main thread.
 */
package com.zalmedor.XINSHOW.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.adatper.CommonAdapter;
import com.zalmedor.XINSHOW.adatper.ViewHolder;
import com.zalmedor.XINSHOW.model.DiscoveryPayfeeModel;
import com.zalmedor.XINSHOW.model.PartyModel;
import com.zalmedor.XINSHOW.model.PayModel;
import com.zalmedor.XINSHOW.net.manager.DiscoveryPayfeeManager;
import com.zalmedor.XINSHOW.net.manager.PartyManager;
import com.zalmedor.XINSHOW.net.model.BaseNetResponse;
import com.zalmedor.XINSHOW.net.model.NetListResponse;
import com.zalmedor.XINSHOW.utils.PayResult;
import com.zalmedor.XINSHOW.utils.SignUtils;
import com.zalmedor.XINSHOW.utils.StringUtil;
import com.zalmedor.XINSHOW.utils.ToastUtils;
import com.zalmedor.XINSHOW.widget.DateTimePickUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DiscoveryPayfeeActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * The payment-choice dialog most recently shown. Each opening replaces it, and the close and
	 * choice handlers dismiss whatever instance this field holds when they are clicked.
	 */
	private MixedDialog mixedDialog;
	
	private Context context;
	private ImageView back;
	private TextView title,details,mFinsh,payer_name,barnch_name,begin_time,end_time;
	
	private Button payfee;
	private EditText party_money;
	private RelativeLayout begintime,endtime;
	
	private DatePicker date_picker1;
	private TimePicker time_picker1;
	
	private PullToRefreshListView list;
	
	private int pageNum = 1;
	/**
	 * Read by GetPayfeeListTask: when true, the fetched page replaces the current rows instead of
	 * being appended to them.
	 */
	private boolean isDown = true; 
	private PullToRefreshBase.Mode CurrentMode;
	/**
	 * Rows for the record list. GetPayfeeListTask clears and refills this same list in place, then
	 * calls notifyDataSetChanged on the adapter built from it.
	 */
	private List<DiscoveryPayfeeModel> models = new ArrayList<DiscoveryPayfeeModel>();
	private DiscoveryPayfeeModel payfeeModel = new DiscoveryPayfeeModel();
	private CommonAdapter<DiscoveryPayfeeModel> adapter;
	
	/**
	 * An empty string means "not yet known". The pay button rejects the payment while this or any
	 * of the three fields below is empty.
	 */
	private String barnchName = "";
	private String startTime = "";
	private String endTime = "";
	private String amount = "";
	/**
	 * Fee id used by both payment tasks. It is set either by getFeeIdTask on success or by a list
	 * row's pay button, and it is read on a background thread when a payment task runs.
	 */
	private String mPayfeeid;
	/**
	 * "1" selects the Alipay branch and "2" the WeChat branch. Each payment task's onPostExecute
	 * acts only when this matches its own mode.
	 */
	private String mPayfeeMode;
	private String mBarnchName;
	
	/**
	 * Four-digit year of the current time, sent with every getFeeIdTask request.
	 */
	private String feeYear;
	
	private List<PartyModel> partyModels = new ArrayList<PartyModel>();
	
	private IWXAPI api;

	private PayModel weiXinPay = new PayModel();
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discovery_payfee_activity);
		// Closed by closeProgressDialog in partyListTask.onPostExecute, whether the request
		// succeeds or fails.
		showProgressDialog("加载中...", mContext, null, true);
		initView();
		initData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void initView() {
		// Registration must happen before wxpayfeeTask calls api.sendReq. The app id given here
		// has to equal the appId that wxpayfeeTask puts into the PayReq.
		api = WXAPIFactory.createWXAPI(this, null);
		api.registerApp("YOUR_WECHAT_APP_ID");
		
		title = (TextView) findViewById(R.id.title);
		details = (TextView) findViewById(R.id.detils);
		details.setVisibility(View.VISIBLE);
		back = (ImageView) findViewById(R.id.back_img);
		
		View view = LayoutInflater.from(mContext).inflate(R.layout.finshed, null);
		mFinsh =(TextView) view.findViewById(R.id.finsh);
		
		barnch_name = (TextView) findViewById(R.id.tv_branch_name);
		payer_name = (TextView) findViewById(R.id.tv_payer_name);
		
		begintime = (RelativeLayout) findViewById(R.id.rl_begin_time);
		begin_time = (TextView) findViewById(R.id.tv_begin_time);
		
		endtime = (RelativeLayout) findViewById(R.id.rl_end_time);
		end_time = (TextView) findViewById(R.id.tv_end_time);
		
		party_money = (EditText) findViewById(R.id.tv_party_money);
		
		payfee = (Button) findViewById(R.id.pay_fee_btn);
		
		
		date_picker1 = (DatePicker)findViewById(R.id.date_picker); 
		time_picker1 = (TimePicker)findViewById(R.id.time_picker); 
		
		// The watchers cache each view's text in a string field, so onClick and the tasks read
		// those fields instead of the views.
		party_money.addTextChangedListener(moneyTextWatcher);
		begin_time.addTextChangedListener(beginTimeTextWatcher);
		end_time.addTextChangedListener(endTimeTextWatcher);
	}
	
	private void initData() {
		// Runs asynchronously. barnchName stays empty until this task succeeds with at least one
		// party, so the pay button refuses to pay until then.
		new partyListTask().execute();
		
		title.setText("缴党费");
		details.setText("缴费记录");
		details.setTextSize(16);
		
		details.setOnClickListener(this);
		back.setOnClickListener(this);
		begintime.setOnClickListener(this);
		endtime.setOnClickListener(this);
		payfee.setOnClickListener(this);
		
		payer_name.setText(Constants.userInfo.getTruename());
	
		SimpleDateFormat sdf =   new SimpleDateFormat( "yyyy-MM-dd HH:mm" );       
		Date curDate =  new Date(System.currentTimeMillis());//获取当前时间       
		// The pattern puts the year first, so the first four characters of the formatted text are
		// the year. The rest of the date and time is discarded on the next line.
		feeYear = sdf.format(curDate);  
		feeYear = feeYear.substring(0, 4);
	
	}
	
	TextWatcher moneyTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void afterTextChanged(Editable s) {
            // Stored as raw text with no numeric check. getFeeIdTask sends it to the server
            // unchanged.
            amount = s.toString();
        }
    };
	TextWatcher beginTimeTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void afterTextChanged(Editable s) {
            // Keeps only the first seven characters of the text written into begin_time. That text
            // must be at least seven characters long, since substring(0, 7) throws otherwise.
            startTime = s.toString().substring(0, 7);
        }
    };
	TextWatcher endTimeTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void afterTextChanged(Editable s) {
            // Same seven-character cut as startTime, applied to the text of end_time.
            endTime = s.toString().substring(0, 7);
        }
    };
	/**
	 * Builds the adapter for the record rows. Each row's pay button binds that row's fee id and
	 * opens a dialog in which both payment methods start a payment task.
	 */
	private void setAdapter() {
		adapter = new CommonAdapter<DiscoveryPayfeeModel>(mContext, models, R.layout.discovery_payfee_item) {
			@Override
			public void convert(ViewHolder holder, final DiscoveryPayfeeModel t) {
				holder.setText(R.id.payfee_title, "您"+ t.getfeeTitle() + "的党费￥" + t.getTotalPrice());
				// Keeps the first 11 characters of the creation date, so that string must be at
				// least that long.
				holder.setText(R.id.payfee_time, t.getCreateDate().substring(0, 11));
				holder.getView(R.id.payfee_btn).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Stored before the dialog opens so that whichever payment task the user
						// picks reads this row's id.
						mPayfeeid = t.getfeeId();
						
						//弹出选择支付方式窗口
						View DialogView = LayoutInflater.from(mContext).inflate(R.layout.discovery_payfee_dialog_layout, null);
					
						ImageView closeIV = (ImageView) DialogView.findViewById(R.id.closeIcon);
						closeIV.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mixedDialog.dismiss();
							}
						});

						RelativeLayout zhifubao_layout= (RelativeLayout) DialogView.findViewById(R.id.zhifubao_layout);
						zhifubao_layout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The mode must be set before the task starts, because its
								// onPostExecute checks it.
								mPayfeeMode = "1";
								mixedDialog.dismiss();
								new alipayfeeTask().execute();
								
							}
						});
						
						RelativeLayout weixin_layout= (RelativeLayout) DialogView.findViewById(R.id.weixin_layout);
						weixin_layout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mPayfeeMode = "2";
								mixedDialog.dismiss();
								new wxpayfeeTask().execute();
							}
						});
		
						mixedDialog = new MixedDialog(mContext, DialogView, R.style.dialog);
						// Not cancelable, so the back key leaves it open. Only the close icon or a
						// payment choice dismisses it.
						mixedDialog.setCancelable(false);
						mixedDialog.show();
					}
				});
			}
		};
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_begin_time:
			// A new picker helper is made on every click, bound to the TextView it will write
			// into. Writing into that view then triggers the matching watcher.
			DateTimePickUtil dateTimePickUtil = new DateTimePickUtil(DiscoveryPayfeeActivity.this, null);
			dateTimePickUtil.dateTimePicKDialog(begin_time);
			break;
		case R.id.rl_end_time:
			DateTimePickUtil dateTimePickUtil1 = new DateTimePickUtil(DiscoveryPayfeeActivity.this, null);
			dateTimePickUtil1.dateTimePicKDialog(end_time);
			break;
		case R.id.pay_fee_btn:
			// The checks run in this order and stop at the first empty value. For example, with a
			// branch and an amount but no start time, only the start-time toast is shown.
			if (StringUtil.isEmpty(barnchName)) {
				ToastUtils.show(mContext, "未加入党支部，无法缴费");
			} else if (StringUtil.isEmpty(amount)) {
				ToastUtils.show(mContext, "请输入缴费金额");
			} else if (StringUtil.isEmpty(startTime)) {
				ToastUtils.show(mContext, "请选择开始时间");
			} else if (StringUtil.isEmpty(endTime)) {
				ToastUtils.show(mContext, "请选择结束时间");
			} else {
				// The task runs in the background while the dialog opens at once. mPayfeeid
				// changes only when the task's onPostExecute runs, and wxpayfeeTask reads whatever
				// value it holds at that moment.
				new getFeeIdTask().execute();
				showPayDialog();
			}
			break;
		case R.id.back_img:
			finish();
			break;
		case R.id.detils:
			startActivity(new Intent(mContext, DiscoveryPayfeeRecordActivity.class));
			break;
		default:
			break;
		}
	}
	
	/**
	 * Unlike the row dialog, the Alipay option here only shows a toast and leaves the dialog open.
	 * Only the WeChat option dismisses it and starts a payment.
	 */
	private void showPayDialog() {
		//弹出选择支付方式窗口
		View DialogView = LayoutInflater.from(mContext).inflate(R.layout.discovery_payfee_dialog_layout, null);
	
		ImageView closeIV = (ImageView) DialogView.findViewById(R.id.closeIcon);
		closeIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mixedDialog.dismiss();
			}
		});

		RelativeLayout zhifubao_layout= (RelativeLayout) DialogView.findViewById(R.id.zhifubao_layout);
		zhifubao_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastUtils.show(mContext, "支付宝支付功能暂未开通，请使用微信支付");
			}
		});
		
		RelativeLayout weixin_layout= (RelativeLayout) DialogView.findViewById(R.id.weixin_layout);
		weixin_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPayfeeMode = "2";
				mixedDialog.dismiss();
				new wxpayfeeTask().execute();
			}
		});

		mixedDialog = new MixedDialog(mContext, DialogView, R.style.dialog);
		mixedDialog.setCancelable(false);
		mixedDialog.show();
	}
	/**
	 * Dialog that takes a theme style and sets the given view as its content at construction.
	 */
	class MixedDialog extends Dialog{

		public MixedDialog(Context context, View layout, int style) {
			super(context, style);
			setContentView(layout);
		}
	}
	/**
	 * Loads payment records into models. With fewer than 10 rows in total, only pull-from-start
	 * refresh is enabled; with 10 or more, both directions are. For example, 7 rows gives
	 * PULL_FROM_START.
	 */
	class GetPayfeeListTask extends
			AsyncTask<Void, Void, NetListResponse<DiscoveryPayfeeModel>> {

		@Override
		protected NetListResponse<DiscoveryPayfeeModel> doInBackground(Void... params) {
			NetListResponse<DiscoveryPayfeeModel> response = null;
			try {
				DiscoveryPayfeeManager payfeeManager = new DiscoveryPayfeeManager();
				response = payfeeManager.payfeeList("2", "0", "0");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(NetListResponse<DiscoveryPayfeeModel> result) {
			closeProgressDialog();
			if (result != null) {
				if (result.isSuccess()) {
					List<DiscoveryPayfeeModel> list = result.getList();
					if (isDown) {
						models.clear();
					}
					models.addAll(list);
					adapter.notifyDataSetChanged();
					DiscoveryPayfeeActivity.this.list.onRefreshComplete();
					if (models.size() < 10) {
						DiscoveryPayfeeActivity.this.list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						DiscoveryPayfeeActivity.this.list.setMode(PullToRefreshBase.Mode.BOTH);
					}
				} else {
					ToastUtils.show(mContext, result.getCause());
				}
			}
			super.onPostExecute(result);
		}
	}
	/**
	 * Sends feeYear, startTime, endTime and amount to obtain a fee record. On success it replaces
	 * payfeeModel and mPayfeeid. On failure or null it changes nothing and shows no message.
	 */
	class getFeeIdTask extends AsyncTask<Void, Void, BaseNetResponse> {

		@Override
		protected BaseNetResponse doInBackground(Void... params) {
			BaseNetResponse response = null;
			try {
				DiscoveryPayfeeManager payfeeManager = new DiscoveryPayfeeManager();
				response = payfeeManager.getfeeid(feeYear, startTime, endTime, amount);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(BaseNetResponse result) {
			if (result != null) {
				if (result.isSuccess()) {
					// The generic commobj is cast to DiscoveryPayfeeModel; this call expects the
					// server to return that type.
					payfeeModel = (DiscoveryPayfeeModel) result.getCommobj();
					mPayfeeid = payfeeModel.getfeeId();
				}
			}
		}
	}
	/**
	 * Fetches the user's parties with status "1" and shows the first party's name as the branch. A
	 * failure shows the server's cause as a toast.
	 */
	class partyListTask extends
	AsyncTask<Void, Void, NetListResponse<PartyModel>> {

		@Override
		protected NetListResponse<PartyModel> doInBackground(Void... params) {
			NetListResponse<PartyModel> resp = null;
			try {
				PartyManager partyManager = new PartyManager();
				//判断是否有党组织
				String status = "1";
				resp = partyManager.partyList(
						Constants.userInfo.getUserId(), "0", "0", status);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resp;
		}

		@Override
		protected void onPostExecute(NetListResponse<PartyModel> result) {
			closeProgressDialog();
			if (result != null) {
				if (result.isSuccess()) {
					// Appends rather than replaces, so repeated runs add to the list. Only index 0
					// is shown either way.
					partyModels.addAll(result.getList());
					
					if( partyModels != null && partyModels.size() > 0 ) {
						barnch_name.setText(partyModels.get(0).getPartyName());
						// Read back from the view, so barnchName always matches the displayed
						// text.
						barnchName = barnch_name.getText().toString();
					}
					
				} else {
					ToastUtils.show(mContext, result.getCause());
				}
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Requests Alipay order data for mPayfeeid. The response string fields map as follows: 5 is
	 * the notify URL, 4 the signing key, 3 both subject and body, 2 the price, and 1 the order id.
	 */
	class alipayfeeTask extends AsyncTask<Void, Void, BaseNetResponse> {

		@Override
		protected BaseNetResponse doInBackground(Void... params) {
			BaseNetResponse response = null;
			try {
				DiscoveryPayfeeManager payfeeManager = new DiscoveryPayfeeManager();
				response = payfeeManager.alipayfee("2", mPayfeeid, "1");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(BaseNetResponse result) {
			closeProgressDialog();
			if (result != null) {
				if (result.isSuccess()) {
					String orderInfo = "";
					
					// These two must be stored before getOrderInfo and sign run, since both read
					// these fields. RSA_PRIVATE is static, so this assignment applies to every
					// instance.
					notify_url = result.getCommstr5() ;
					RSA_PRIVATE = result.getCommstr4() ;
					
					
					if (mPayfeeMode.equals("1")) {
						orderInfo = getOrderInfo(result.getCommstr3(), result.getCommstr3(),
								result.getCommstr2(), result.getCommstr1());
						String sign = sign(orderInfo);
						try {
							// 仅需对sign 做URL编码
							sign = URLEncoder.encode(sign, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						// 完整的符合支付宝参数规范的订单信息
						final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
								+ getSignType();

						Runnable payRunnable = new Runnable() {

							@Override
							public void run() {
								// 构造PayTask 对象
								PayTask alipay = new PayTask(DiscoveryPayfeeActivity.this);
								// 调用支付接口，获取支付结果
								String result = alipay.pay(payInfo);

								// The result string goes back to the main thread through mHandler
								// under SDK_PAY_FLAG, where it is parsed and shown.
								Message msg = new Message();
								msg.what = SDK_PAY_FLAG;
								msg.obj = result;
								mHandler.sendMessage(msg);
							}
						};

						// 必须异步调用
						Thread payThread = new Thread(payRunnable);
						payThread.start();
						
					}
				} else {
					ToastUtils.show(mContext, result.getCause());
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Requests WeChat prepay parameters for mPayfeeid. When mode is "2", it copies them into a
	 * PayReq and hands that to the WeChat API.
	 */
	class wxpayfeeTask extends AsyncTask<Void, Void, BaseNetResponse> {

		@Override
		protected BaseNetResponse doInBackground(Void... params) {
			BaseNetResponse response = null;
			try {
				DiscoveryPayfeeManager payfeeManager = new DiscoveryPayfeeManager();
				response = payfeeManager.wxpayfee("2", mPayfeeid, "1");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(BaseNetResponse result) {
			closeProgressDialog();
			if (result != null) {
				if (result.isSuccess()) {
					if (mPayfeeMode.equals("2")) {
						// commobj is cast to PayModel; this call expects the server to return that
						// type.
						weiXinPay = (PayModel) result.getCommobj();
						
						Toast.makeText(mContext, "获取订单中...", Toast.LENGTH_SHORT)
								.show();
						PayReq req = new PayReq();
						// Must equal the id registered in initView.
						req.appId = "YOUR_WECHAT_APP_ID";
						req.partnerId = weiXinPay.getPartnerid();
						req.prepayId = weiXinPay.getPrepayid();
						req.nonceStr = weiXinPay.getNoncestr();
						req.timeStamp = weiXinPay.getTimestamp();
						req.packageValue = weiXinPay.getPackages();
						req.sign = weiXinPay.getSign();
						req.extData = "app data"; // optional
						Toast.makeText(mContext, "正常调起支付", Toast.LENGTH_SHORT).show();

						// 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
						api.sendReq(req);
					}
				} else {
					ToastUtils.show(mContext, result.getCause());
				}
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	
	
	public static String PARTNER = "YOUR_ALIPAY_PARTNER_ID";
	public static final String RSA_PUBLIC = "";
	public static String SELLER = "pay@merchant.example";
	public static String RSA_PRIVATE = "";

	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;

	private String notify_url;

	/**
	 * Builds the order as key="value" pairs joined by '&' in a fixed order: partner, seller_id,
	 * out_trade_no, subject, body, total_fee, notify_url, then the constant service fields. Values
	 * are inserted without escaping, so a value containing '"' or '&' would change the string.
	 * notify_url is read from the instance field and must already be set.
	 */
	public String getOrderInfo(String subject, String body, String price,
			String orderId) {

		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + PARTNER + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + SELLER + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + orderId + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + notify_url + "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间
		orderInfo += "&it_b_pay=\"30m\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
		orderInfo += "&return_url=\"m.alipay.com\"";

		return orderInfo;
	}

	/**
	 * Signs with the current static RSA_PRIVATE, so it gives the intended signature only after
	 * alipayfeeTask has stored the server-provided key.
	 */
	public String sign(String content) {
		return SignUtils.sign(content, RSA_PRIVATE);
	}

	public String getSignType() {
		return "sign_type=\"RSA\"";
	}
	
	/**
	 * Created as a field during construction on the main thread, so handleMessage runs there and
	 * may show toasts. It receives Alipay results that the pay thread posts.
	 */
	private Handler mHandler = new Handler(){
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// PayResult parses the raw result string returned by PayTask.pay. Only
				// resultStatus decides which toast is shown.
				PayResult payResult = new PayResult((String) msg.obj);
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {

					ToastUtils.show(mContext, "充值成功");
				} else {
					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(DiscoveryPayfeeActivity.this, "支付结果确认中", Toast.LENGTH_SHORT)
								.show();

					} else {
						// 其他值判断为支付失败
						Toast.makeText(DiscoveryPayfeeActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				// Shows msg.obj as text after a fixed prefix.
				Toast.makeText(DiscoveryPayfeeActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT)
						.show();
				break;
			}
			default:
				break;
			}
		};
	};
}
