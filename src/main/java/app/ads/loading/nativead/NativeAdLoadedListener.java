/*
 * Turns a loaded unified native ad into a view for the loader. A fixed layout is built in code: a
 * header with an Ad label and the headline, a centered media area, and a footer with a
 * call-to-action button. The ad's assets are then bound into that layout, the loader is marked
 * loaded, and its listener is told of success. The builder only holds the context, the size and
 * the views created here, and the whole layout is assembled in this one pass. The loader's
 * context, ad size, tag, listener and view fields are read and written directly.
 */
package app.ads.loading.nativead;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.data.AppConfig;
import app.utils.MiscUtils;

import com.ralnezo.calleridspeaker.R;
import com.calldorado.analytics.EventLogger;
import com.calldorado.analytics.StatsReceiver;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.ad.adaptor.AdSizeUtil;
import com.calldorado.android.ad.adaptor.CallerNumberData;
import com.calldorado.android.ad.adaptor.NativeAdViewBuilder;
import com.calldorado.android.ad.adaptor.SingleLineTextView;
import com.calldorado.util.CalldoradoHelper;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public final class NativeAdLoadedListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
	/**
	 * Loader whose context and size drive the layout, and which receives the finished view and the
	 * loaded flag.
	 */
	public final CallerNumberData loader;

	@Override
	public final void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
		CallerNumberData loader = this.loader;
		CalldoradoLog.debug(loader.tag, "onUnifiedNativeAdLoaded()  " + Thread.currentThread());
		NativeAdViewBuilder builder = new NativeAdViewBuilder(loader.context, loader.adSize);
		CalldoradoLog.debug("xF4", "initViews()");
		RelativeLayout container = new RelativeLayout(builder.context);
		// The container fills the parent's width, wraps its height and is centered in its parent
		// (-1 is MATCH_PARENT, -2 is WRAP_CONTENT and rule 13 is CENTER_IN_PARENT).
		RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(-1, -2);
		containerParams.addRule(13);
		container.setLayoutParams(containerParams);
		container.setBackgroundColor(Color.parseColor("#F5F4F4"));
		builder.adView = new UnifiedNativeAdView(builder.context);
		String adSize = builder.adSize;
		// A null or empty size string falls back to a height of 250 dp; otherwise the height is
		// parsed from the size string, and in both cases it is converted to pixels below.
		int height = adSize != null && !adSize.isEmpty() ? AdSizeUtil.parseHeight(builder.adSize) : 250;

		builder.adView.setLayoutParams(new ViewGroup.LayoutParams(-1, CalldoradoHelper.dpToPx(height, builder.context)));
		RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(-1, -2);
		// Rule 10 pins the header to the top of the container.
		headerParams.addRule(10);
		RelativeLayout header = new RelativeLayout(builder.context);
		header.setLayoutParams(headerParams);
		Context context = builder.context;
		// Horizontal header padding is 8 units through applyDimension, rounded up, or 0 when there
		// is no context.
		int paddingLeft = context != null ? (int) Math.ceil(MiscUtils.applyDimension(context, 1, 8.0F)) : 0;
		context = builder.context;
		int paddingRight = context != null ? (int) Math.ceil(MiscUtils.applyDimension(context, 1, 8.0F)) : 0;

		header.setPadding(paddingLeft, 0, paddingRight, 0);
		// Ids are generated for the header and the footer because the media area is later
		// positioned relative to them by id.
		CalldoradoHelper.setGeneratedId(header);
		TextView adLabel = new TextView(builder.context);
		CalldoradoHelper.setGeneratedId(adLabel);
		RelativeLayout.LayoutParams adLabelParams = new RelativeLayout.LayoutParams(-2, -2);
		adLabelParams.addRule(9);
		adLabel.setLayoutParams(adLabelParams);
		adLabel.setText("Ad");
		adLabel.setTextColor(Color.parseColor("#44444f"));
		adLabel.setTextSize(2, 15.0F);
		header.addView(adLabel);
		RelativeLayout.LayoutParams headlineParams = new RelativeLayout.LayoutParams(-2, -2);
		headlineParams.addRule(14);
		CalldoradoHelper.setGeneratedId(builder.headlineView = new SingleLineTextView(builder.context));
		TextView headlineView = builder.headlineView;
		if (headlineView != null) {
			headlineView.setGravity(14);
			builder.headlineView.setLayoutParams(headlineParams);
			builder.headlineView.setTextColor(Color.parseColor("#44444f"));
			builder.headlineView.setTextSize(2, 15.0F);
			builder.headlineView.setTypeface(null, 1);
			builder.headlineView.setSingleLine(true);
			header.addView(builder.headlineView);
		}

		container.addView(header);
		LinearLayout footer = new LinearLayout(builder.context);
		RelativeLayout.LayoutParams footerParams = new RelativeLayout.LayoutParams(-1, -2);
		// Rule 12 pins the footer to the bottom, so the media area fills the space between the
		// header and the footer.
		footerParams.addRule(12);
		footer.setLayoutParams(footerParams);
		CalldoradoHelper.setGeneratedId(footer);
		footer.setGravity(16);
		footer.setPadding(CalldoradoHelper.toPixels(builder.context, 34), CalldoradoHelper.dpToPx(4, builder.context), CalldoradoHelper.toPixels(builder.context, 34), CalldoradoHelper.dpToPx(4, builder.context));
		footer.setOrientation(0);
		// A color of -1 is opaque white.
		footer.setBackgroundColor(-1);
		builder.callToActionButton = new Button(builder.context);
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(-1, CalldoradoHelper.toPixels(builder.context, 28));
		builder.callToActionButton.setGravity(17);
		builder.callToActionButton.setTextSize(12.0F);
		builder.callToActionButton.setTypeface(null, 1);
		View button = builder.callToActionButton;
		context = builder.context;
		int buttonPaddingLeft = context != null ? (int) Math.ceil(MiscUtils.applyDimension(context, 1, 5.0F)) : 0;
		context = builder.context;
		int buttonPaddingTop = context != null ? (int) Math.ceil(MiscUtils.applyDimension(context, 1, 5.0F)) : 0;
		context = builder.context;
		int buttonPaddingRight = context != null ? (int) Math.ceil(MiscUtils.applyDimension(context, 1, 5.0F)) : 0;
		context = builder.context;
		int buttonPaddingBottom = context != null ? (int) Math.ceil(MiscUtils.applyDimension(context, 1, 5.0F)) : 0;

		button.setPadding(buttonPaddingLeft, buttonPaddingTop, buttonPaddingRight, buttonPaddingBottom);
		builder.callToActionButton.setTextColor(-1);
		// The button label comes from the app config, not from the ad's own call-to-action text.
		builder.callToActionButton.setText(AppConfig.getInstance(builder.context).callToActionText);
		builder.callToActionButton.setLines(1);
		builder.callToActionButton.setBackgroundResource(R.drawable.cdo_button_round);
		footer.addView(builder.callToActionButton, buttonParams);
		container.addView(footer);
		RelativeLayout.LayoutParams mediaParams = new RelativeLayout.LayoutParams(-1, -1);
		// Rules 3 and 2 place the media area below the header and above the footer, which only
		// works because their ids were set earlier.
		mediaParams.addRule(3, header.getId());
		mediaParams.addRule(2, footer.getId());
		LinearLayout mediaContainer = new LinearLayout(builder.context);
		mediaContainer.setGravity(17);
		mediaContainer.setBackgroundColor(Color.parseColor("#F5F4F4"));
		mediaContainer.setLayoutParams(mediaParams);
		builder.mediaView = new MediaView(builder.context);
		LinearLayout.LayoutParams mediaViewParams = new LinearLayout.LayoutParams(-2, -2);
		mediaViewParams.gravity = 17;
		builder.mediaView.setLayoutParams(mediaViewParams);
		builder.mediaView.setBackgroundColor(Color.parseColor("#F5F4F4"));
		mediaContainer.addView(builder.mediaView);
		CalldoradoHelper.setGeneratedId(builder.mediaView);
		container.addView(mediaContainer);
		builder.adView.addView(container);
		CalldoradoLog.debug("xF4", new StringBuilder("populateAd  headline = ").append(unifiedNativeAd.getHeadline()).append(",    body = ").append(unifiedNativeAd.getBody()).toString());
		// The asset views are registered on the ad view before setNativeAd, so the SDK can bind
		// the ad to them.
		builder.adView.setHeadlineView(builder.headlineView);
		builder.adView.setCallToActionView(builder.callToActionButton);
		builder.adView.setMediaView(builder.mediaView);
		String headline = unifiedNativeAd.getHeadline();
		// Headlines longer than 30 characters are cut to 30 characters plus "..", so a
		// 40-character headline becomes 32 characters; null and shorter headlines pass through
		// unchanged.
		if (headline != null && headline.length() > 30) {
			StringBuilder shortened = (new StringBuilder()).append(headline.substring(0, 30));
			shortened.append("..");
			headline = shortened.toString();
		}

		// The headline is read back from the registered headline view, which is the
		// SingleLineTextView created above.
		TextView headlineText = (TextView) builder.adView.getHeadlineView();
		headlineText.setText(headline);
		builder.adView.setNativeAd(unifiedNativeAd);
		builder.adView.invalidate();
		// Both loader fields point at the same built view.
		loader.adView = loader.nativeAdView = builder.adView;
		EventLogger.log(loader.context, "DFPNativeLoader", "onAdLoaded()", "ad succes");
		StatsReceiver.sendEventWithSuffix(loader.context, "ad_loaded", "dfpnative");
		loader.logEvent("onAdLoaded");
		loader.loaded = true;
		// The listener is called last, after the view is stored and loaded is set, so it sees a
		// ready loader.
		loader.listener.onSuccess();
	}

	public NativeAdLoadedListener(CallerNumberData loader) {
		this.loader = loader;
	}

}
