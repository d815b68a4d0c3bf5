/*
 * Runs a four-digit numeric passcode screen that either sets a new passcode, entered twice to
 * confirm, or checks one against a stored encrypted value. Key presses from LockNumberButtonView
 * reach NumberKeyListener, which fills the next indicator cell, appends the digit and acts on the
 * fourth digit. Results go to NumberViewListener. The cancel label deletes the last digit, or
 * reports cancel when nothing has been entered. The screen stays in setting mode until
 * setValidatePassWord gets a non-empty value. Passcodes pass through EncryptUtils.encryptDES,
 * keyed from LockerKeyStore, and have spaces and newlines stripped before they are handed out or
 * compared.
 */
package com.brinedor.locker.views.lockpatterns;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.locker.LockerKeyStore;
import com.brinedor.locker.Utils.EncryptUtils;
import com.brinedor.locker.Utils.TypefaceLoader;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.locker.theme.views.model.ThemeIndicatorInfo;
import com.brinedor.locker.theme.views.model.ThemeNumberInfo;
import com.brinedor.locker.theme.views.model.ThemeNumberViewInfo;
import com.brinedor.lockeryqnn.R;

import java.util.List;

public class LockNumberView extends FrameLayout {

    private ThemeNumberViewInfo themeInfo;

    private TextView promptView;
    private TextView cancelView;
    private LockNumberButtonView numberButtonView;
    private LockNumberIndicatorView indicatorView;

    /**
     * 0 means waiting for the first entry and 1 means waiting for the confirmation. It is used
     * only in setting mode.
     */
    private int setupStep = 0;
    /**
     * Digits entered so far, from 0 to 4. It is also the index of the next indicator cell to fill.
     */
    private int inputCount = 0;
    /**
     * Plain digits typed so far. Its length follows inputCount.
     */
    private String enteredPassword = "";
    private NumberViewListener listener;
    /**
     * Becomes false only through setValidatePassWord. No shown code sets it back to true.
     */
    private boolean settingMode = true;
    /**
     * Plain first entry, held while the screen waits for the confirmation.
     */
    private String firstPassword = "";
    /**
     * Expected encrypted, space- and newline-stripped passcode, compared with the processed input
     * in checkPassword.
     */
    private String validatePassword = "";

    private ImageView bgImageView;

    /**
     * Kept only so that recycle() can free it.
     */
    private Bitmap bgBitmap;
    private FrameLayout maskLayout;

    public LockNumberView(Context context) {
        super(context);
        initViews();
    }

    public LockNumberView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * A null or empty value is ignored and leaves setting mode on.
     */
    public void setValidatePassWord(String validatePassWord) {
        if (!TextUtils.isEmpty(validatePassWord)) {
            this.validatePassword = validatePassWord;
            this.settingMode = false;
        }
    }

    /**
     * A null info is stored but changes no view. Otherwise the theme is passed to the keypad and
     * the indicators, and the indicators' setInfos rebuilds their cells.
     */
    public void setThemeNumberInfo(ThemeNumberViewInfo info) {
        themeInfo = info;
        if (themeInfo != null) {
            List<ThemeNumberInfo> numberInfos = themeInfo.numberInfos;
            int[] selectBgColor = themeInfo.selectBgColor;
            numberButtonView.setNumberInfos(numberInfos, selectBgColor);

            List<ThemeIndicatorInfo> indicatorInfos = themeInfo.indicatorInfos;
            indicatorView.setInfos(indicatorInfos);

            cancelView.setTextColor(themeInfo.cancelTextColor);
          cancelView.setTypeface(TypefaceLoader.getLightTypeface(getContext()));
            promptView.setTextColor(themeInfo.tipTextColor);
          promptView.setTypeface(TypefaceLoader.getLightTypeface(getContext()));
        }
    }

    public void setListener(NumberViewListener l) {
        listener = l;
    }

    public interface NumberViewListener {
        public void onPasswordChecked(boolean validPassword);

        public void onPasswordSet(String password);

        public void onCancel();
    }

    public LockNumberButtonView getButtonView() {
        return numberButtonView;
    }

    public LockNumberIndicatorView getIndicatorView() {
        return indicatorView;
    }

    /**
     * Inflates the layout into this view and looks up the children. Every other method relies on
     * these fields, so this runs from the constructors.
     */
    public void initViews() {
        LayoutInflater layoutInflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_lock_number, this, true);
        promptView = (TextView) findViewById(R.id.information_prompt);

        numberButtonView = (LockNumberButtonView) findViewById(R.id.lock_number_view);
        indicatorView = (LockNumberIndicatorView) findViewById(R.id.forIndicator);
        bgImageView = (ImageView) findViewById(R.id.ly_bg);

        cancelView = (TextView) findViewById(R.id.deleteCancel);
        maskLayout = (FrameLayout) findViewById(R.id.foreground_mask_layout);
        cancelView.setOnClickListener(new DeleteClickListener());

        numberButtonView.setItemClickListener(new NumberKeyListener());

        // 设置点击震动
        if (numberButtonView != null) {
            // The vibration preference is read once here, when the view is built.
            boolean vibrateEnable = PrefsHelper.getBoolean2("ClickPasswordVibrate", false);
            numberButtonView.setTactileFeedbackEnabled(vibrateEnable);
        }

    }

    public TextView getTitleView() {
        return promptView;
    }

    //回收所有的bitmap
    public void recycle() {
        if (numberButtonView != null) {
            numberButtonView.release();
            numberButtonView = null;
        }

        if (indicatorView != null) {
            indicatorView.resetIndicators();
            indicatorView = null;
        }

        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            bgImageView.setImageBitmap(null);
            bgBitmap.recycle();
            bgBitmap = null;
        }
    }

    /**
     * The mask stays hidden until this is called, and no shown code hides it again.
     */
    public void setForegroundMaskColor(int maskColor) {
        maskLayout.setVisibility(VISIBLE);
        maskLayout.setBackgroundColor(maskColor);
    }


    /**
     * With nothing entered, this acts as cancel. Otherwise it removes the last digit and clears
     * that digit's cell.
     */
    private class DeleteClickListener implements OnClickListener {

        @Override
        public void onClick(View view) {
            if (inputCount == 0) {
                cancelView.setText(R.string.cance);

                if (listener != null) {
                    listener.onCancel();
                }
                return;
            }
            inputCount--;
            // Clamps the count to the range 0 to 3. For example, with 2 digits entered the count
            // becomes 1, cell 1 is cleared and the second character is dropped.
            inputCount = inputCount <= 3 ? inputCount : 3;
            inputCount = inputCount < 0 ? 0 : inputCount;

            if (!enteredPassword.equals("")) {
                enteredPassword = enteredPassword.substring(0, enteredPassword.length() - 1);
            }

            // After the decrement, inputCount is the index of the cell whose digit was just
            // removed.
            indicatorView.shakeIndicator(inputCount);

            if (inputCount == 0) {
                cancelView.setText(R.string.cance);
            }
        }
    }


    /**
     * The bitmap is kept, so a later recycle() recycles this bitmap the caller supplied.
     */
    public void setBgImageView(Bitmap bitmap) {
        this.bgBitmap = bitmap;
        bgImageView.setImageBitmap(bitmap);
    }

    public ImageView getBgImageView() {
        return bgImageView;
    }

    /**
     * Clears every cell and restores the cancel label. The prompt text is left as it is.
     */
    public void reset() {
        inputCount = 0;
        enteredPassword = "";
        if (indicatorView != null) {
            indicatorView.shakeAllIndicators();
        }
        cancelView.setText(R.string.cance);
    }

    public class NumberKeyListener implements LockNumberButtonView.ItemClickListener {

        @Override
        public void onItemClick(String name, int position) {

            // Presses after the fourth digit are ignored. The button position is passed on as the
            // cell's resource argument.
            if (inputCount < 4) {
                indicatorView.fillIndicator(inputCount, name, position);

                enteredPassword += name;
                inputCount++;
                if (inputCount != 0) cancelView.setText(R.string.delete);
                else cancelView.setText(R.string.cance);
            }

            // The fourth digit completes the passcode, so it is now either stored as the first
            // entry, confirmed, or checked.
            if (inputCount == 4) {
                boolean check = true;
                cancelView.setText(R.string.cance);
                if (settingMode) {
                    Log.v("setModeNumber", "setModeNumber:" + setupStep);
                    if (setupStep == 0) {
                        promptView.setText(getResources().getString(R.string.enter_password_again));
                        firstPassword = enteredPassword;
                        setupStep++;
                    } else if (setupStep == 1) {
                        // On a mismatch setupStep stays 1, so the next entry is compared with the
                        // same first entry, and check=false makes the cells shake.
                        if (firstPassword.equals(enteredPassword)) {
                            promptView.setText(getResources().getString(R.string.set_password_success));
                            setupStep = 0;
                            if (listener != null) {
                                // Stripping spaces and newlines matches checkPassword, so the
                                // value handed out compares equal on later checks.
                                String encryptPassword = EncryptUtils.encryptDES(getPasswordKey(), enteredPassword);
                                encryptPassword = encryptPassword.replace(" ", "");
                                encryptPassword = encryptPassword.replace("\n", "");
                                listener.onPasswordSet(encryptPassword);
                            }
                        } else {
                            promptView.setText(getResources().getString(R.string.dipassword_enter_again));
                            setupStep = 1;
                            check = false;
                        }
                    }
                } else {
                    if (checkPassword(enteredPassword)) {
                        if (listener != null) {
                            // Success is reported after 400 ms, which is after the 300 ms reset
                            // below, so the cells are already cleared. A failure is reported at
                            // once.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onPasswordChecked(true);
                                }
                            }, 400);
                        }
                    } else {
                        check = false;
                        if (listener != null) {
                            listener.onPasswordChecked(false);
                        }
                    }
                }

                // The input state is cleared now so that new presses start fresh, while the cells
                // stay filled until the delayed reset runs 300 ms later.
                inputCount = 0;
                enteredPassword = "";
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reset();
                    }
                }, 300);

                // The shake runs for a setup mismatch or a wrong passcode, but not for the first
                // setup entry or a success.
                if (!check) {
                    indicatorView.playShakeAnimations();
                }
            }

        }

    }

    private String getPasswordKey() {
        return LockerKeyStore.getApiValue("PASSWORD_KEY");
    }

    /**
     * Returns false when there is no stored value or the input is empty. Otherwise it encrypts the
     * input, strips it the same way as the stored value and compares the two.
     */
    private boolean checkPassword(String enteredPassword) {
        if (!TextUtils.isEmpty(validatePassword) && !TextUtils.isEmpty(enteredPassword)) {
            String encryptPassword = EncryptUtils.encryptDES(getPasswordKey(), enteredPassword);
            encryptPassword = encryptPassword.replace(" ", "");
            encryptPassword = encryptPassword.replace("\n", "");
            return encryptPassword.equals(validatePassword);
        }

        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }
}
