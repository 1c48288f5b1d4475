/*
 * Gates SDK start-up on privacy consent and runtime permissions. onCreate either runs check(),
 * which compares the stored consent flag and version code with the installed version to choose
 * between the privacy dialog and checkPermission, or goes straight to checkPermission. Accepting
 * the dialog stores consent and continues to checkPermission; declining stores refusal and exits
 * the process. checkPermission skips the requests once the "power" flag in the "cache" preferences
 * is "1", otherwise asks through PermissionChecker. initView sets that flag, finishes this
 * activity and calls _xfxsdk.initSuccess.
 */
package org.renvora.sdk.privacy;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import org.renvora.sdk.Helper.SdkHelper;
import org.renvora.sdk.Permission.PermissionChecker;
import org.renvora.sdk.R;
import org.renvora.sdk.XfxCallback;
import org.renvora.sdk._xfxsdk;
import org.renvora.sdk.xfxsdk;

public class PrivacyMainActivity extends Activity {
    private String SP_PRIVACY = "sp_privacy";
    private String SP_VERSION_CODE = "sp_version_code";
    private long currentVersionCode;//当前应用的版本
    private long versionCode;//已保存的versionCode
    private boolean isCheckPrivacy = false;
    private PermissionChecker permissionChecker;
    public XfxCallback cb;
    /**
     * For example, consent given at version 5 with the app now at 6 gives 5 != 6, so the dialog
     * shows again.
     */
    private void check(){
        currentVersionCode = AppUtil.getAppVersionCode(this);
        versionCode = (Long) SPUtil.get(this,SP_VERSION_CODE,0L);
        isCheckPrivacy = (Boolean) SPUtil.get(this,SP_PRIVACY,false);

        //未同意隐私协议，或者弹出过后更新了APP版本就在显示隐私说明
        if(!isCheckPrivacy||versionCode!=currentVersionCode){
            showPrivacy();
        }else{
            checkPermission();
        }
    }

    private void checkPermission() {
        // "power" is written as "1" only by initView, so after one completed start-up later
        // launches skip permission requests.
        SharedPreferences sp = getSharedPreferences("cache", Context.MODE_PRIVATE);
        String power_enable = sp.getString("power", "0");
        if (power_enable.equals("1")) {
            initView();
        } else {
            permissionChecker = new PermissionChecker();
            // On the "oppo" platform READ_PHONE_STATE is requested as well as the two storage
            // permissions.
            if (SdkHelper.JS_getPF().equals("oppo")) {
                permissionChecker.checkPermissions(this, new PermissionChecker.OnPermissionCheckListener() {
                    @Override
                    public void onResult(int requestCode, boolean isGranted, @NonNull List<String> grantedPermission, @Nullable List<String> deniedPermission, @Nullable List<String> rationalePermission) {
                        if (isGranted) {
                            initView();
                        } else {
                            // The rationale dialog appears only when the checker lists permissions
                            // needing an explanation; an empty or null list shows nothing here.
                            if (null != rationalePermission && rationalePermission.size() > 0) {
                                String message = "当前应用需要以下权限:\n\n" + PermissionChecker.getAllPermissionDes(getBaseContext(), rationalePermission);
                                showPermissionRationaleDialog("温馨提示", message, "设置", "知道了");
                            }
                        }
                    }

                }, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            } else {
                permissionChecker.checkPermissions(this, new PermissionChecker.OnPermissionCheckListener() {
                    @Override
                    public void onResult(int requestCode, boolean isGranted, @NonNull List<String> grantedPermission, @Nullable List<String> deniedPermission, @Nullable List<String> rationalePermission) {
                        if (isGranted) {
                            initView();
                        } else {
                            if (null != rationalePermission && rationalePermission.size() > 0) {
                                String message = "当前应用需要以下权限:\n\n" + PermissionChecker.getAllPermissionDes(getBaseContext(), rationalePermission);
                                showPermissionRationaleDialog("温馨提示", message, "设置", "知道了");
                            }

                        }
                    }

                }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            }





        }
    }

    private void showPrivacy(){
        final PrivacyDialog dialog = new PrivacyDialog(this);
        final TextView txt_tips = dialog.findViewById(R.id.tv_privacy_tips);
        TextView btn_exit = dialog.findViewById(R.id.btn_exit);
        TextView btn_enter = dialog.findViewById(R.id.btn_enter);
        dialog.show();

        // Span offsets are UTF-16 indices: [25,31) covers the first bracketed title with its
        // brackets, [32,38) the second, so any edit to this text needs new offsets.
        SpannableString spannableInfo = new SpannableString("为了保护您的隐私和使用安全，请您务必仔细阅读我们的《用户协议》和《隐私政策》。在确认充分理解并同意后再开始使用此应用。感谢！");
        int linkColor = getResources().getColor(R.color.colorBlue);
        spannableInfo.setSpan(new ForegroundColorSpan(linkColor), 25, 31, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableInfo.setSpan(new ForegroundColorSpan(linkColor), 32, 38, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // A size of 16 with dip true is 16 density-independent pixels, not raw pixels.
        spannableInfo.setSpan(new AbsoluteSizeSpan(16, true), 25, 31, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableInfo.setSpan(new AbsoluteSizeSpan(16, true), 32, 38, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent i = new Intent(PrivacyMainActivity.this,TermsActivity.class);
                startActivity(i);
            }
            // Not calling super skips ClickableSpan's own link colour and underline, so the colour
            // comes only from the ForegroundColorSpan above.
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false); //去掉下划线
            }
        }, 25, 31, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent i = new Intent(PrivacyMainActivity.this,PrivacyPolicyActivity.class);
                startActivity(i);
            }
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false); //去掉下划线
            }
        }, 32, 38, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // A transparent highlight hides the background a tapped link would otherwise get.
        txt_tips.setHighlightColor(Color.TRANSPARENT);
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpans.
        txt_tips.setMovementMethod(LinkMovementMethod.getInstance());
        txt_tips.setText(spannableInfo);

        Display d = getWindowManager().getDefaultDisplay();
        // Attributes are changed after show(); for example, a 1080 px display gives a dialog width
        // of (int)(1080 * 0.8) = 864 px.
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = (int)(d.getWidth() * 0.8);
        dialog.getWindow().setAttributes(p);

        /**
         * 退出，不同意隐私政策
         */
        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Storing false means the next launch fails the consent test in check() and shows
                // the dialog again.
                SPUtil.put(PrivacyMainActivity.this,SP_VERSION_CODE,currentVersionCode);
                SPUtil.put(PrivacyMainActivity.this,SP_PRIVACY,false);
                xfxsdk.getContext().finish();
                PrivacyMainActivity.this.finish();
                System.exit(-1);
            }
        });

        /**
         * 同意隐私政策
         */
        btn_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Saving the current version together with true keeps the dialog hidden until the
                // app version changes.
                SPUtil.put(PrivacyMainActivity.this,SP_VERSION_CODE,currentVersionCode);
                SPUtil.put(PrivacyMainActivity.this,SP_PRIVACY,true);

                checkPermission();
            }
        });


    }

    /**
     * commit() writes synchronously, so the flag is stored before the activity finishes and the
     * SDK is told to continue.
     */
    public void initView() {
        SharedPreferences sp = getSharedPreferences("cache", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("power", "1");
        edit.commit();
        finish();
        _xfxsdk.initSuccess();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Either landscape mode of the host becomes sensor landscape, so this screen turns with
        // the device but stays landscape.
        if(xfxsdk.getOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || xfxsdk.getOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        // With showPrivacy off, consent is neither asked nor stored and only the permission step
        // runs.
        if(_xfxsdk.showPrivacy) {
            check();
        }else{
            checkPermission();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant already ran initView through the listener; a denial still proceeds into the SDK.
        permissionChecker.onPermissionsResult(requestCode, permissions, grantResults);
        // initView calls finish(), so after a grant has already run it isFinishing() is true and
        // initSuccess is not called twice.
        if (!isFinishing()) {
            initView();
        }
    }
    /**
     * The positive button opens this app's system details page, where permissions can be granted
     * by hand; a null negative listener only dismisses.
     */
    public void showPermissionRationaleDialog(String title, String message, String positive, String negative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivity(intent);
                    }
                })
                .setNegativeButton(negative, null)
                .show();
    }
}
