/*
 * Runs a pattern lock screen where a drawing is either set, drawn twice to confirm, or checked
 * against a stored encrypted value. LockPatternView reports each finished pattern to
 * patternListener. The listener turns the cells into a digit string with patternToString and then
 * either advances the two-step setup or compares the result with validatePassword. Results and
 * back presses go to PatternTotalListener. The screen moves from setting to checking once
 * setValidatePassWord gets a non-empty value, and the grid is cleared after every detected
 * pattern.
 */
package com.brinedor.locker.views.lockpatterns;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.LockerKeyStore;
import com.brinedor.locker.Utils.EncryptUtils;
import com.brinedor.locker.Utils.TypefaceLoader;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.lockeryqnn.R;

import java.util.List;

public class LockPatternTotalView extends FrameLayout{

    private LockPatternView patternView;
    private TextView tipsView;

    /**
     * 0 means waiting for the first pattern and 1 means waiting for the confirmation. It is used
     * only in setting mode.
     */
    private int setupStep = 0;
    private PatternTotalListener listener;
    private boolean settingMode = true;
    /**
     * Digit string of the first pattern drawn during setup.
     */
    private String firstPattern = "";
    /**
     * Expected encrypted, stripped digit string.
     */
    private String validatePassword = "";

    private ImageView bgImageView;
    private TextView backView;


    public LockPatternTotalView(Context context) {
        super(context);
        initViews();
    }

    public LockPatternTotalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * A null or empty value is ignored and leaves setting mode on.
     */
    public void setValidatePassWord(String validatePassWord){
        if(!TextUtils.isEmpty(validatePassWord)){
            this.validatePassword = validatePassWord;
            this.settingMode = false;
        }
    }

    public interface PatternTotalListener{
        public void onBack();
        public void onPasswordChecked(boolean validPassword);
        public void onPasswordSet(String password);
    }

    public void setListener(PatternTotalListener l) {
        listener = l;
    }

    /**
     * Inflates the layout, wires the listeners and fonts, and sizes the pattern grid to a 320dp
     * square. The params are LinearLayout.LayoutParams, so they take effect as intended only while
     * the grid's parent is a LinearLayout.
     */
    public void initViews(){
        LayoutInflater layoutInflater =
                (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.lock_pattern_view, this, true);

        patternView = (LockPatternView)findViewById(R.id.lockSettingView);
        patternView.setOnPatternListener(patternListener);
        tipsView = (TextView)findViewById(R.id.lockTipsView);
        backView = (TextView) findViewById(R.id.key_back);
        bgImageView = (ImageView) findViewById(R.id.ly_bg);
        backView.setOnClickListener(new BackClickListener());

        tipsView.setText(R.string.draw_password);
        tipsView.setTypeface(TypefaceLoader.getLightTypeface(getContext()));
        backView.setTypeface(TypefaceLoader.getLightTypeface(getContext()));
        int width = TCommUtil.dip2px(getContext(),320);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        patternView.setLayoutParams(params);

        // 设置点击震动
        if (patternView != null) {
            // The vibration preference is read once here, when the view is built.
            boolean vibrateEnable = PrefsHelper.getBoolean2("ClickPasswordVibrate", false);
            patternView.setTactileFeedbackEnabled(vibrateEnable);
        }

    }

    public TextView getmTipsView(){
        return tipsView;
    }

    /**
     * Only sets the image. No bitmap reference is kept for recycling.
     */
    public void setBgImageView(Bitmap bitmap) {
        bgImageView.setImageBitmap(bitmap);
    }

    public ImageView getBgImageView() {
        return bgImageView;
    }

    private class BackClickListener implements OnClickListener {

        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onBack();
            }
        }
    }

    private LockPatternView.PatternListener patternListener = new LockPatternView.PatternListener() {

        private int fingerprintNum;

        @Override
        public void onPatternStart() {

        }

        @Override
        public void onPatternCleared() {

        }

        @Override
        public void onPatternDetected(List<LockPatternView.PatternCell> pattern) {
            // Patterns of fewer than four cells are rejected without changing setupStep, so a
            // short attempt at the confirmation still leaves the screen waiting for the
            // confirmation.
            if (settingMode) {
                if(pattern.size() < 4){
                    tipsView.setText(R.string.least_four);
                }else if (setupStep == 0) {
                    firstPattern = patternToString(pattern);
                    tipsView.setText(R.string.again_draw);
                    setupStep++;
                } else if (setupStep == 1) {
                    // On a mismatch setupStep stays 1, so the next drawing is compared with the
                    // same first pattern.
                    if (firstPattern.equals(patternToString(pattern))) {
                        tipsView.setText(R.string.draw_password_success);
                        setupStep = 0;
                        if (listener != null) {
                            // The digit string is encrypted and stripped the same way as in
                            // checkPassword, so later checks compare equal.
                            String encryptPassword = patternToString(pattern);
                            encryptPassword = EncryptUtils.encryptDES(getPasswordKey(), encryptPassword);
                            encryptPassword = encryptPassword.replace(" ", "");
                            encryptPassword = encryptPassword.replace("\n", "");
                            listener.onPasswordSet(encryptPassword);
                        }
                    } else {
                        tipsView.setText(R.string.diff_again_draw);
                        setupStep = 1;
                    }
                }
            } else {
                // On a failure the tip changes to the error message. On a success the tip text is
                // left as it is.
                boolean check = checkPassword(patternToString(pattern));
                fingerprintNum = PrefsHelper.getInt2("FingerprintIdentifyNum",1);
                if(check){
                    if (listener != null) {
                        listener.onPasswordChecked(true);
                    }
                }else{
                    tipsView.setText(R.string.draw_password_unsuccess);
                    if (listener != null) {
                        listener.onPasswordChecked(false);
                    }
                }
            }
            // The grid is cleared on every path, including rejected short patterns.
            patternView.clearPattern();

        }

        @Override
        public void onPatternProgress(List<LockPatternView.PatternCell> pattern) {

        }
    };

    /**
     * Each cell becomes one digit, row*3+column, from 0 to 8, so equal strings mean the same cell
     * sequence. For example, the top row drawn left to right followed by the centre gives "0124".
     * A null pattern gives "", which checkPassword rejects.
     */
    public static String patternToString(List<LockPatternView.PatternCell> pattern) {
        if (pattern == null) {
            return "";
        }
        final int patternSize = pattern.size();

        StringBuilder res = new StringBuilder(patternSize);
        for (int i = 0; i < patternSize; i++) {
            LockPatternView.PatternCell p = pattern.get(i);
            // index of the cell in the 3x3 grid
            res.append(p.getRow() * 3 + p.getColumn());
        }
        return res.toString();
    }

    private String getPasswordKey(){
        return LockerKeyStore.getApiValue("PASSWORD_KEY");
    }

    /**
     * Returns false when there is no stored value or the input is empty. Otherwise it encrypts the
     * digit string, strips spaces and newlines and compares the result.
     */
    private boolean checkPassword(String enteredPassword) {
        if(!TextUtils.isEmpty(validatePassword) && !TextUtils.isEmpty(enteredPassword)){
            String encryptPassword = EncryptUtils.encryptDES(getPasswordKey(), enteredPassword);
            encryptPassword = encryptPassword.replace(" ", "");
            encryptPassword = encryptPassword.replace("\n", "");
            return encryptPassword.equals(validatePassword);
        }

        return false;
    }

}
