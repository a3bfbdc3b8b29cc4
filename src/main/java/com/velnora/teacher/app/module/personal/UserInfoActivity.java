/*
 * Shows the signed-in user's profile and lets the user change sex, education and province/city
 * through three picker dialogs, while avatar, company, major and intro open other pages. onResume
 * reloads the user from AppContext each time, so edits saved on those pages show on return.
 * Province and city lists come from AppContext's cached city info, or from the server: provinces
 * first, then one request per province, after which the result is cached back. Each picker choice
 * sets its label at once and sends a one-field edit request; on success the field is written into
 * mUserInfo and stored again through AppContext.doLogin. The three pickers and the back key share
 * dismissFlag.
 */
package com.velnora.teacher.app.module.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.velnora.teacher.app.AppContext;
import com.velnora.teacher.app.R;
import com.velnora.teacher.app.http.QinshengApi;
import com.velnora.teacher.app.model.BizResult;
import com.velnora.teacher.app.model.CityInfoModel;
import com.velnora.teacher.app.model.CityModel;
import com.velnora.teacher.app.model.SimpleBackPage;
import com.velnora.teacher.app.model.personal.UserInfo;
import com.velnora.teacher.app.ui.widget.CircleImageView;
import com.velnora.teacher.app.ui.widget.pickerView.ConditionPickerView;
import com.velnora.teacher.app.utils.DialogUtil;
import com.velnora.teacher.app.utils.ToastUtils;
import com.velnora.teacher.app.utils.UIHelper;
import com.wbteam.mayi.base.BaseActivity;
import com.wbteam.mayi.file.cache.Imageloader;
import com.wbteam.mayi.http.JsonResponseCallback;
import com.wbteam.mayi.ioc.annotation.ContentView;
import com.wbteam.mayi.ioc.annotation.OnClick;
import com.wbteam.mayi.ioc.annotation.ViewInject;
import com.wbteam.mayi.pickerView.listener.OnDismissListener;
import com.wbteam.mayi.ui.widget.HeaderLayout;
import com.wbteam.mayi.ui.widget.TweetTextView;
import com.wbteam.mayi.utils.NetUtils;
import com.wbteam.mayi.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The layout and the annotated view fields are bound from resource ids by the annotations;
 * initIntent, initListener and initData override setup steps of the base activity.
 */
@ContentView(R.layout.activity_user_info)
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
	
	@ViewInject(R.id.header_layout)
	private HeaderLayout header_layout;
	
	@ViewInject(R.id.iv_avatar)
	private CircleImageView iv_avatar;
	
	@ViewInject(R.id.tv_user_name)
	private TextView tv_user_name;

	@ViewInject(R.id.tv_user_sex)
	private TextView tv_user_sex;

	@ViewInject(R.id.tv_user_company)
	private TextView tv_user_company;
	
	@ViewInject(R.id.tv_user_education)
	private TextView tv_user_education;

	@ViewInject(R.id.tv_learn_professional)
	private TextView tv_learn_professional;

	@ViewInject(R.id.tv_teacher_intro)
	private TweetTextView tv_teacher_intro;

	@ViewInject(R.id.tv_user_address)
	private TextView tv_user_address;

	/**
	 * Shared by the three pickers and onKeyDown. The back key sets it false before dismissing a
	 * picker, and each picker's dismiss listener sets it true again. While it is false, a back
	 * press skips every picker branch and reaches the final branch.
	 */
	private boolean dismissFlag = true;
	private UserInfo mUserInfo = null;
	private Imageloader mImageloader = null;

	private ConditionPickerView<String> sexDialog = null;
	private ArrayList<String> sexList = new ArrayList<String>();
	/**
	 * Index into sexList: 0 is the female label and 1 the male label. The sex field below holds
	 * the server code instead, 1 for male and 2 for female, so both default to male.
	 */
	private int selectedSexIndex = 1; 
	private int sex = 1;

	private ConditionPickerView<String> educationDialog = null;
	private ArrayList<String> educationList = new ArrayList<String>();
	/**
	 * Index into educationList, defaulting to the second entry. showChooseEducationDialog keeps
	 * the previous index when the label matches no entry.
	 */
	private int selectedEducationIndex = 1; 

	private ConditionPickerView<CityModel> cityDialog = null;
	/**
	 * Both lists stay null until they are loaded from AppContext's cache or the server. cityItems
	 * is keyed by a province's position in provinceItems.
	 */
	private ArrayList<CityModel> provinceItems = null;
	private Map<Integer, ArrayList<CityModel>> cityItems = null;

	@Override
	public void initIntent() {
		// With cached city info, the city picker is built now. Otherwise cityDialog stays null
		// until initCityInfo has every province's cities.
		mImageloader = Imageloader.getInstance(context);
		
		CityInfoModel mCityInfoModel = AppContext.getInstance().getCityInfo();
		
		if (mCityInfoModel != null) {
			provinceItems = mCityInfoModel.getProvinceItems();
			cityItems = mCityInfoModel.getCityItems();
			initCityDialog();
		}
		// Each of these calls appends its labels to its list, so each must run only once per
		// activity instance.
		initDialogData();
		initEducationDialog();
	}
	
	@Override
	public void initListener() {
		header_layout.setOnLeftImageViewClickListener(new HeaderLayout.OnLeftClickListener() {
			
			@Override
			public void onClick() {
				finish();
			}
		});
	}

	@Override
	public void initData() {
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only the first, so values edited on the company, major or
		// intro pages are read back from AppContext.
		initUserInfo();
	}
	
	/**
	 * 初始化城市的信息
	 */
	private void initCityModelInfo() {
		// Loads only when either cache is missing. The progress dialog shown here is closed by the
		// city callbacks, or by the province callback when that request fails, not by this method.
		if (provinceItems == null || cityItems == null) {
			if (NetUtils.isConnected(context)) {
				DialogUtil.showProgressDialogWithMessage(context, "初始化城市信息");
				QinshengApi.getProvince(new JsonResponseCallback<BizResult>() { 
					@Override
					public void onSuccess(int statusCode, BizResult body) {
						if (body != null && body.isState()) {
							// provinceItems is set here, but cityItems stays null until every city
							// list arrives. Until then initUserInfo and the address click call
							// initCityModelInfo again.
							provinceItems = (ArrayList<CityModel>)JSON.parseArray(body.getData(), CityModel.class); 
							initCityInfo();
						} else {
							// On an empty or failed body no city request is made, so the progress
							// dialog must be closed here.
							DialogUtil.dismiss();
						}
					}

					@Override
					public void onFailure(String errorMsg) {
						ToastUtils.showToast(context, "当前无网络连接");
						DialogUtil.dismiss();
					}
				});

			} else {
				ToastUtils.showToast(context, "当前无网络连接");
			}
		} 
	}

	/**
	 * 初始化城市
	 */
	private void initCityInfo() {
		// City lists are keyed by the province's position in provinceItems, not by its code, so
		// showUserAddress and the city picker can look them up with the same index. Each response
		// stores its own index captured in the loop. cityItems is set only once every list is in.
		final Map<Integer, ArrayList<CityModel>> items = new HashMap<Integer, ArrayList<CityModel>>();
		// Sends one getCity request per province, all in flight at once. Replies can come back in
		// any order, which is why each one carries its own index.
		for (int i = 0; i < provinceItems.size(); i++) {
			final int index = i; 
			
			if (NetUtils.isConnected(context)) {
				QinshengApi.getCity(provinceItems.get(i).getCode(), new JsonResponseCallback<BizResult>() { 
					@Override
					public void onSuccess(int statusCode, BizResult body) {
						// The progress dialog is closed on the first reply, whether or not the
						// other replies have arrived.
						DialogUtil.dismiss();
						if (body != null && body.isState()) {
							ArrayList<CityModel> cityModels = (ArrayList<CityModel>)JSON.parseArray(body.getData(), CityModel.class); 
							items.put(index, cityModels);
							
							// Example: with 34 provinces, the 34th successful reply makes both
							// sizes 34 and completes the map. A reply that fails or has a false
							// state never adds its index, so the sizes never match and cityItems
							// stays null.
							if (provinceItems.size() == items.size()) {
								cityItems = items;
								showUserAddress();
								
								CityInfoModel cityInfoModel = new CityInfoModel();
								cityInfoModel.setProvinceItems(provinceItems);
								cityInfoModel.setCityItems(cityItems);
								// Stored so the next initIntent finds the data in AppContext and
								// skips the network.
								AppContext.saveCityInfo(cityInfoModel);
								
								initCityDialog();
							}
						}
					}

					@Override
					public void onFailure(String errorMsg) {
						ToastUtils.showToast(context, "当前无网络连接");
						DialogUtil.dismiss();
					}
				});
			} else {
				ToastUtils.showToast(context, "当前无网络连接");
				DialogUtil.dismiss();
				// Stops sending further requests; requests already sent still reply.
				break;
			}
		}
	}
	
	/**
	 * 初始化选择性别的操作
	 */
	private void initDialogData() {
		sexList.add("女");
		sexList.add("男");
		// The sex picker is built by the same DialogUtil method as the education picker. The
		// listener maps index 1 to code 1 and any other index to code 2. Example: choosing index 0
		// sends sex=2.
		sexDialog = DialogUtil.getSexChooseDialog(context, sexList, selectedSexIndex, new ConditionPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int options2) {
				selectedSexIndex = options1;
				if (selectedSexIndex == 1) {
					sex = 1;
				} else {
					sex = 2;
				}
				tv_user_sex.setText(sexList.get(options1));
				editUserSex(sex);
			} 
		});
		sexDialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(Object paramObject) {
				dismissFlag = true;
			}
		});
	}

	/**
	 * 初始化学历选择
	 */
	private void initEducationDialog() {
		educationList.add("中专");
		educationList.add("大专");
		educationList.add("本科");
		educationList.add("硕士");
		educationList.add("博士");
		educationList.add("博士后");
		educationDialog = DialogUtil.getSexChooseDialog(context, educationList, selectedEducationIndex, new ConditionPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int options2) {
				// The label text itself is the education value sent to the server and stored on
				// the user.
				tv_user_education.setText(educationList.get(options1));
				editUserEducation(educationList.get(options1));
			} 
		});
		educationDialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(Object paramObject) {
				dismissFlag = true;
			}
		});
	}

	/**
	 * 初始化选择城市的操作
	 */
	private void initCityDialog() {
		cityDialog = new ConditionPickerView<CityModel>(context);
		// The map keys must be positions in provinceItems, matching how initCityInfo builds the
		// map.
		cityDialog.setPicker(provinceItems, cityItems, true);
		cityDialog.setCyclic(false, false);
		cityDialog.setCancelable(false);
		// The picker opens at the first province and its first city, not at the user's current
		// address.
		cityDialog.setSelectOptions(0, 0);
		cityDialog.setOnOptionsSelectListener(new ConditionPickerView.OnOptionsSelectListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onOptionsSelect(int options1, int options2) {
				// The cast expects the map given to setPicker to be a HashMap, which is what
				// initCityInfo builds. options1 picks the province and options2 picks the city
				// within that province's list.
				HashMap<Integer, ArrayList<CityModel>> items = (HashMap<Integer, ArrayList<CityModel>>) cityDialog.getOptions2Items();
				tv_user_address.setText(provinceItems.get(options1).getName() + "-" + items.get(options1).get(options2).getName());
				editUserAddress(provinceItems.get(options1).getCode(), items.get(options1).get(options2).getCode());
			}
		});
		cityDialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(Object paramObject) {
				dismissFlag = true;
			} 
		});
	}

	/**
	 * 初始化用户的信息
	 */
	private void initUserInfo() {
		// When no user is stored, UIHelper.userLoginError handles it and none of the labels are
		// filled.
		mUserInfo = AppContext.getInstance().getUserInfo();
		if (mUserInfo == null) {
			UIHelper.userLoginError(UserInfoActivity.this);
		} else {
			if (StringUtils.notBlank(mUserInfo.getPic())) {
				mImageloader.DisplayImage("http://www.app-server.example" + mUserInfo.getPic(), iv_avatar);
			}
			tv_user_name.setText(StringUtils.notBlank(mUserInfo.getRealname())? mUserInfo.getRealname() : "未填写");
			// Sex code 1 shows the male label; any other value shows the female label.
			tv_user_sex.setText((mUserInfo.getSex()==1)? "男" : "女");
			tv_user_company.setText(StringUtils.notBlank(mUserInfo.getCompany())? mUserInfo.getCompany() : "未填写");
			tv_user_education.setText(StringUtils.notBlank(mUserInfo.getEducation())? mUserInfo.getEducation() : "未填写");
			tv_learn_professional.setText(StringUtils.notBlank(mUserInfo.getProfessional())? mUserInfo.getProfessional()  : "未填写");
			tv_teacher_intro.setText(StringUtils.notBlank(mUserInfo.getIntro())? mUserInfo.getIntro() : "未填写");

			// The address can only be resolved once both lists exist; otherwise loading starts,
			// and initCityInfo calls showUserAddress when it completes.
			if (provinceItems != null && cityItems != null) {
				showUserAddress();
			} else {
				initCityModelInfo();
			}
		}
	}

	/**
	 * 显示用户的地址
	 */
	private void showUserAddress() {
		// Finds the province by its code, then searches the city list stored under that same
		// position. Example: a match at provinceItems index 3 reads cityItems.get(3). The label is
		// set only when both province and city match; otherwise it keeps its previous text.
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < provinceItems.size(); i++) {
			if (mUserInfo.getProvinceId().equals(provinceItems.get(i).getCode())) {
				buffer.append(provinceItems.get(i).getName() + "-");
				ArrayList<CityModel> models = cityItems.get(i); 
				for (int j = 0; j < models.size(); j++) {
					if (mUserInfo.getCityId().equals(models.get(j).getCode())) {
						buffer.append(models.get(j).getName());
						tv_user_address.setText(buffer.toString()); 
						return ;
					}
				}
			}
		}
	}
	
	@OnClick({2131165376, 2131165378, 2131165381, 2131165384, 2131165387, 2131165390, 2131165394, 2131165397}) 
	@Override
	public void onClick(View v) {
		// The handler dispatches on the clicked view's id. Company, major and intro each pass the
		// whole user object to a SimpleBack page under "BUNDLE_KEY_ARGS".
		switch (v.getId()) {
		case R.id.user_info_header:
			Intent intent = new Intent(context, UserAvatarPreviewActivity.class);
			intent.putExtra("avatar_url", mUserInfo.getPic());
			startActivity(intent);
			break;
		case R.id.user_info_sex:
			showChooseSexDialog();
			break;
		case R.id.user_info_company:
			if (mUserInfo != null) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("BUNDLE_KEY_ARGS", mUserInfo);
				UIHelper.showSimpleBack(context, SimpleBackPage.Change_Company, bundle);
			}
			break;
		case R.id.user_info_education:
			showChooseEducationDialog();
			break;
		case R.id.user_info_professional:
			if (mUserInfo != null) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("BUNDLE_KEY_ARGS", mUserInfo);
				UIHelper.showSimpleBack(context, SimpleBackPage.Change_Professional, bundle);
			}
			break;
		case R.id.user_info_address:
			// Loading only starts here; the picker opens only if cityDialog already exists, so on
			// the first click without cached data nothing opens.
			if (cityItems == null) {
				initCityModelInfo();
			}
			if (cityDialog != null && !cityDialog.isShowing()) {
				cityDialog.show();
			}
			break;
		case R.id.view_user_introduce:
			if (mUserInfo != null) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("BUNDLE_KEY_ARGS", mUserInfo);
				UIHelper.showSimpleBack(context, SimpleBackPage.Change_Intro, bundle);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 显示选择性别的弹窗
	 */
	private void showChooseSexDialog() {
		// The start position is taken from the label: the female label gives 0 and any other text
		// gives 1.
		if (tv_user_sex.getText().toString().trim().equals("女")) {
			selectedSexIndex = 0;
		} else {
			selectedSexIndex = 1;
		}
		sexDialog.setSelectOptions(selectedSexIndex);
		if (sexDialog != null && !sexDialog.isShowing()) {
			sexDialog.show();
		}
	}

	/**
	 * 显示选择学历的弹窗
	 */
	private void showChooseEducationDialog() {
		String educationStr = tv_user_education.getText().toString().trim();
		// Finds the label's position. The blank-field placeholder matches no entry, so the
		// previous index is kept.
		for (int i = 0; i < educationList.size(); i++) {
			if (educationList.get(i).equals(educationStr)) {
				selectedEducationIndex = i;
				break;
			}
		}
		educationDialog.setSelectOptions(selectedEducationIndex);
		if (educationDialog != null && !educationDialog.isShowing()) {
			educationDialog.show();
		}
	}

	/**
	 * 修改用户的性别，（1代表男 2代表女）
	 */
	private void editUserSex(final int sex) {
		// The label was already changed by the picker before this request. If the request fails,
		// mUserInfo is unchanged and the next onResume puts the stored value back.
		if (NetUtils.isConnected(context)) {
			DialogUtil.showProgressDialogWithMessage(context, "正在修改信息");
			RequestParams params = new RequestParams();
			params.put("sex", sex);
			// Only the sex field is sent. On success mUserInfo is updated and stored again through
			// doLogin, so initUserInfo reads the new value.
			QinshengApi.editUserInfo(AppContext.getInstance().getUserInfo().getId(), params, new JsonResponseCallback<BizResult>() {
				@Override
				public void onSuccess(int statusCode, BizResult body) {
					DialogUtil.dismiss();
					if (body != null) {
						if (body.isState()) {
							ToastUtils.showToast(context, body.getMessage());
							mUserInfo.setSex(sex);
							AppContext.doLogin(UserInfoActivity.this, mUserInfo); 
						} else {
							ToastUtils.showToast(context, body.getMessage());
						}
					} else {
						ToastUtils.showToast(context, "修改信息失败");
					}
				}

				@Override
				public void onFailure(String errorMsg) {
					DialogUtil.dismiss();
				}
			});
		} else {
			ToastUtils.showToast(context, "当前无网络连接");
		}
	}

	/**
	 * 修改用户的学历
	 */
	private void editUserEducation(final String education) {
		if (NetUtils.isConnected(context)) {
			// An empty value shows a prompt and sends no request.
			if (StringUtils.isEmpty(education)) {
				ToastUtils.showToast(context, "请选择您的学历");
			} else {
				if (NetUtils.isConnected(context)) {
					DialogUtil.showProgressDialogWithMessage(context, "正在修改信息");
					RequestParams params = new RequestParams();
					params.put("education", education);
					QinshengApi.editUserInfo(AppContext.getInstance().getUserInfo().getId(), params, new JsonResponseCallback<BizResult>() {
						@Override
						public void onSuccess(int statusCode, BizResult body) {
							DialogUtil.dismiss();
							if (body != null) {
								if (body.isState()) {
									ToastUtils.showToast(context, body.getMessage());
									mUserInfo.setEducation(education);
									AppContext.doLogin(context, mUserInfo); 
								} else {
									ToastUtils.showToast(context, body.getMessage());
								}
							} else {
								ToastUtils.showToast(context, "修改信息失败");
							}
						}

						@Override
						public void onFailure(String errorMsg) {
							DialogUtil.dismiss();
							ToastUtils.showToast(context, "修改信息失败");
						}
					});
				}
			}
		} else {
			ToastUtils.showToast(context, "当前无网络连接");
		}
	}

	/**
	 * 修改用户的省份和城市
	 */
	private void editUserAddress(final String provinceCode,final String cityCode) {
		if (NetUtils.isConnected(context)) {
			DialogUtil.showProgressDialogWithMessage(context, "正在修改信息");
			RequestParams params = new RequestParams();
			// Province and city codes are sent together in one request, and both are written into
			// mUserInfo only when the server reports success.
			params.put("provinceId", provinceCode);
			params.put("cityId", cityCode);
			QinshengApi.editUserInfo(AppContext.getInstance().getUserInfo().getId(), params, new JsonResponseCallback<BizResult>() {
				@Override
				public void onSuccess(int statusCode, BizResult body) {
					DialogUtil.dismiss();
					if (body != null) {
						if (body.isState()) {
							ToastUtils.showToast(context, body.getMessage());
							mUserInfo.setProvinceId(provinceCode);
							mUserInfo.setCityId(cityCode);
							AppContext.doLogin(UserInfoActivity.this, mUserInfo); 
						} else {
							ToastUtils.showToast(context, body.getMessage());
						}
					} else {
						ToastUtils.showToast(context, "修改信息失败");
					}
				}

				@Override
				public void onFailure(String errorMsg) {
					ToastUtils.showToast(context, "修改信息失败");
					DialogUtil.dismiss();
				}
			});
		} else {
			ToastUtils.showToast(context, "当前无网络连接");
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Closes the first showing picker in the order sex, education, city; if none is showing,
		// finishes the activity. Back presses never reach the base class handler, and false is
		// returned in every case.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (sexDialog != null && sexDialog.isShowing() && dismissFlag == true) {
				dismissFlag = false;
				sexDialog.dismiss();
			} else if (educationDialog != null && educationDialog.isShowing() && dismissFlag == true) {
				dismissFlag = false;
				educationDialog.dismiss();
			} else if (cityDialog != null && cityDialog.isShowing() && dismissFlag == true) {
				dismissFlag = false;
				cityDialog.dismiss();
			} else {
				finish();
			}
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
