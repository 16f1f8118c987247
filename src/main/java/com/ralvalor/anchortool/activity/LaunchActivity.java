/*
 * Gates app startup. A launch that only brought an existing task forward finishes at once.
 * Otherwise the icon is lowered on tall screens, missing runtime permissions are requested on
 * Android 6.0 and later, and a stored version string is compared with VersionConfig.VERSION. A
 * mismatch starts the chain of consent dialogs in showPrivacyDialog; a match, or an acceptance,
 * calls navigateNext, which loads user info and opens the anchor main screen or login. A permanent
 * permission denial leads to system settings, and settingsOpened makes onRestart recreate the
 * activity so all checks run again.
 */
package com.ralvalor.anchortool.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.teltaria.framework.activity.BaseRalvalorActivity;
import com.teltaria.framework.common.DisplayUtil;
import com.teltaria.framework.dialog.CustomAlertDialog;
import com.teltaria.framework.launcher.ActivityLauncher;
import com.teltaria.framework.net.ApiSubscriber;
import com.teltaria.framework.prefs.AppPreferences;
import com.ralvalor.anchortool.R;
import com.ralvalor.basic.RegisterPresenter;
import com.ralvalor.basic.activity.LoginActivity;
import com.ralvalor.basic.activity.WebViewActivity;
import com.ralvalor.basic.bean.UserInfo;
import com.ralvalor.basic.main.AnchorMainActivity;
import com.ralvalor.basic.util.UrlConfig;
import com.ralvalor.basic.util.VersionConfig;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LaunchActivity extends BaseRalvalorActivity {

    /**
     * Supplies user info to navigateNext and clears it on failure. It is created before the
     * permission branch, so it exists when onRequestPermissionsResult continues the flow.
     */
    RegisterPresenter userLoader;
    /**
     * Set by openAppSettings and reset by onRestart, so each trip to settings causes exactly one
     * recreation.
     */
    boolean settingsOpened;

    // Back from the settings screen, onCreate runs again to re-check the permissions.
    @Override
    protected void onRestart() {
        super.onRestart();
        if (settingsOpened) {
            settingsOpened = false;
            recreate();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        setContentView(R.layout.activity_launch_layout);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Example: a 1080 x 2160 screen gives 2.0, which meets the threshold and lowers the icon
        // with a 150 dp top margin. A 1080 x 1920 screen gives about 1.78 and keeps the layout's
        // margin.
        float heightWidthRatio = (float) metrics.heightPixels / metrics.widthPixels;
        if (heightWidthRatio >= 2) {
            ViewGroup.LayoutParams params = findView(R.id.iv_icon).getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) params;
                marginLayoutParams.setMargins(0, DisplayUtil.dpToPx(150), 0, 0);
                findView(R.id.iv_icon).setLayoutParams(marginLayoutParams);
            }
        }
        userLoader = new RegisterPresenter();

        // When any permission is missing, onCreate stops here and the flow resumes in
        // onRequestPermissionsResult with request code 1. Older devices go straight to the consent
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0才用动态权限
            ArrayList<String> needPermsList = getMissingPermissions();
            if (needPermsList.size() > 0) {
                String[] plist = new String[needPermsList.size()];
                needPermsList.toArray(plist);
                requestPermissions(plist, 1);
                return;
            }
        }


        Log.v("devtester", "AppPreferences.getSettings()" + (AppPreferences.getSettings() == null));
        // A key that was never saved yields the store's default rather than null, so equals can be
        // called directly. This class writes the value only when the type 1 dialog is accepted, so
        // a new VERSION asks for consent again.
        if (!AppPreferences.getSettings().getString("RALVALOR_VERSION").equals(VersionConfig.VERSION)) {
            showPrivacyDialog(1);
        } else {
            navigateNext();
        }

    }

    /**
     * 隐私政策
     */
    private void showPrivacyDialog(int type) {

        // type picks the consent step: 1 asks first, while 2 and 3 follow refusals with their own
        // message and labels. Any other value leaves the message and button texts empty.
        String title = getResources().getString(R.string.privacy_policy_dialog_title);
        String content = "";
        String positive = "";
        String negative = "";
        switch (type) {
            case 1:
                positive = "同意";
                negative = "不同意";
                content = getResources().getString(R.string.privacy_policy_dialog_message_1);
                break;
            case 2:
                positive = "查看协议";
                negative = "仍不同意";
                content = getResources().getString(R.string.privacy_policy_dialog_message_2);
                break;
            case 3:
                positive = "查看协议";
                negative = "退出应用";
                content = getResources().getString(R.string.privacy_policy_dialog_message_3);
                break;
            default:

                break;

        }


        // indexOf finds only the first occurrence, so only that one becomes a link. The span
        // covers the whole marked title, including its 《 》 marks.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        if (content.contains("《隐私政策》")){
            // Opens the privacy page in WebViewActivity. Taps register because CustomAlertDialog
            // sets LinkMovementMethod on a spannable message. updateDrawState sets the main color
            // without calling super, so the default link underline is not applied.
            spannableStringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(LaunchActivity.this, WebViewActivity.class);
                    intent.putExtra("title", getString(R.string.setting_item_privacy));
                    intent.putExtra("url", UrlConfig.getPrivacyUrl());
                    startActivity(intent);
                }
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(ContextCompat.getColor(LaunchActivity.this,R.color.lv_A_main_color));
                }
            },content.indexOf("《隐私政策》"),content.indexOf("《隐私政策》")+"《隐私政策》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (content.contains("《用户协议》")){
            spannableStringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(LaunchActivity.this, WebViewActivity.class);
                    intent.putExtra("title", getString(R.string.setting_item_protocol));
                    intent.putExtra("url", UrlConfig.getProtocolUrl());
                    startActivity(intent);
                }
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(ContextCompat.getColor(LaunchActivity.this,R.color.lv_A_main_color));
                }
            },content.indexOf("《用户协议》"),content.indexOf("《用户协议》")+"《用户协议》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Outside taps do not dismiss this dialog; its buttons drive every next step.
        new CustomAlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(spannableStringBuilder)
                .setPositiveButton(positive, (dialog, which) -> {
                    // Accepting step 1 saves the current version, so later launches skip consent,
                    // and then continues. At steps 2 and 3 the positive button goes back to step
                    // 1. CustomAlertDialog never dismisses after a positive tap, so each branch
                    // dismisses the dialog itself.
                    switch (type) {
                        case 1:
                            AppPreferences.getSettings().setString("RALVALOR_VERSION", VersionConfig.VERSION);
                            navigateNext();
                            dialog.dismiss();
                            break;
                        default:
                            showPrivacyDialog(1);
                            dialog.dismiss();
                            break;

                    }

                })
                .setNegativeButton(negative, (dialog, which) -> {
                    // Each refusal moves one step on, from 1 to 2 to 3. Refusing at step 3
                    // finishes the activity and ends the process.
                    switch (type) {
                        case 1:
                            showPrivacyDialog(2);
                            dialog.dismiss();
                            break;
                        case 2:
                            showPrivacyDialog(3);
                            dialog.dismiss();
                            break;
                        case 3:
                            dialog.dismiss();
                            finish();
                            System.exit(0);
                            break;
                        default:

                            break;

                    }

                })
                .setPositiveOnRight(true).setCancelableOnTouchOutside(false).create().show();
    }

    private void navigateNext() {
        // Waits at most 4 seconds, and a timeout arrives in onError like any other failure.
        // Loading runs on the IO scheduler, and results are handled on the main thread.
        userLoader.loadUserInfo()
                .timeout(4L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object result) {
                        onUserInfo((UserInfo) result);
                    }

                    public void onUserInfo(UserInfo userInfo) {
                        super.onNext(userInfo);
                        // Anchors go to AnchorMainActivity and everyone else goes to login. Either
                        // way this screen finishes, so back does not return to it.
                        if (userInfo.isAnchor()) {
                            ActivityLauncher.of(AnchorMainActivity.class).start(LaunchActivity.this);
                        } else {
                            LoginActivity.start(LaunchActivity.this);
                        }
                        LaunchActivity.this.finish();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Any failure clears the stored user info before falling back to login.
                        super.onError(throwable);
                        userLoader.clearUserInfo();
                        LoginActivity.start(LaunchActivity.this);
                        LaunchActivity.this.finish();
                    }
                });
    }

    /**
     * Collects the denied ones among four permissions, in a fixed order that becomes the request
     * order. An empty list means all four are granted. checkSelfPermission needs API 23, and
     * onCreate calls this only behind that check.
     */
    public ArrayList<String> getMissingPermissions() {
        ArrayList<String> needPermsList = new ArrayList<>();
        int permissionState;
        permissionState = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
        if (PackageManager.PERMISSION_DENIED == permissionState) {
            needPermsList.add(Manifest.permission.READ_PHONE_STATE);
        }

        permissionState = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (PackageManager.PERMISSION_DENIED == permissionState) {
            needPermsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        permissionState = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        if (PackageManager.PERMISSION_DENIED == permissionState) {
            needPermsList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        permissionState = checkSelfPermission(Manifest.permission.CAMERA);
        if (PackageManager.PERMISSION_DENIED == permissionState) {
            needPermsList.add(Manifest.permission.CAMERA);
        }


        return needPermsList;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // permissions and grantResults are parallel arrays. Example: if CAMERA is denied and
        // shouldShowRequestPermissionRationale returns false, it can no longer be requested, so
        // the settings dialog appears and the method returns without looking at the rest. If it
        // returns true, CAMERA is only collected.
        int permissionLen = grantResults.length;
        List<String> needPermsList = new ArrayList<>();
        if (1 == requestCode) {
            for (int i = 0; i < permissionLen; i++) {
                if (PackageManager.PERMISSION_DENIED == grantResults[i]) {
                    needPermsList.add(permissions[i]);
                    if (!shouldShowRequestPermissionRationale(permissions[i])) {//勾选了不再询问
                        showPermissionDeniedDialog(this);
                        return;
                    }
                }
            }
            // Any denied permission that could still be asked ends the process. Only a full grant
            // reaches the same consent check as onCreate.
            if (needPermsList.size() > 0) {
                finish();
                System.exit(0);
            } else {
                if (!AppPreferences.getSettings().getString("RALVALOR_VERSION").equals(VersionConfig.VERSION)) {
                    showPrivacyDialog(1);
                } else {
                    navigateNext();
                }
            }
        }
    }

    /**
     * The dialog is not cancelable, so the user must choose settings or cancel. Cancel casts
     * context to Activity to finish it, so an Activity must be passed.
     */
    private void showPermissionDeniedDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.launcher_permission_denied_prompt)
                .setPositiveButton(R.string.base_settings, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialogInterface, final int i) {
                        openAppSettings();
                    }
                })
                .setNegativeButton(R.string.base_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialogInterface, final int i) {
                        ((Activity) context).finish();
                        dialogInterface.dismiss();
                    }
                });
        builder.setCancelable(false);
        builder.create().show();

    }

    // 启动应用的设置
    private void openAppSettings() {
        // Opens the settings app's application list by explicit class name in a new, cleared task,
        // then marks settingsOpened for onRestart.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.MAIN");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClassName("com.android.settings", "com.android.settings.ManageApplications");
        startActivity(intent);
        settingsOpened = true;
    }


}
