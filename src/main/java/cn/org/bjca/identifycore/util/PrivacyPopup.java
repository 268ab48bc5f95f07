/*
 * Shows a consent popup over a dimmed activity window, with tappable agreement links in its text,
 * and a full-screen agreement viewer opened from those links. showPrivacyPopup builds the consent
 * window through createPrivacyPopup and applyLinkSpan, shows it with showPopup, then styles the
 * agree button and attaches the caller's listener to it. A link tap calls showAgreementPage, which
 * builds a WebView page with buildAgreementLayout and configureWebView and shows it through
 * showPopupInLocation. The static popupWindow field keeps the consent window so that dismissPopup
 * can close it and undo the dimming that showPopup applied, and lastClickTime debounces every
 * link.
 */
package cn.org.bjca.identifycore.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.org.bjca.identifycore.R;
import cn.org.bjca.identifycore.config.AgreementUrls;
import cn.org.bjca.identifycore.config.ModelSets;
import cn.org.bjca.identifycore.enums.CtidModelEnum;
import cn.org.bjca.identifycore.enums.CtidPrivacyType;

import java.io.InputStream;

public class PrivacyPopup {

    /**
     * Holds the most recent consent window, set by createPrivacyPopup and cleared by dismissPopup;
     * agreement windows are never stored here.
     */
    private static PopupWindow popupWindow;

    /**
     * Text colour that every agreement link span paints with.
     */
    private static int buttonColor = Color.parseColor("#0073C8");//按钮颜色值

    /**
     * Time of the last accepted link tap, shared by all spans so that rapid taps on any link open
     * only one agreement page.
     */
    private static long lastClickTime = 0L;

    /**
     * 隐私弹框的弹出事件
     */
    public static void showPrivacyPopup(Context context, String text, CtidModelEnum modelEnum, String btnMsg, View.OnClickListener listener, CtidPrivacyType policyType) {
        // Every method here casts the context to Activity, so passing any other Context throws
        // ClassCastException; nothing is shown once the activity is finishing.
        if (((Activity) context).isFinishing())
            return;
        PopupWindow popupWindow = createPrivacyPopup(context, text, modelEnum);
        //第一次初始化弹出窗体
        showPopup(popupWindow, popupWindow.getContentView(), context);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consumes touches whose coordinates fall outside the stored window's width and
                // height, so those touches reach nothing. It reads the static field, which
                // createPrivacyPopup has just set to this same window. Setting it replaces the
                // interceptor installed in showPopup.
                if (event.getY() < 0 || event.getY() > PrivacyPopup.popupWindow.getHeight() || event.getX() < 0 || event.getX() > PrivacyPopup.popupWindow.getWidth())
                    return true;
                return false;
            }
        });
        // The window is already showing here, and PopupWindow applies flag changes only on the
        // next update() or show, hence the update() below.
        popupWindow.setTouchable(true);
        // The constructor made the window focusable; turning focus off lets key events such as
        // back go to the activity instead of the popup.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        popupWindow.update();

        // The button comes from the inflated privacy_popup_layout, so the layout must contain this
        // id or the calls below throw NullPointerException.
        Button btnAgree = popupWindow.getContentView().findViewById(R.id.agree_privacy);
        //修改文字大小和颜色
        btnAgree.setText(btnMsg);
        btnAgree.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        btnAgree.setTextColor(Color.WHITE);
        //修改按钮颜色和背景
        GradientDrawable btnDrawable = new GradientDrawable();
        btnDrawable.setCornerRadius(DimensionUtil.dpToPx(context, 10));
        // Same colour string as buttonColor, parsed again here rather than read from the field.
        btnDrawable.setColor(Color.parseColor("#0073C8"));
        btnAgree.setBackground(btnDrawable);
        // The caller's listener is the only agree action; the popup itself does not close on this
        // click unless the listener calls dismissPopup.
        btnAgree.setOnClickListener(listener);
    }

    //隐私弹框详情
    private static PopupWindow createPrivacyPopup(Context context, String text, CtidModelEnum modelEnum) {
        //初始化背景颜色
        GradientDrawable privacyBackgroundDrawable = new GradientDrawable();
        privacyBackgroundDrawable.setCornerRadius(DimensionUtil.dpToPx(context, 10));
        privacyBackgroundDrawable.setColor(Color.WHITE);
        View privacyContentView = LayoutInflater.from(context).inflate(R.layout.privacy_popup_layout, null);
        privacyContentView.setBackground(privacyBackgroundDrawable);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        //协议链接的点击事件
        SpannableString spannableString = new SpannableString(text);
        // Link ranges are fixed character offsets into text, so the caller's text must put the
        // agreement titles at exactly these positions and be at least 16 characters long, or 31
        // for models in ModelSets.BIOMETRIC_MODELS. Otherwise setSpan throws
        // IndexOutOfBoundsException. Biometric models get a second link, at offsets 18–31, that
        // opens the biometric agreement.
        if (ModelSets.BIOMETRIC_MODELS.contains(modelEnum)) {
            applyLinkSpan(spannableString, context, 6, 16, CtidPrivacyType.AGREEMENT);
            applyLinkSpan(spannableString, context, 18, 31, CtidPrivacyType.AGREEMENT_BIOMETRIC);
        } else {
            applyLinkSpan(spannableString, context, 6, 16, CtidPrivacyType.AGREEMENT);
        }

        TextView tv_privacy = privacyContentView.findViewById(R.id.privacy_title);
        // LinkMovementMethod routes taps on the text to the ClickableSpans; without it the links
        // are drawn but never fire.
        tv_privacy.setMovementMethod(LinkMovementMethod.getInstance());
        // Removes the coloured background that would otherwise be drawn over a link while it is
        // pressed.
        tv_privacy.setHighlightColor(Color.TRANSPARENT);
        tv_privacy.setText(spannableString);
        // Reads the full display size, not the activity's window size.
        int height = windowManager.getDefaultDisplay().getHeight();
        int width = windowManager.getDefaultDisplay().getWidth();
        // Sizes the window to 75% of display width and 30% of height, truncated: a 1080×2340
        // display gives 810×702 px. The true argument makes it focusable, which showPrivacyPopup
        // later turns off. A second call overwrites the stored reference to the first window.
        popupWindow = new PopupWindow(privacyContentView, (int) (width * 0.75), (int) (height * 0.3), true);
        return popupWindow;
    }

    /**
     * Attaches one clickable span over characters start to end−1 that opens the agreement page for
     * agreementType.
     */
    private static void applyLinkSpan(
            SpannableString spannableString,
            Context context,
            int start,
            int end,
            CtidPrivacyType agreementType
    ) {
        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                long currentTime = System.currentTimeMillis();
                // Accepts a tap only when more than 500 ms have passed since the last accepted
                // one: with lastClickTime 1000, a tap at 1300 is ignored (300) and one at 1600
                // opens the page (600). Rejected taps do not move lastClickTime.
                if (currentTime - lastClickTime > 500) {
                    PrivacyPopup.showAgreementPage(context, agreementType);
                    lastClickTime = currentTime;
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Overrides the default link look: buttonColor text with no underline.
                ds.setColor(buttonColor);
                ds.setUnderlineText(false);
            }
        };
        // The end index is exclusive: 6–16 covers characters 6 through 15.
        spannableString.setSpan(clickSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    private static void showPopup(PopupWindow popupWindow, View contentView, Context context) {
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // When the window reports a touch outside itself, the popup is dismissed and the
                // whole activity is finished, not just the popup.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    ((Activity) context).finish();
                    return true;
                }
                return false;
            }
        });
        popupWindow.update();
        int[] location = new int[2];
        contentView.getLocationInWindow(location);
        // The offset adds the view's window y to its height. Neither has been measured for a view
        // that has not yet been laid out, so the result is 0 and the window sits centred on the
        // decor view.
        popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, location[1] + contentView.getHeight());
        //设置屏幕透明度
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        // Dims the entire activity window to 70% opacity. Only dismissPopup restores it to 1, so
        // each show must be paired with that call.
        lp.alpha = 0.7f;
        ((Activity) context).getWindow().setAttributes(lp);
    }

    /**
     * 隐私弹框的消失事件
     */
    public static void dismissPopup(Context context) {
        // The null check lets this be called repeatedly. Agreement windows are not stored, so they
        // are not closed here. The alpha reset runs even when no popup was stored.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        //恢复屏幕透明度
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = 1f;
        ((Activity) context).getWindow().setAttributes(lp);
    }

    public static void configureWebView(WebView webview, Context context) {
        webview.setWebChromeClient(new WebChromeClient());

        webview.getSettings().setAllowFileAccess(false);//不允许WebView使用File协议
        webview.getSettings().setAllowFileAccessFromFileURLs(false);
        webview.getSettings().setAllowContentAccess(true);
        webview.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); //不使用缓存，只从网络获取数据。
        webview.getSettings().setJavaScriptEnabled(false);
        webview.getSettings().setDomStorageEnabled(true); //允许使用localStorage
        webview.getSettings().setSavePassword(false);
        webview.getSettings().setPluginState(WebSettings.PluginState.ON);//设置是否启用插件
        webview.getSettings().setLoadsImagesAutomatically(true); //设置网页是否自动加载图像资源
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); //支持使用js打开新的窗口
    }

    /**
     * 隐私弹框的弹出事件（Agreement）
     */
    public static void showAgreementPage(Context context, CtidPrivacyType agreeMentType) {
        // The layout is built, and its URL load started, before the finishing check, so a
        // finishing activity still creates the WebView but shows nothing.
        final LinearLayout bigLayout = buildAgreementLayout(context, agreeMentType);
        if (((Activity) context).isFinishing()) {
            return;
        }
        // MATCH_PARENT in both directions makes this window cover the whole screen above the
        // consent popup.
        final PopupWindow popupWindow = new PopupWindow(bigLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Same bounds check as the consent popup's, measured against bigLayout so that
                // touches beyond its size are swallowed.
                if (event.getY() < 0 || event.getY() > bigLayout.getHeight() || event.getX() < 0 || event.getX() > bigLayout.getWidth())
                    return true;
                return false;
            }
        });
        popupWindow.setTouchable(true);
        // Focus and outside touches are set before showing, so no update() call is needed here,
        // unlike in showPrivacyPopup.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        //第一次初始化弹出窗体
        showPopupInLocation(popupWindow, bigLayout, context, false);
        // Finds the close button through the id that buildAgreementLayout gave it; if the two
        // numbers differ, findViewById returns null and setOnClickListener throws.
        ImageButton returnButton = bigLayout.findViewById(805306377);
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only this agreement window; the consent popup beneath stays shown.
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Shows the window at the bottom when position is true, and centred otherwise;
     * showAgreementPage always passes false. Outside touches dismiss the window and finish the
     * activity, as in showPopup.
     */
    private static void showPopupInLocation(PopupWindow popupWindow, View contentView, Context context, boolean position) {
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    ((Activity) context).finish();
                    return true;
                }
                return false;
            }
        });
        popupWindow.update();
        int[] location = new int[2];
        contentView.getLocationInWindow(location);
        if (position) { //底部弹出窗口
            // From API 24 the bottom offset uses the view's window y plus its height; earlier
            // versions place the window flush at the bottom with no offset.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, location[1] + contentView.getHeight());
            else
                popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        } else {//中间弹出窗口
            popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, location[1] + contentView.getHeight());
        }

    }

    //协议页面详情(Agreement)
    public static LinearLayout buildAgreementLayout(Context context, CtidPrivacyType agreeMentType) {
        // A one-element array lets the anonymous WebViewClient change a flag captured from this
        // method, since captured locals must be effectively final. It carries the error state from
        // onReceivedError to onPageFinished for this one WebView.
        final boolean[] load_error = {false};
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        //获取屏幕宽高
        int mainScreenY = windowManager.getDefaultDisplay().getHeight();
        int mainScreenX = windowManager.getDefaultDisplay().getWidth();
        double screenX = mainScreenX;
        double screenY = mainScreenY;

        final LinearLayout layout_big = new LinearLayout(context);
        // The outer container spans the full display and centres its two children, the page box
        // and the close button, stacked vertically.
        layout_big.setLayoutParams(new LinearLayout.LayoutParams(mainScreenX, mainScreenY));
        layout_big.setGravity(Gravity.CENTER); //居中
        layout_big.setOrientation(LinearLayout.VERTICAL); //竖排内容
        layout_big.setVisibility(View.VISIBLE);

        final LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new LinearLayout.LayoutParams((int) (screenX * 0.79), (int) (screenY * 0.42)));
        layout.setGravity(Gravity.CENTER); //居中
        layout.setBackgroundColor(Color.WHITE); //背景色
        layout.setOrientation(LinearLayout.VERTICAL); //竖排内容
        layout.setVisibility(View.VISIBLE);

        GradientDrawable privacyBackgroundDrawable = new GradientDrawable();
        // Eight values give an x and a y radius of 25 px for each corner, in the order top-left,
        // top-right, bottom-right, bottom-left.
        privacyBackgroundDrawable.setCornerRadii(new float[]{
                25, 25,
                25, 25,
                25, 25,
                25, 25});
        privacyBackgroundDrawable.setColor(Color.parseColor("#faf9fe"));
        privacyBackgroundDrawable.setStroke(1, Color.parseColor("#D2D2D2"));
        layout.setBackground(privacyBackgroundDrawable);

        final WebView webview = new WebView(context);
        configureWebView(webview, context);
        String url;

        // Any type other than AGREEMENT, including AGREEMENT_BIOMETRIC, loads the biometric
        // agreement URL.
        if (agreeMentType.equals(CtidPrivacyType.AGREEMENT)) {
            url = AgreementUrls.AGREEMENT_URL;
        } else {
            url = AgreementUrls.BIOMETRIC_AGREEMENT_URL;
        }
        webview.loadUrl(url);


        final LinearLayout toolbar_content = new LinearLayout(context);
        toolbar_content.setOrientation(LinearLayout.VERTICAL);
        //设置背景
        Drawable bg_image = null;
        InputStream toolbar_bg_is = null;
        AssetManager assets = context.getAssets();
        try {
            // A failure to open the asset is swallowed, which leaves the stream null;
            // createFromStream then yields null, so the WebView gets no background image.
            toolbar_bg_is = assets.open("no_net.png");
        } catch (Exception ex) {
        }
        bg_image = Drawable.createFromStream(toolbar_bg_is, null);
        try {
            if (toolbar_bg_is != null) toolbar_bg_is.close();
        } catch (Exception ex) {
        }
        // The no_net.png image shows through wherever the WebView itself draws nothing.
        webview.setBackground(bg_image);


        final LinearLayout toolbarcontainer = new LinearLayout(context);
        final LinearLayout buttoncontainer = new LinearLayout(context);

        final ImageView nonet = new ImageView(context);
        nonet.setId(805306384);

        // Children stack vertically: an empty 100 px strip, the WebView, the error image, and
        // another empty 100 px strip. The error image has no drawable until a failed load sets
        // one.
        layout.addView(toolbarcontainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 100));
        layout.addView(webview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        layout.addView(nonet, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        layout.addView(buttoncontainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 100));
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // This overload is called on API 23 and later, and for failed subresources as well
                // as the main page; only a failed main page switches to the error image.
                if (request.isForMainFrame())
                    load_error[0] = true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after a main-frame failure; clearing the flag first means a later
                // successful load is not treated as failed.
                if (load_error[0]) {
                    load_error[0] = false;
                    // Hiding the WebView and both strips leaves the error image as the only
                    // visible child of the page box.
                    webview.setVisibility(View.GONE);
                    toolbarcontainer.setVisibility(View.GONE);
                    buttoncontainer.setVisibility(View.GONE);

                    Drawable nonet_image = null;
                    AssetManager assets = context.getAssets();
                    InputStream nonet_is = null;
                    try {
                        nonet_is = assets.open("no_net.png");
                    } catch (Exception ex) {
                    }
                    // The image is made visible with a white background before its drawable is
                    // decoded; a missing asset leaves it blank white.
                    nonet.setVisibility(View.VISIBLE);
                    nonet.setBackgroundColor(Color.WHITE);
                    nonet_image = Drawable.createFromStream(nonet_is, null);
                    try {
                        if (nonet_is != null) nonet_is.close();
                    } catch (Exception ex) {
                    }
                    nonet.setImageDrawable(nonet_image);
                    nonet.setScaleType(ImageView.ScaleType.FIT_XY);
                    // Padding is in pixels: 50 on the left and right, 250 on the top and bottom.
                    // FIT_XY stretches the image over what remains, ignoring its aspect ratio.
                    nonet.setPadding(50, 250, 50, 250);
                }
            }
        });

        final LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);

        Drawable button_yes_image = null;
        AssetManager buttonAssets = context.getAssets();
        InputStream button_yes_is = null;
        try {
            // As with the other assets, a failed open leaves the stream null and the close button
            // without an image.
            button_yes_is = buttonAssets.open("btn_close_circle.png");
        } catch (Exception ex) {
        }

        final ImageButton btnClose = new ImageButton(context);
        // showAgreementPage looks the button up by this id to attach its dismiss listener, so a
        // change here needs the same change there.
        btnClose.setId(805306377);
        button_yes_image = Drawable.createFromStream(button_yes_is, null);
        try {
            if (button_yes_is != null) button_yes_is.close();
        } catch (Exception ex) {
        }
        // The setBackground call on the next line replaces this transparent colour with the
        // decoded image, or with null if the asset could not be opened.
        btnClose.setBackgroundColor(0x00FFFFFF);
        btnClose.setBackground(button_yes_image);

        // The close button is a square 6.67% of display width: 1080 px gives 72 px. A top margin
        // of the same size separates it from the page box.
        int buttonSize = (int) (screenX * 0.0667);
        LinearLayout.LayoutParams btncParams = new LinearLayout.LayoutParams(buttonSize, buttonSize);
        btncParams.setMargins(0, buttonSize, 0, 0);

        // The page box is 80% by 71.2% of the display: 864×1666 px on 1080×2340. The close button
        // follows it, centred below, because layout_big centres its vertical children.
        layout_big.addView(layout, new LinearLayout.LayoutParams((int) (screenX * 0.8), (int) (screenY * 0.712)));
        layout_big.addView(btnClose, btncParams);
        return layout_big;
    }

}
