/*
 * Builds the caller card as a `RelativeLayout`. A logo container is pinned to the right, and to
 * its left sits a horizontal row holding a circular caller image and a vertical text column with
 * name, phone subtitle and address. The constructor builds the whole tree from a `Search` (which
 * may be null) and a default contact name. `setWicContactView` then toggles between an unfolded
 * state (120 dp tall, larger name, details and image visible) and a folded one (wrap-content
 * height, small name, details and image hidden). Both paths rebuild the logo through
 * `setLogoIvDimens` and finish with `centerText`, which only acts once the text views exist.
 */
package com.calldorado.android.ui.wic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.data.AppConfig;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.XMLAttributes;
import com.calldorado.android.ui.views.CalldoradoCircleImageViewHelper;
import com.calldorado.android.ui.views.CircleImageView;
import com.calldorado.android.ui.views.SvgFontView;
import com.calldorado.data.Search;
import com.calldorado.util.CalldoradoHelper;

public class WICContactView extends RelativeLayout
{
    public static final String TAG = WICContactView.class.getSimpleName();

    /**
     * Source of the logo flag, the logo bytes and the logo width and height in dp that
     * `setLogoIvDimens` reads.
     */
    public final XMLAttributes xmlAttributes;
    public TextView nameView;
    public TextView subtitleView;
    public TextView addressView;
    public LinearLayout.LayoutParams imageLayoutParams;
    public LinearLayout outerLl;
    public LinearLayout nameContainer;
    public String contactName;
    public CircleImageView callerImage;
    public CalldoradoCircleImageViewHelper imageHelper;
    public LinearLayout textContainer;
    public LinearLayout logoContainer;
    public Search search;
    public String address;
    public String subtitle;
    /**
     * Set only in the constructor; `setWicContactView` does not change it, so `getBusinessIcon`
     * and `setCallerImageAndInitial` keep using the constructor's value.
     */
    public boolean expanded;
    public Context context;
    public boolean highlighted;


    public WICContactView(Context context,
                          Search search,
                          String name,
                          boolean expanded,
                          boolean highlighted)
    {
        super(context);

        this.context = context;
        this.search = search;

        if (this.search == null || TextUtils.isEmpty(this.search.getName()))
        {
            // A missing search or an empty contact name falls back to the configured default name.
            this.contactName = AppConfig.getInstance(context).defaultContactName;
        }
        else
        {
            this.contactName = this.search.getName();
        }

        this.imageHelper = new CalldoradoCircleImageViewHelper(context);
        // With no search the subtitle is null, so the subtitle view shows no text.
        this.subtitle = search != null ? search.getPhone() : null;
        // Starts null, so the address view is hidden after construction until `setAddress`
        // supplies real text.
        this.address = null;
        this.expanded = expanded;
        this.highlighted = highlighted;

        xmlAttributes = XMLAttributes.getInstance(context);

        // Make main ViewGroup
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                CalldoradoHelper.dpToPx(118, this.context)));

        // Make and add main view
        setMinimumHeight(CalldoradoHelper.dpToPx(100, this.context));

        logoContainer = new LinearLayout(this.context);
        // Needs a generated id so that `outerLl` can be placed `LEFT_OF` this container below.
        logoContainer.setId(View.generateViewId());
        RelativeLayout.LayoutParams logoContLp = new RelativeLayout.LayoutParams(LayoutParams
                .WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        // -1 is `RelativeLayout.TRUE`, which switches on a rule that takes no anchor; the other
        // `addRule` calls here use it the same way.
        logoContLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        addView(logoContainer, logoContLp);

        outerLl = new LinearLayout(this.context);
        outerLl.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams outerLlLp = new RelativeLayout
                .LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        outerLlLp.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        outerLlLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        // Stops the image and text row from extending under the logo on the right.
        outerLlLp.addRule(RelativeLayout.LEFT_OF, logoContainer.getId());
        outerLl.setGravity(Gravity.CENTER_VERTICAL);

        // Add image view
        int imageSize = CalldoradoHelper.dpToPx(62, this.context);
        // A 62 dp square with 12 dp margins on each side, so the image takes 86 dp of row width.
        imageLayoutParams = new LinearLayout.LayoutParams(imageSize,
                imageSize);
        imageLayoutParams.setMargins(CalldoradoHelper.dpToPx(12, this.context),
                CalldoradoHelper.dpToPx(12, this.context),
                CalldoradoHelper.dpToPx(12, this.context),
                CalldoradoHelper.dpToPx(12, this.context) );

        imageLayoutParams.gravity = Gravity.CENTER_VERTICAL;



        callerImage = imageHelper.circleImageView;

        // Add text container
        textContainer = new LinearLayout(this.context);
        textContainer.setOrientation(LinearLayout.VERTICAL);


        // Runs before the text views are created, so its `centerText` call finds `nameView` null
        // and does nothing here. The name and subtitle therefore keep the centered gravity set
        // below until a later `centerText` call.
        setupImage(this.expanded, this.highlighted);
        outerLl.addView(callerImage, imageLayoutParams);

        LinearLayout.LayoutParams textContainerLp = new LinearLayout.LayoutParams(LayoutParams
                .MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        textContainerLp.gravity = Gravity.CENTER_VERTICAL;

        LinearLayout.LayoutParams nameViewLp = new LinearLayout.LayoutParams(LayoutParams
                .MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // The 30 dp right margin keeps the name clear of the row's right edge.
        nameViewLp.setMargins(0, 0, CalldoradoHelper.dpToPx(30, context), 0);

        // One params object is shared by the subtitle and address views, so changing it changes
        // both.
        LinearLayout.LayoutParams subNumberLp = new LinearLayout.LayoutParams
                (LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);

        nameContainer = new LinearLayout(this.context);
        nameContainer.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams nameLlLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);



        nameContainer.setLayoutParams(nameLlLp);


        nameView = new TextView(this.context);
        nameView.setMaxLines(2);
        nameView.setEllipsize(TextUtils.TruncateAt.END);

        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        nameView.setTypeface(nameView.getTypeface(), Typeface.BOLD);


        CalldoradoLog.debug(TAG, "setting wic name. name = " + contactName);
        nameView.setText(contactName);
        nameView.setGravity(Gravity.CENTER_HORIZONTAL);


        nameView.setLayoutParams(nameViewLp);
        nameContainer.addView(nameView);

        textContainer.addView(nameContainer);

        subtitleView = new TextView(this.context);

        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        subtitleView.setTypeface(subtitleView.getTypeface(), Typeface.NORMAL);
        subtitleView.setText(this.subtitle);

        subtitleView.setGravity(Gravity.CENTER_HORIZONTAL);

        subtitleView.setLayoutParams(subNumberLp);
        textContainer.addView(subtitleView, subNumberLp);

        addressView = new TextView(this.context);
        addressView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);

        // Takes its base typeface from `subtitleView` and makes it bold.
        addressView.setTypeface(subtitleView.getTypeface(), Typeface.BOLD);
        addressView.setText(this.address);

        addressView.setGravity(Gravity.CENTER_HORIZONTAL);

        addressView.setLayoutParams(subNumberLp);
        textContainer.addView(addressView);

        addressView.setVisibility(View.GONE);
        // Shows the address only if it is non-empty and not the literal text "null", compared
        // case-insensitively. Since `address` was set to null above, the view stays `GONE` here.
        if (address != null && !address.isEmpty() && !address.equalsIgnoreCase("null"))
        {
            addressView.setVisibility(View.VISIBLE);
        }

        // Set text colors
        setTextColors(this.expanded);

        // Add text view
        outerLl.addView(textContainer, textContainerLp);
        addView(outerLl, outerLlLp);

    }

    private SvgFontView getBusinessIcon()
    {
        // A circular glyph of size 62, filled with the scheme's background color for the
        // `expanded` value fixed at construction.
        SvgFontView icon = new SvgFontView(context, "\ue923");
        icon.setDrawAsCircle(true);
        icon.setSize(62);
        icon.setColor(CalldoradoApplication.getInstance(context).getColorScheme().getBackgroundColor(expanded));
        return icon;
    }

    private ViewGroup.LayoutParams getBusinessLayoutParams()
    {
        RelativeLayout.LayoutParams businessLp = new RelativeLayout.LayoutParams(LayoutParams
                .WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        businessLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        businessLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // Converts -9 dp to pixels. `Math.ceil` on a negative value rounds toward zero, so -13.5
        // px at density 1.5 becomes -13. The negative right and bottom margins push the icon past
        // the bottom-right corner; with a null context the margin is 0.
        final int margin = context != null ? (int) Math.ceil(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, -9f, context.getResources().getDisplayMetrics())) : 0;
        businessLp.setMargins(0, 0, margin, margin);
        return businessLp;
    }


    /**
     * Gives all three text views one shared `WRAP_CONTENT` params object and left gravity. The
     * `nameView` null check makes this a no-op while the constructor is still running, before the
     * text views are built.
     */
    public void centerText()
    {
        if (nameView != null)
        {

            LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            nameView.setLayoutParams(lineParams);
            subtitleView.setLayoutParams(lineParams);
            addressView.setLayoutParams(lineParams);
            nameView.setGravity(Gravity.LEFT);
            subtitleView.setGravity(Gravity.LEFT);
            addressView.setGravity(Gravity.LEFT);
            CalldoradoLog.debug(TAG, "centerWicText MATCH_PARENT");
            invalidate();
        }
    }

    public void setupImage(boolean expanded, boolean highlighted)
    {

        // The helper fills the circle image from the search result, which may be null, using the
        // given expanded state.
        imageHelper.setSearchResult(expanded, search, 4);
        callerImage.setVisibility(VISIBLE);
        if (highlighted)
        {
            // A highlighted card is painted with the scheme's non-expanded background color,
            // whatever `expanded` is.
            setBackgroundColor(CalldoradoApplication.getInstance(context).getColorScheme().getBackgroundColor(false));
        }

        centerText();

    }

    public void setTextColors(boolean expanded)
    {
        // All three text views get the same scheme text color for the given state.
        int textColor = CalldoradoApplication.getInstance(context).getColorScheme().getTextColor(expanded);
        nameView.setTextColor(textColor);
        subtitleView.setTextColor(textColor);
        addressView.setTextColor(textColor);
    }


    public LinearLayout getOuterLl()
    {
        return outerLl;
    }

    public void setAddress(String address)
    {
        // Only ever switches the view to `VISIBLE`; an empty or "null" value updates the text but
        // leaves the current visibility as it is. The `address` field is not updated.
        if (addressView != null)
        {
            addressView.setText(address);
            if (address != null && !address.isEmpty() && !address.equalsIgnoreCase("null"))
            {
                addressView.setVisibility(View.VISIBLE);
            }
        }

    }

    public void setCallerImageAndInitial(String name)
    {
        // Re-runs the helper with the stored `expanded` flag and search.
        imageHelper.setSearchResult(expanded, search, 4);
    }

    public void setLogoIvDimens(boolean open)
    {
        // Clears the container first so that repeated folds and unfolds do not stack logos.
        logoContainer.removeAllViews();

        Bitmap logoScaledBmp = null;
        ImageView logoIv = null;
        CalldoradoLog.debug(TAG, "xmlAttributes.isUseLogo() " + xmlAttributes.useLogo);

        if (xmlAttributes.useLogo)
        {

            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;

            try
            {
                byte[] logoBytes = xmlAttributes.logoBytes;
                // Any exception from decoding or scaling, including a null decode result passed to
                // `createScaledBitmap`, is caught below. It leaves `logoScaledBmp` null, so no
                // logo is added.
                Bitmap logoBmp = BitmapFactory.decodeByteArray(logoBytes, 0, logoBytes.length);

                if (logoBmp == null)
                {
                    CalldoradoLog.debug(TAG, "xmlAttributes.getLogo() logoDecodeBmp is null!");
                }

                // The bitmap is scaled to 50×50 px and then shown at the logo width and height in
                // dp with `CENTER_CROP`.
                int logoBmpWidth = 50;
                int logoBmpHeight = 50;
                logoScaledBmp = Bitmap.createScaledBitmap(logoBmp, logoBmpWidth, logoBmpHeight, true);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            if (logoScaledBmp != null)
            {
                CalldoradoLog.debug(TAG, "logoScaledBmp not null");
                logoIv = new ImageView(context);
                logoIv.setImageBitmap(logoScaledBmp);

                logoIv.setScaleType(ImageView.ScaleType.CENTER_CROP);

            } else
            {
                CalldoradoLog.debug(TAG, "logoScaledBmp is null");
            }
        }

        RelativeLayout.LayoutParams logoIvLp;

        CalldoradoLog.debug(TAG, "isWicUnfolded=" + open);

        // The two branches differ only in padding: 6 dp on every side when unfolded, versus 12 dp
        // left, 10 dp top and 6 dp right and bottom when folded. Both add the logo at the
        // configured dp size.
        if (open)
        {
            setPadding(CalldoradoHelper.dpToPx(6, context),
                    CalldoradoHelper.dpToPx(6, context),
                    CalldoradoHelper.dpToPx(6, context),
                    CalldoradoHelper.dpToPx(6, context));

            logoIvLp = new RelativeLayout.LayoutParams(CalldoradoHelper.dpToPx(xmlAttributes.logoWidth,
                    context),
                    CalldoradoHelper.dpToPx(xmlAttributes.logoHeight, context));
            logoIvLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            if (logoIv != null)
            {
                logoContainer.addView(logoIv, logoIvLp);
            }

        } else
        {
            setPadding(CalldoradoHelper.dpToPx(12, context),
                    CalldoradoHelper.dpToPx(10, context),
                    CalldoradoHelper.dpToPx(6, context),
                    CalldoradoHelper.dpToPx(6, context));

            logoIvLp = new RelativeLayout.LayoutParams(CalldoradoHelper.dpToPx(xmlAttributes.logoWidth,
                    context),
                    CalldoradoHelper.dpToPx(xmlAttributes.logoHeight, context));
            logoIvLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            if (logoIv != null)
            {
                logoContainer.addView(logoIv, logoIvLp);
            }
        }
    }

    public void setName(String name)
    {
        if (nameView != null)
        {
            // Removes every "..." occurrence, so "Jo...hn" becomes "John". Only the view text
            // changes; `contactName` keeps its old value.
            name = name.replace("...", "");
            nameView.setText(name);
        }

    }

    public void setWicContactView(boolean isUnfolded)
    {

        CalldoradoLog.debug(TAG, "setWicContactView()    open = " + isUnfolded);

        if (isUnfolded)
        {
            ViewGroup.LayoutParams wicCVLp = getLayoutParams();
            // The unfolded card is a fixed 120 dp tall.
            wicCVLp.height = CalldoradoHelper.dpToPx(120, context);
            setLayoutParams(wicCVLp);

            nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

            subtitleView.setVisibility(View.VISIBLE);
            // On unfold the address reappears only if it has text other than "null". The fold
            // branch below hides it unconditionally.
            if(!addressView.getText().toString().isEmpty() && !addressView.getText().toString().equalsIgnoreCase("null")){
                addressView.setVisibility(View.VISIBLE);
            }

            callerImage.setVisibility(VISIBLE);
            setLogoIvDimens(true);


            LinearLayout.LayoutParams outerNameLP = new LinearLayout.LayoutParams
                    (LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // A `MATCH_PARENT` name row when unfolded; the folded branch narrows it to
            // `WRAP_CONTENT`.
            nameContainer.setLayoutParams(outerNameLP);


        } else
        {
            ViewGroup.LayoutParams wicCVLp = getLayoutParams();
            wicCVLp.height = LayoutParams.WRAP_CONTENT;
            setLayoutParams(wicCVLp);

            // The folded name drops to 12 dp, against 18 dp when unfolded.
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                    12f);

            subtitleView.setVisibility(View.GONE);
            addressView.setVisibility(View.GONE);
            // Hiding the image with `GONE` frees its 86 dp of row width for the name.
            callerImage.setVisibility(GONE);
            setLogoIvDimens(false);

            LinearLayout.LayoutParams outerNameLP = new LinearLayout.LayoutParams
                    (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            nameContainer.setLayoutParams(outerNameLP);



        }
        // Re-applies left gravity and `WRAP_CONTENT` to the text views after either branch has
        // changed the layout.
        centerText();
    }
}
