/*
 * Runs an identity-card activation flow as a chain of asynchronous server calls through
 * HttpUtils2. Each call treats errCode "0" as success and passes any other code, or a transport
 * failure, to the ResultListener's onError. uploadIdCardImages keeps the card number, name and
 * portrait from the caller's map, uploads the front and back images in turn, and then runs
 * uploadIdCardInfo and precheck. precheck either tells the activity that no user exists or reports
 * a FINDBACK result. selfRegister reads the fields this chain fills in and sends nulls unless it
 * has run; fetchAppConfig stands alone.
 */
package cn.org.bjca.signet.component.core.activation;

import cn.org.bjca.signet.component.core.activity.SignetCoreApiActivity;
import cn.org.bjca.signet.component.core.bean.params.DeviceInfo;
import cn.org.bjca.signet.component.core.bean.params.SelfRegUserInfo;
import cn.org.bjca.signet.component.core.bean.params.UserInfoBean;
import cn.org.bjca.signet.component.core.bean.protocols.GetAppConfigRequest;
import cn.org.bjca.signet.component.core.bean.protocols.GetAppConfigResponse;
import cn.org.bjca.signet.component.core.bean.protocols.MsspResponseBase;
import cn.org.bjca.signet.component.core.bean.protocols.PrecheckRequest;
import cn.org.bjca.signet.component.core.bean.protocols.PrecheckResponse;
import cn.org.bjca.signet.component.core.bean.protocols.SelfRegRequest;
import cn.org.bjca.signet.component.core.bean.protocols.SelfRegResponse;
import cn.org.bjca.signet.component.core.bean.protocols.UploadIDPicResponse;
import cn.org.bjca.signet.component.core.bean.protocols.UploadIdCardInfoRequest;
import cn.org.bjca.signet.component.core.callback.ResponseCallback;
import cn.org.bjca.signet.component.core.callback.ResultListener;
import cn.org.bjca.signet.component.core.enums.ActivateType;
import cn.org.bjca.signet.component.core.exception.ComponentException;
import cn.org.bjca.signet.component.core.platform.AppConfig;
import cn.org.bjca.signet.component.core.platform.Base64Codec;
import cn.org.bjca.signet.component.core.platform.DeviceUtils;
import cn.org.bjca.signet.component.core.platform.FileWriter;
import cn.org.bjca.signet.component.core.platform.HttpUtils2;
import cn.org.bjca.signet.component.core.platform.TempFileUtil;

import java.util.Map;

public class IdCardRegistrar {

	private final SignetCoreApiActivity activity;
	private final ResultListener callback;

	private final String appId;
	/**
	 * Stays null when DeviceUtils throws in the constructor; precheck sends whatever value is
	 * stored here.
	 */
	private DeviceInfo deviceInfo;
	/**
	 * Set from the caller's map in uploadIdCardImages, and the two file ids by the upload
	 * callbacks. uploadIdCardInfo, precheck and selfRegister all read them.
	 */
	private String idCardNumber;
	private String idCardFrontFileId;
	private String idCardBackFileId;
	private String userName;
	private String idCardHeadImage;

	public IdCardRegistrar(SignetCoreApiActivity activity, ResultListener callback) {
		// The progress indicator shown here is hidden only on fetchAppConfig success and on
		// precheck's NO_USER result. Every other outcome reaches the callback with the indicator
		// still showing.
		activity.showProgress();
		this.activity = activity;
		this.callback = callback;
		appId = AppConfig.getString(activity, "APP_ID");
		try {
			deviceInfo = DeviceUtils.getDeviceInfo(activity);
		} catch (ComponentException e) {
			e.printStackTrace();
			// Construction still completes after this report, so the caller can receive onError
			// before any request is made.
			callback.onError("0x12200000", e.getMessage());
		}
	}

	public void fetchAppConfig() {
		GetAppConfigRequest request = new GetAppConfigRequest();
		request.setAppId(appId);
		HttpUtils2.postJsonAsync(activity, "m2/getappconfig", request, GetAppConfigResponse.class,
				new ResponseCallback<GetAppConfigResponse>() {
					@Override
					public void onSuccess(GetAppConfigResponse data) {
						// The config goes to the activity only for errCode "0", and the progress
						// indicator is hidden first.
						if ("0".equals(data.getErrCode())) {
							activity.hideProgress();
							activity.handleAppConfig(data.getAppConfig());
						} else {
							callback.onError(data.getErrCode(), data.getErrMsg());
						}
					}

					@Override
					public void onFailure(String errorCode, String errorMessage) {
						callback.onError(errorCode, errorMessage);
					}
				});
	}

	public void selfRegister(String key) {
		SelfRegRequest request = new SelfRegRequest();
		request.setAppId(appId);
		SelfRegUserInfo userInfo = new SelfRegUserInfo();
		userInfo.setName(userName);
		// The key argument is sent as the user's mobile number.
		userInfo.setMobile(key);// 手机号
		// This card-type code is the same one sent by uploadIdCardInfo and precheck.
		userInfo.setIdCardType("SF");
		userInfo.setIdCard(idCardNumber);
		userInfo.setIdCardPositivePicture(idCardFrontFileId);
		userInfo.setIdCardNegtivePicture(idCardBackFileId);
		request.setUserInfo(userInfo);
		HttpUtils2.postJsonAsync(activity, "m2/selfreg", request, SelfRegResponse.class,
				new ResponseCallback<SelfRegResponse>() {
					@Override
					public void onSuccess(SelfRegResponse data) {
						if ("0".equals(data.getErrCode())) {
							// Builds the activation payload by string concatenation, with authCode
							// inserted as is: an authCode of abc gives
							// {"version":"2.0","operType":"ActiveUser","data":"abc"}. The result
							// is passed with a null third argument.
							String json = "{\"version\":\"2.0\",\"operType\":\"ActiveUser\",\"data\":\""
									+ data.getAuthCode() + "\"}";
							callback.onResult(ActivateType.REGISTER, json, null);
						} else {
							callback.onError(data.getErrCode(), data.getErrMsg());
						}
					}

					@Override
					public void onFailure(String errorCode, String errorMessage) {
						callback.onError(errorCode, errorMessage);
					}
				});
	}

	/**
	 * Expects the map keys read below. The two images arrive as Base64 and are written to disk,
	 * compressed and uploaded.
	 */
	public void uploadIdCardImages(Map<String, String> images) {
		activity.showProgress();
		idCardNumber = images.get("USER_ID_CARD_NUMBER");
		userName = images.get("USER_NAME");
		idCardHeadImage = images.get("USER_ID_CARD_HEAD_IMGBASE64");

		try {
			// The file names are fixed inside the app's files directory, so each call overwrites
			// the images from the previous one.
			String frontImagePath = activity.getFilesDir().getPath() + "/TEMP_USER_IDCARD_INFOSIDE.jpg";
			String backImagePath = activity.getFilesDir().getPath() + "/TEMP_USER_IDCARD_FLAGSIDE.jpg";
			// Exceptions from decoding, writing or compressing are caught below and reported with
			// a fixed error code, and no upload starts.
			byte[] imageData = Base64Codec.decode(images.get("USER_ID_CARD_INFOSIDE_IMGBASE64"));
			FileWriter.write(imageData, frontImagePath);

			imageData = Base64Codec.decode(images.get("USER_ID_CARD_FLAGSIDE_IMGBASE64"));
			FileWriter.write(imageData, backImagePath);

			// The uploads read these same paths, so they send the compressed files.
			TempFileUtil.compressImage(frontImagePath);
			TempFileUtil.compressImage(backImagePath);

			// The back image is uploaded only after the front upload succeeds, and the first
			// failure stops the chain.
			HttpUtils2.uploadFile(activity, "m2/uploadfile", frontImagePath, UploadIDPicResponse.class,
					new ResponseCallback<UploadIDPicResponse>() {
						@Override
						public void onSuccess(UploadIDPicResponse result) {
							// Unlike the other steps, this errCode check ignores case and calls
							// equalsIgnoreCase on the server value.
							if (result.getErrCode().equalsIgnoreCase("0")) {
								idCardFrontFileId = result.getFileId();

								HttpUtils2.uploadFile(activity, "m2/uploadfile", backImagePath,
										UploadIDPicResponse.class, new ResponseCallback<UploadIDPicResponse>() {
											@Override
											public void onSuccess(UploadIDPicResponse result) {
												if (result.getErrCode().equalsIgnoreCase("0")) {
													idCardBackFileId = result.getFileId();

													// Both file ids are set at this point, and precheck
													// reads them next.
													uploadIdCardInfo();
												} else {
													callback.onError(result.getErrCode(), result.getErrMsg());
												}
											}

											@Override
											public void onFailure(String errorCode, String errorMessage) {
												callback.onError(errorCode, errorMessage);
											}
										});
							} else {
								callback.onError(result.getErrCode(), result.getErrMsg());
							}
						}

						@Override
						public void onFailure(String errorCode, String errorMessage) {
							callback.onError(errorCode, errorMessage);
						}
					});
		} catch (Exception e) {
			callback.onError("0x12200000", e.getMessage());
		}
	}

	/**
	 * Sends the card number, name and portrait Base64 that uploadIdCardImages stored.
	 */
	private void uploadIdCardInfo() {
		UploadIdCardInfoRequest request = new UploadIdCardInfoRequest();
		request.setAppId(appId);
		request.setIdCard(idCardNumber);
		request.setIdCardType("SF");
		request.setImage(idCardHeadImage);
		request.setName(userName);

		HttpUtils2.postJsonAsync(activity, "m2/uploadidcardimage", request, MsspResponseBase.class,
				new ResponseCallback<MsspResponseBase>() {
					@Override
					public void onSuccess(MsspResponseBase data) {
						if ("0".equals(data.getErrCode())) {
							// precheck runs only after the card info is accepted.
							precheck();
						} else {
							callback.onError(data.getErrCode(), data.getErrMsg());
						}
					}

					@Override
					public void onFailure(String errorCode, String errorMessage) {
						callback.onError(errorCode, errorMessage);
					}
				});
	}

	/**
	 * Combines the device info, the user's identity and both uploaded file ids into a
	 * personal-user precheck.
	 */
	private void precheck() {
		PrecheckRequest request = new PrecheckRequest();
		request.setAppId(appId);
		request.setDeviceInfo(deviceInfo);
		UserInfoBean bean = new UserInfoBean();
		bean.setName(userName);
		bean.setIdCard(idCardNumber);
		bean.setIdCardType("SF");
		bean.setIdCardPositivePicture(idCardFrontFileId);
		bean.setIdCardNegtivePicture(idCardBackFileId);
		request.setUserInfo(bean);
		request.setUserType("PERSONAL");

		HttpUtils2.postJsonAsync(activity, "m2/precheck", request, PrecheckResponse.class,
				new ResponseCallback<PrecheckResponse>() {
					@Override
					public void onSuccess(PrecheckResponse data) {
						if ("0".equals(data.getErrCode())) {
							// A NO_USER result, compared ignoring case, hides the progress
							// indicator and hands control to the activity. Any other result is
							// reported as FINDBACK with the name and card number.
							if (data.getResult().equalsIgnoreCase("NO_USER")) {
								activity.hideProgress();
								activity.onNoUserFound();
							} else {
								callback.onResult(ActivateType.FINDBACK, userName, idCardNumber);
							}
						} else {
							callback.onError(data.getErrCode(), data.getErrMsg());
						}
					}

					@Override
					public void onFailure(String errorCode, String errorMessage) {
						callback.onError(errorCode, errorMessage);
					}
				});
	}

}
