/*
 * Builds a rating prompt dialog in which five stars and a hand image play a looping fill-up
 * animation until the user taps rate or close. The Builder holds the context and two optional
 * listeners. create() inflates the layout, wires the buttons, caches the star and hand views, then
 * starts the loop on the rating bar. The loop is a chain of animation-end callbacks that share the
 * animating flag and the animStep counter, and each step continues only while animating is true. A
 * button tap calls reset(), so the next callback stops the chain.
 */
package com.brinedor.locker.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brinedor.lockeryqnn.R;

public class FiveRateDialog extends Dialog {

	public FiveRateDialog(Context context, int theme) {
		super(context, theme);
	}

	public FiveRateDialog(Context context) {
		super(context);
	}

	// The Builder Class for convenience to display dialog
	public static class Builder {

		private Context context;
		private DialogInterface.OnClickListener rateListener;
		private DialogInterface.OnClickListener closeListener;

		/**
		 * animating gates every step of the loop; animStep is the number of gold stars, 0 to 5,
		 * and 6 means the full row is held for a pause before the loop starts over.
		 */
		boolean animating = false;
		int animStep = 0;
		private ImageView handImage;
		private ImageView star1, star2, star3, star4, star5;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Set the listener for the rate button; the resource id is not used.
		 */
		public Builder setRateListener(int resId, DialogInterface.OnClickListener listener) {
			this.rateListener = listener;
			return this;
		}

		/**
		 * Set the listener for the close button; the resource id is not used.
		 */
		public Builder setCloseListener(int resId, DialogInterface.OnClickListener listener) {
			this.closeListener = listener;
			return this;
		}

		public FiveRateDialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final FiveRateDialog dialog = new FiveRateDialog(context, R.style.FotoAlertDialog);
			View layout = inflater.inflate(R.layout.five_rate_fotoalert, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			// set the rate button
			if (rateListener != null) {
				// The rate button is only given a click handler when a rate listener was set
				// before create().
				FrameLayout button_ok = (FrameLayout)layout.findViewById(R.id.btn_rate);
				button_ok.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// reset() runs first so the loop's next end callback sees animating as
						// false and stops instead of animating a hidden dialog.
						reset();
						// The dialog is passed as the DialogInterface, with BUTTON_POSITIVE as the
						// which value, as a standard alert's positive button would report it.
						rateListener.onClick(dialog, Dialog.BUTTON_POSITIVE);
						// hide() only hides the window, so the same dialog can be shown again, but
						// showing it does not restart the loop because only create() calls
						// start().
						dialog.hide();
					}
				});
			}

			if (closeListener != null) {
				ImageView button_cancel = (ImageView) layout.findViewById(R.id.btn_close);
				button_cancel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						reset();
						closeListener.onClick(dialog, Dialog.BUTTON_NEGATIVE);
						dialog.hide();
					}
				});
			}

			LinearLayout ratingBar = (LinearLayout)layout.findViewById(R.id.ratingbar);
			star1 = (ImageView) layout.findViewById(R.id.img_star1);
			star2 = (ImageView) layout.findViewById(R.id.img_star2);
			star3 = (ImageView) layout.findViewById(R.id.img_star3);
			star4 = (ImageView) layout.findViewById(R.id.img_star4);
			star5 = (ImageView) layout.findViewById(R.id.img_star5);
			handImage = (ImageView) layout.findViewById(R.id.img_hand);
			handImage.setVisibility(View.INVISIBLE);

			dialog.setContentView(layout);
			// Only outside touches are turned off; the dialog keeps its default cancel behaviour
			// for the back key.
			dialog.setCanceledOnTouchOutside(false);

			// animate
			start(ratingBar);

			// The loop is already running when create() returns, before the dialog is shown.
			return dialog;
		}

		public FiveRateDialog show() {
			FiveRateDialog dialog = create();
			dialog.show();
			return dialog;
		}

		/**
		 * A star is gold when its position is at most numOfStars and gray otherwise: 3 gives stars
		 * 1 to 3 gold and 4 to 5 gray, 0 gives all gray, and 5 or more gives all gold.
		 */
		private void updateStars(int numOfStars) {
			if(numOfStars >=1 ) {
				star1.setBackgroundResource(R.drawable.star_gold);
			} else {
				star1.setBackgroundResource(R.drawable.star_gray);
			}
			if(numOfStars >=2 ) {
				star2.setBackgroundResource(R.drawable.star_gold);
			} else {
				star2.setBackgroundResource(R.drawable.star_gray);
			}
			if(numOfStars >=3 ) {
				star3.setBackgroundResource(R.drawable.star_gold);
			} else {
				star3.setBackgroundResource(R.drawable.star_gray);
			}
			if(numOfStars >=4 ) {
				star4.setBackgroundResource(R.drawable.star_gold);
			} else {
				star4.setBackgroundResource(R.drawable.star_gray);
			}
			if(numOfStars >=5 ) {
				star5.setBackgroundResource(R.drawable.star_gold);
			} else {
				star5.setBackgroundResource(R.drawable.star_gray);
			}
		}


		/**
		 * Sets the loop back to step 0 whatever its state; a call while a chain is still running
		 * starts a second chain that shares the same counter.
		 */
		public void start(View view) {
			animating = true;
			animStep = 0;
			animateStars(view);
		}

		private void reset() {
			animating = false;
			animStep = 0;
		}

		/**
		 * One step of the loop paints animStep stars, then runs a 200 ms zero-distance translation
		 * on the view purely as a timer whose end bumps animStep and recurses. Step 0 instead
		 * hands off to the hand's slide-in, whose end moves to step 1. Trace: 0 (all gray, hand
		 * in), then 1 to 5 at 200 ms each, then 6 triggers the 1 s pause and back to 0.
		 */
		private void animateStars(final View view) {
			try {
				if (view != null && animating) {
					// This check comes before updateStars, so at 6 the five gold stars stay lit
					// through the pause.
					if (animStep > 5) {
						restartAnimation(view);
						return;
					}

					updateStars(animStep);

					if(animStep == 0) {
						animateHand(true, view);
						return;
					}

					TranslateAnimation translateAnimation = new TranslateAnimation(0,0,0,0);
					translateAnimation.setDuration(200);
					translateAnimation.setInterpolator(new DecelerateInterpolator());
					translateAnimation.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
						}
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						@Override
						public void onAnimationEnd(Animation animation) {
							animStep ++;
							animateStars(view);
						}
					});

					view.startAnimation(translateAnimation);
				}
			} catch (Exception e) {

			}
		}

		/**
		 * Holds the full row for 1000 ms with the same zero-distance timer, then sets animStep
		 * back to 0 and re-enters the loop, which turns all the stars gray again.
		 */
		private void restartAnimation(final View view) {
			try {
				if (view != null && animating) {
					TranslateAnimation translateAnimation = new TranslateAnimation(0,0,0,0);
					translateAnimation.setDuration(1000);
					translateAnimation.setInterpolator(new DecelerateInterpolator());
					translateAnimation.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) { }
						@Override
						public void onAnimationRepeat(Animation animation) { }
						@Override
						public void onAnimationEnd(Animation animation) {
							animStep = 0;
							animateStars(view);
						}
					});

					view.startAnimation(translateAnimation);
				}
			} catch (Exception e) {

			}
		}

		/**
		 * Plays the slide-in or slide-out animation resource on the hand, with its duration forced
		 * to 300 ms. Only the end of the slide-in does anything: it advances to step 1, starts the
		 * stars' timer and starts the slide-out, so the slide-out runs alongside the first star
		 * steps. The end of the slide-out is ignored.
		 */
		private void animateHand(final boolean slideIn, final View view){
			try {
				if (handImage != null && animating) {
					Animation handAnimation = AnimationUtils.loadAnimation(context, R.anim.hand_slide_in);
					if (!slideIn) {
						handAnimation = AnimationUtils.loadAnimation(context, R.anim.hand_slide_out);
					}

					handAnimation.setDuration(300);
					handAnimation.setInterpolator(new DecelerateInterpolator());
					handAnimation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {

						}
						@Override
						public void onAnimationRepeat(Animation animation) {

						}
						@Override
						public void onAnimationEnd(Animation animation) {
							if (slideIn){
								animStep ++;
								animateStars(view);
								animateHand(false, view);
							}
						}		
					});		
					handImage.startAnimation(handAnimation);
				}
			} catch (Exception e) {

			}
		}
	}
}
