/*
 * A profile screen that shows the user's name, masked ID number, avatar, address, email and phone,
 * and lets the user edit them and change the avatar. initView builds the photo-picker popup,
 * creates the presenter and asks it for the profile, which comes back through getInfoSucccess to
 * fill the fields and attach a watcher to the phone field. A camera or gallery pick ends in
 * takeSuccess, which compresses the image into the file from getFiles and uploads it on a
 * background executor, replacing the avatar on success. type and phoneNum are state shared between
 * the phone watcher, getYzm and onSave, and together they tell the presenter whether a new number
 * and a verification code are being sent.
 */
package com.obrilio.esp.userinfo;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jph.takephoto.model.TResult;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.obrilio.commlib.bean.BaseBean;
import com.obrilio.commlib.callback.BaseJsonCallback;
import com.obrilio.commlib.dialog.LoadingDialogUtils;
import com.obrilio.commlib.utils.BitmapUtil;
import com.obrilio.commlib.utils.CaptchaTimer;
import com.obrilio.commlib.utils.Executors;
import com.obrilio.commlib.utils.StringUtils;
import com.obrilio.commlib.utils.SystemUtils;
import com.obrilio.commlib.utils.ToastUtils;
import com.obrilio.esp.EspApp;
import com.obrilio.esp.R;
import com.obrilio.esp.bean.UserInfoBean;
import com.obrilio.esp.userinfo.presenter.UserInfoPresenter;
import com.obrilio.esp.userinfo.view.UserInfoView;
import com.obrilio.esp.utils.ApiUtils;
import com.obrilio.esp.utils.EspUtils;
import com.obrilio.esp.utils.UrlUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public class UserInfoActivity extends TakePhotoActivity implements UserInfoView {

    @BindView(R.id.tv_top_right)
    TextView textViewRight;
    @BindView(R.id.esp_iv_userinfo_head)
    CircleImageView imageViewHead;
    @BindView(R.id.esp_userinfo_name)
    TextView textViewUserName;
    @BindView(R.id.esp_userinfo_num)
    TextView textViewUserNum;
    @BindView(R.id.esp_et_userinfo_phone)
    EditText editTextPhone;
    @BindView(R.id.esp_et_userinfo_adress)
    EditText editTextAdress;
    @BindView(R.id.esp_et_userinfo_yx)
    EditText editTextYx;
    @BindView(R.id.esp_et_userinfo_yzm)
    EditText editTextYzm;
    @BindView(R.id.esp_rl_userinfo_yzm)
    RelativeLayout relativeLayoutYzm;
    @BindView(R.id.esp_userinfo_getyzm)
    TextView textViewGetYzm;
    /**
     * 弹窗
     */
    private PopupWindow pop = null;
    /**
     * 需要的资源
     **/
    private LinearLayout llPopup;
    /**
     * The window's decor view, used as the anchor when the popup is shown at the bottom of the
     * screen.
     */
    private View parentView;

    /**
     * 头像照片本地目录
     **/
    private ArrayList<String> personHeaderImageList = new ArrayList<>();
    /**
     * 记录选取照片类型
     **/
    private int selectImageType = -1;
    /**
     * 选取人员头像
     **/
    private final int SELECTHEADERIMAGE = 1;
    UserInfoPresenter presenter;

    String userName;
    /**
     * certNum, phoneNum and userId stay empty until the profile loads, so an avatar upload before
     * then sends an empty userId.
     */
    String certNum = "";
    String phoneNum = "";
    String userId = "";
    /**
     * 1代表修改了手机号 2代表没有修改手机号
     **/
    int type = 2;


    @Override
    protected int setViewId() {
        return R.layout.esp_act_user_info;
    }

    /**
     * Hides the code row and the get-code button so that they appear only once the phone text
     * differs from the server number.
     */
    @Override
    public void initView() {
        super.initView();
        setTopTitle("个人信息");
        setImmersionBar();
        parentView = getWindow().getDecorView();
        showPicPick();
        presenter = new UserInfoPresenter(this);
        presenter.getUserInfo();
        relativeLayoutYzm.setVisibility(View.GONE);
        textViewGetYzm.setVisibility(View.GONE);
    }

    /**
     * 点击更换头像
     */
    @OnClick(R.id.esp_iv_userinfo_head)
    void onSelectHead() {
        // Set before the popup opens so that the gallery button and takeSuccess accept the chosen
        // picture.
        selectImageType = SELECTHEADERIMAGE;
        llPopup.startAnimation(AnimationUtils.loadAnimation(UserInfoActivity.this, R.anim.activity_translate_in));
        pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }


    /**
     * 保存修改的数据
     */
    @OnClick(R.id.esp_btn_ok)
    void onSave() {
        editTextPhone.clearFocus();
        // Passes the field views rather than their text, so the presenter reads whatever they
        // contain at save time.
        presenter.updateInfoHasYzm(type, userName, editTextYx, phoneNum, editTextAdress, editTextYzm);
    }

    /**
     * 获取验证码
     */
    @OnClick(R.id.esp_userinfo_getyzm)
    void getYzm() {
        // phoneNum is the typed number when type is 1, otherwise the number that came from the
        // server.
        presenter.getYzm(phoneNum);

    }

    /**
     * 显示弹窗
     */
    private void showPicPick() {
        // With a background drawable set and outside touch enabled, touching outside the content
        // dismisses the popup. Each close path below also clears the slide-in animation started in
        // onSelectHead.
        View view = View.inflate(UserInfoActivity.this, R.layout.esp_item_popupwindows, null);
        llPopup = view.findViewById(R.id.ll_popup);
        pop = new PopupWindow(UserInfoActivity.this);
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);
        RelativeLayout parent = view.findViewById(R.id.parent);
        Button cameraButton = view.findViewById(R.id.item_popupwindows_camera);
        Button galleryButton = view.findViewById(R.id.item_popupwindows_Photo);
        Button cancelButton = view.findViewById(R.id.item_popupwindows_cancel);
        /*点到外部cancel*/
        parent.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                pop.dismiss();
                llPopup.clearAnimation();
            }
        });
        /*拍照*/
        cameraButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Capture writes to getFiles(), the same path takeSuccess later reads; unlike the
                // gallery button, this path does not check selectImageType.
                getTakePhoto().onPickFromCapture(getFiles());//开启拍照功能
                UserInfoActivity.this.overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
                pop.dismiss();
                llPopup.clearAnimation();
            }
        });
        /*选择照片*/
        galleryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (selectImageType == SELECTHEADERIMAGE) {
                    getTakePhoto().onPickFromGalleryWithCrop(getFiles(), getCropOptions());//开启图片选择功能
                    pop.dismiss();
                    llPopup.clearAnimation();
                }
            }
        });
        /*点击Cancel取消*/
        cancelButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // 销毁弹出框
                pop.dismiss();
                llPopup.clearAnimation();
            }
        });
    }

    @Override
    public void destory() {

    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        if (selectImageType == SELECTHEADERIMAGE) {
            // Compresses from the picked image's original path into the getFiles() location. The
            // file field set here is what the upload runnable sends, on another thread.
            file = new File(getFiles().getPath());
            BitmapUtil.compressAndSaveImage(file, result.getImage().getOriginalPath(), 2);
            personHeaderImageList.clear();
            personHeaderImageList.add(file.getAbsolutePath());
            // The upload runs off the UI thread, which is why the runnable posts showProgess back
            // through runOnUiThread.
            Executors.cacheThreadExecutor(runnableHeaderImage);
        }
    }

    private File file;

    Runnable runnableHeaderImage = new Runnable() {
        @Override
        public void run() {
            if (!SystemUtils.isEmpty(personHeaderImageList)) {
                HttpHeaders headers = new HttpHeaders();
                if (EspApp.getMyApplication().getLoginStatus()) {
                    // The token header is added only when logged in; otherwise the request goes
                    // out without it.
                    headers.put("token", EspApp.getMyApplication().getToken());
                }
                runOnUiThread(UserInfoActivity.this::showProgess);
                // Multipart post of the compressed file, the userId and imgType "01". The request
                // is tagged with this runnable.
                OkGo.<BaseBean>post(ApiUtils.getInstance().getUserInfoHeadHost())
                        .tag(this)
                        .params("picture", file)
                        .params("userId", userId)
                        .params("imgType", "01")
                        .headers(headers)
                        .execute(new BaseJsonCallback<BaseBean>() {
                            @Override
                            public void onSuccess(Response<BaseBean> response) {
                                // Success is only msgCode ESP200; any other code shows no toast,
                                // and the dialog is closed by onFinish.
                                if ("ESP200".equals(response.body().getMsgCode())) {
                                    ToastUtils.showToast(UserInfoActivity.this, "上传头像成功");
                                    // Shows the local compressed file instead of reloading the
                                    // avatar from the server.
                                    imageViewHead.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
                                    hideProgess();
                                }
                            }

                            @Override
                            public void onError(Response<BaseBean> response) {
                                super.onError(response);
                                hideProgess();
                                showMsg("网络错误，请稍后重试");
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                // Runs after success or error as well, so the dialog is dismissed
                                // on every outcome, sometimes twice.
                                hideProgess();
                            }
                        });
            }
        }
    };


    @Override
    public void getInfoSucccess(UserInfoBean bean) throws Exception {

        // Each field is applied only when non-null, so any missing value keeps its layout default
        // or its earlier value.
        if (bean != null && bean.getBody() != null) {
            if (bean.getBody().getId() != null) {
                userId = bean.getBody().getId();
            }
            if (bean.getBody().getElename() != null) {
                textViewUserName.setText(bean.getBody().getElename());
            }
            if (bean.getBody().getElepapernumber() != null) {
                certNum = bean.getBody().getElepapernumber();
                // Only the masked ID is displayed; the full number is kept in certNum.
                textViewUserNum.setText(EspUtils.desensitizedIdNumber(certNum));
            }
            if (bean.getBody().getHeaderImgUrl() != null) {
                // Uses the app's base URL unless it is empty, in which case UrlUtil.getAppServer
                // is used; the image URL is that server, "/" and the relative path. Caching is off
                // so a replaced avatar is not served stale.
                String server = StringUtils.isEmpty(EspApp.getMyApplication().getBaseUrl()) ? UrlUtil.getAppServer() : EspApp.getMyApplication().getBaseUrl();
                Picasso.with(this).load(server + "/" + bean.getBody().getHeaderImgUrl()).networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE)
                        .error(R.drawable.esp_me_head)
                        .into(imageViewHead);
            }
            if (bean.getBody().getAgeaddr() != null) {
                try {
                    // The address arrives URL-encoded and is decoded as UTF-8; if decoding throws,
                    // the field is left unchanged.
                    editTextAdress.setText(URLDecoder.decode(bean.getBody().getAgeaddr(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            if (bean.getBody().getEmail() != null) {
                editTextYx.setText(bean.getBody().getEmail());
            }
            if (bean.getBody().getTel() != null) {
                phoneNum = bean.getBody().getTel().trim();
                // Both forms of the number are captured once, so later edits are always compared
                // with the number as first loaded.
                final String serverPhone = phoneNum;
                final String shownPhone = EspUtils.desensitizedMobile(phoneNum);
                // Set before the watcher is attached, so filling in the masked number does not
                // count as a change and type stays 2.
                editTextPhone.setText(shownPhone);
                editTextPhone.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        // Hides the code row before every edit; onTextChanged then shows it again
                        // if the new text is a new number.
                        relativeLayoutYzm.setVisibility(View.GONE);
                        textViewGetYzm.setVisibility(View.GONE);

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // A text other than the server number, masked or whole, is a new number
                        // that needs a code. Restoring it sends the server number again.
                        if (!serverPhone.equals(s.toString()) && !shownPhone.equals(s.toString())) {
                            // Example: changing one digit of the masked number gives text that
                            // equals neither captured form, so the edited text becomes phoneNum
                            // and type becomes 1.
                            phoneNum = s.toString();
                            relativeLayoutYzm.setVisibility(View.VISIBLE);
                            textViewGetYzm.setVisibility(View.VISIBLE);
                            type = 1;
                        } else {
                            phoneNum = serverPhone;
                            relativeLayoutYzm.setVisibility(View.GONE);
                            textViewGetYzm.setVisibility(View.GONE);
                            type = 2;
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            }

            if (bean.getBody().getUsername() != null) {
                // Sent with every save; stays null if the profile has no username.
                userName = bean.getBody().getUsername();
            }
        }
    }

    @Override
    public void updataSucccess() {
        finish();
    }

    @Override
    public void showProgess() {
        LoadingDialogUtils.getInstance().show(this,"");
    }

    @Override
    public void hideProgess() {
        LoadingDialogUtils.getInstance().dismiss();
    }

    @Override
    public void showMsg(String msg) {
        ToastUtils.show(this, msg);
    }

    @Override
    public void getYzmSucccess() {
        // Counts down 60000 ms in 1000 ms ticks on the get-code button.
        CaptchaTimer myTime = new CaptchaTimer(60000, 1000, textViewGetYzm);
        myTime.start();
        textViewGetYzm.requestFocus();
        ToastUtils.show(UserInfoActivity.this, "验证码已发送");
    }

    @Override
    public void popWindow() {

    }

}
