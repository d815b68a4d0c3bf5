/*
 * Combines the keypad and indicator row into four-digit PIN entry that either sets a new PIN or
 * checks a stored one. Digits arrive through NumberInputHandler, which fills the indicators and
 * builds enteredPassword. At the fourth digit it runs the setup or validation branch, reports to
 * the Listener, and schedules clearInput after 300ms. The view starts in setting mode and switches
 * to validation once setValidatePassWord gets a non-empty stored value. Setting needs two matching
 * entries, after which the PIN is encrypted with the key from LockerKeyStore and passed to
 * onPasswordSaved. Validation encrypts the input the same way and compares it to the stored value.
 */
package com.brinedor.locker.applock.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.brinedor.locker.LockerKeyStore;
import com.brinedor.locker.Utils.EncryptUtils;
import com.brinedor.locker.applock.model.AppLockNumberButtonInfo;
import com.brinedor.locker.applock.model.AppLockNumberIndicatorInfo;
import com.brinedor.locker.applock.model.AppLockNumberViewInfo;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.lockeryqnn.R;

import java.util.List;

public class AppLockNumberTotalView extends FrameLayout {

    /**
     * 0 while waiting for the first entry of a new PIN, 1 while waiting for the confirming entry.
     */
    private int setupStage = 0;
    /**
     * Counts consecutive failed checks. It resets to 0 on success, and after every third failure
     * when a listener is set.
     */
    private int failCount = 0;

    private boolean settingMode = true;

    private int enteredCount = 0;
    private String enteredPassword = "";

    private String firstPassword = "";
    /**
     * The encrypted form with spaces and newlines removed, matching the form checkPassword
     * produces.
     */
    private String savedPassword = "";

    private Listener listener;

    private AppLockNumberButtonView buttonView;
    private AppLockNumberIndicatorView indicatorView;

    private AppLockNumberViewInfo viewInfo;


    public AppLockNumberTotalView(Context context) {
        super(context);

        initViews();
    }

    public AppLockNumberTotalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AppLockNumberTotalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews();
    }

    /**
     * An empty value is ignored, so the view stays in whatever mode it was in.
     */
    public void setValidatePassWord(String password){
        if(!TextUtils.isEmpty(password)){
            savedPassword = password;
            settingMode = false;
        }
    }

    /**
     * A null viewInfo leaves the keypad and the indicators unchanged.
     */
    public void setThemeNumberInfo(AppLockNumberViewInfo viewInfo){
        this.viewInfo = viewInfo;
        if(viewInfo != null){
            List<AppLockNumberButtonInfo> style1 = viewInfo.numberInfos;
            int[] colors = viewInfo.selectBgColor;
            buttonView.applyViewInfo(viewInfo, colors);

            List<AppLockNumberIndicatorInfo> style2 = viewInfo.indicatorInfos;
            indicatorView.setInfos(style2);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public AppLockNumberButtonView getButtonView(){
        return buttonView;
    }

    public AppLockNumberIndicatorView getIndicatorView(){
        return indicatorView;
    }

    /**
     * Restarts setup at the first entry and clears the typed digits; failCount and the mode are
     * left as they are.
     */
    public void reset(){
        setupStage = 0;
        firstPassword = "";
        clearInput();
    }

    public class NumberInputHandler implements AppLockNumberButtonView.ButtonClickListener {

        @Override
        public void onNumberClick(String value, int valueColor) {
            boolean valid = true;

            // Digits past the fourth are dropped. For example, after typing 1, 2, 3, 4,
            // enteredPassword is "1234" and enteredCount is 4.
            if(enteredCount < 4){

                indicatorView.setIndicatorValue(enteredCount,value, valueColor);

                enteredPassword += value;
                enteredCount++;
            }


            if(enteredCount == 4){
                if(settingMode){
                    // setPass mode
                    Log.v("setModeNumber", "setModeNumber:" + setupStage);

                    if(setupStage == 0){
                        // setPass first mode
                        if(listener != null){
                            listener.onMessage(getResources().getString(R.string.enter_password_again));
                        }
                        // The next four digits are compared with this first entry.
                        firstPassword = enteredPassword;

                        setupStage++;
                        valid = true;
                    }
                    else if(setupStage == 1){
                        // setPass second mode
                        if(firstPassword.equals(enteredPassword)){
                            // valid
							// setPass success
                            if(listener != null){
                                listener.onMessage(getResources().getString(R.string.set_password_success));
                            }
                            setupStage = 0;
                            valid = true;

                            if(listener != null){
                                // Whitespace is stripped so the saved value matches what
                                // checkPassword computes for the same PIN later.
                                String encryptedPassword = EncryptUtils.encryptDES(getPasswordKey(), enteredPassword).replace(" ", "").replace("\n", "");
                                listener.onPasswordSaved(encryptedPassword);
                            }
                        }
                        else{
                            if(listener != null){
                                listener.onMessage(getResources().getString(R.string.dipassword_enter_again));
                            }
                            // After a mismatch only the confirmation is entered again, and it is
                            // still compared with the first entry.
                            setupStage = 1;
                            valid = false;
                        }
                    }
                }
                else{
                    // validate mode
                    if(checkPassword(enteredPassword)){
                        failCount = 0;
                        if(listener != null){
                            // Success is reported 400ms later, after the 300ms clear has run; a
                            // failure is reported at once.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onPasswordChecked(true);
                                }
                            }, 400);

                        }
                        valid = true;
                    }
                    else{
                        failCount++;

                        if(listener != null){
                            listener.onPasswordChecked(false);

                            // On the third consecutive failure, onPasswordChecked(false) is
                            // followed by onTooManyFailures and the counter restarts.
                            if(failCount >= 3){
                                listener.onTooManyFailures();
                                failCount = 0;
                            }
                        }
                        valid = false;

                    }
                }

                // The count and text reset at once so the next digit starts a new entry, while the
                // dots stay filled until clearInput runs 300ms later.
                enteredCount = 0;
                enteredPassword = "";

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clearInput();

                    }
                }, 300);

                // Only a mismatched confirmation or a wrong PIN shakes the dots.
                if(!valid){
                    // password error
                    indicatorView.playShakeAnimation();


                }

            }
        }

        /**
         * Steps back one digit, keeping the count within 0 to 3. For example, with two digits
         * entered, the count becomes 1, the last character is removed and dot 1 is cleared; with
         * none entered, dot 0 is cleared.
         */
        @Override
        public void onCancelClick() {
            enteredCount --;
            enteredCount = enteredCount <=3 ? enteredCount : 3;
            enteredCount = enteredCount < 0 ? 0 : enteredCount;

            if(!enteredPassword.equals("")){
                enteredPassword = enteredPassword.substring(0,enteredPassword.length()-1);
            }

            indicatorView.clearIndicator(enteredCount);
        }
    }

    /**
     * The inflated layout must contain lock_number_view and forIndicator. Vibration follows the
     * ApplockPasswordVibrate preference, which defaults to true.
     */
    public void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_app_lock_number, this, true);

        buttonView = (AppLockNumberButtonView) findViewById(R.id.lock_number_view);
        indicatorView = (AppLockNumberIndicatorView) findViewById(R.id.forIndicator);

        buttonView.setItemClickListener(new NumberInputHandler());

        if(buttonView != null){
            boolean vibrate = PrefsHelper.getBoolean2("ApplockPasswordVibrate", true);
            buttonView.setTactileFeedbackEnabled(vibrate);
        }
    }


    /**
     * Frees the bitmaps of both child views and drops the references to them.
     */
    public void release() {
        if (buttonView != null) {

            buttonView.removeButtons();
            buttonView = null;
        }
        if (indicatorView != null) {
            indicatorView.recycleIndicators();
            indicatorView = null;
        }
    }

    /**
     * Resets the typed digits and empties every dot, but keeps the setup stage and the first
     * entry.
     */
    public void clearInput(){
        enteredCount = 0;
        enteredPassword = "";
        if (indicatorView != null) {
            indicatorView.clearIndicators();
        }
    }

    public interface Listener{
        void onPasswordChecked(boolean passed);
        void onPasswordSaved(String password);
        void onTooManyFailures();
        void onMessage(String msg);
    }

    private String getPasswordKey(){
    	return LockerKeyStore.getApiValue("PASSWORD_KEY") ;
    }

    /**
     * Returns false when either the stored value or the input is empty. Otherwise it encrypts the
     * input with the same key, strips spaces and newlines, and requires an exact string match.
     */
    private boolean checkPassword(String inputPassword)
    {
        if ((!TextUtils.isEmpty(savedPassword)) && !TextUtils.isEmpty(inputPassword)) {

            String newPass = EncryptUtils.encryptDES(getPasswordKey(), inputPassword);

            newPass = newPass.replace(" ", "").replace("\n", "");

            if (newPass.equals(savedPassword)) {
                return true;
            }
        }

        return false;

    }

    /**
     * Never intercepts, so every touch reaches the keypad buttons.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        return false;
    }

}
