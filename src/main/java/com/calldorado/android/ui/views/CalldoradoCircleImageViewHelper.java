/*
 * Builds a circular avatar for a caller and fills it with a block icon for spam, the contact's
 * photo, the caller's initials or an unknown placeholder. setNameAndNumber and setSearchResult
 * store the name, number, spam flag and size code in fields and then call createView. createView
 * sizes and colors the view, looks up the contact by number, and either draws the spam icon or
 * starts ContactImageLoader. The loader decodes the photo in the background. If there is no photo,
 * its post-execute step falls back to setUnknownOrInitialsView. That step reads the helper's name
 * and caller fields as they are at that moment.
 */
package com.calldorado.android.ui.views;

import android.Manifest;
import android.content.ContentUris;
import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.data.AppConfig;

import com.ralnezo.calleridspeaker.R;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.contact.Contact;
import com.calldorado.android.contact.ContactApi;
import com.calldorado.util.CalldoradoHelper;
import com.calldorado.android.ui.wic.InitialsDrawable;
import com.calldorado.data.ColorCustomization;
import com.calldorado.data.Search;
import com.calldorado.util.CalldoradoHelper;
import com.calldorado.util.PermissionChecker;

import java.io.IOException;
import java.io.InputStream;

public class CalldoradoCircleImageViewHelper
{

	public Context context;
	public CircleImageView circleImageView;
	/**
	 * Size code used by createView's switch and by setUnknownOrInitialsView: 0 default, 1 small, 2
	 * centered, 3 and 6 extra large, 4 large, 5 medium.
	 */
	public int caller;
	public Contact contact;
	public ColorCustomization colorCustomization;
	public String number;
	public String name;
	public boolean isSpam;
	public boolean isBusiness;
	/**
	 * Reset to null on every createView. It stays null without READ_CONTACTS, without a number or
	 * without a match, which makes the loader return no photo.
	 */
	public Uri contactUri = null;

	/**
	 * Pixel sizes converted from dp in the constructor. Large and default are both 72 dp, and
	 * centered and small are both 42 dp.
	 */
	public int centeredSize;
	public int largeSize;
	public int extraLargeSize;
	public int defaultSize;
	public int smallSize;
	public int mediumSize;

	/**
	 * Border widths are 1 dp for the smaller sizes and 2 dp for default, large and extra large.
	 */
	public int centerBorderWidth;
	public int largeBorderWidth;
	public int extraLargeBorderWidth;
	public int defaultBorderWidth;
	public int smallBorderWidth;
	public int mediumBorderWidth;

	public CalldoradoCircleImageViewHelper(final Context context)
	{
		this.context = context;
		circleImageView = new CircleImageView(context);
		// The scheme is read once here and used for every later fill, border and icon color this
		// helper applies.
		colorCustomization = CalldoradoApplication.getInstance(context).getColorScheme();

		centeredSize = CalldoradoHelper.dpToPx(42, context);
		largeSize = CalldoradoHelper.dpToPx(72, context);
		extraLargeSize = CalldoradoHelper.dpToPx(76, context);
		defaultSize = CalldoradoHelper.dpToPx(72, context);
		smallSize = CalldoradoHelper.dpToPx(42, context);
		mediumSize = CalldoradoHelper.dpToPx(50, context);

		centerBorderWidth = CalldoradoHelper.dpToPx(1, context);
		largeBorderWidth = CalldoradoHelper.dpToPx(2, context);
		extraLargeBorderWidth = CalldoradoHelper.dpToPx(2, context);
		defaultBorderWidth = CalldoradoHelper.dpToPx(2, context);
		smallBorderWidth = CalldoradoHelper.dpToPx(1, context);
		mediumBorderWidth = CalldoradoHelper.dpToPx(1, context);
	}

	/**
	 * Get the constructed circular image view
	 */
	public final CircleImageView getImageView()
	{
		return circleImageView;
	}

	public final void setNameAndNumber(String name, String number)
	{
		CalldoradoLog.debug("CalldoradoCircleImageViewHelper", "setView: " + 5 + ", " + name + ", " + number);

		isSpam = false;
		isBusiness = false;
		this.name = name;
		this.number = number;
		// Fixed to the medium size code, so this path always gives a 50 dp view with a 1 dp
		// border.
		caller = 5;

		createView();
	}

	public final void createView()
	{
		CalldoradoLog.debug("CalldoradoCircleImageViewHelper", "createView: " + caller + ", " + number + ", " + name);

		LinearLayout.LayoutParams layoutParams = null;
		// Codes 3 and 6 are identical, and code 2 is the only one that also centers the view
		// horizontally.
		switch (caller)
		{
			case 0:
				layoutParams = new LinearLayout.LayoutParams(defaultSize, defaultSize);
				circleImageView.setBorderWidth(defaultBorderWidth);
				break;
			case 1:
				layoutParams = new LinearLayout.LayoutParams(smallSize, smallSize);
				circleImageView.setBorderWidth(smallBorderWidth);
				break;
			case 2:
				layoutParams = new LinearLayout.LayoutParams(centeredSize, centeredSize);
				layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
				circleImageView.setBorderWidth(centerBorderWidth);
				break;
			case 3:
				layoutParams = new LinearLayout.LayoutParams(extraLargeSize, extraLargeSize);
				circleImageView.setBorderWidth(extraLargeBorderWidth);
				break;
			case 4:
				layoutParams = new LinearLayout.LayoutParams(largeSize, largeSize);
				circleImageView.setBorderWidth(largeBorderWidth);
				break;
			case 5:
				layoutParams = new LinearLayout.LayoutParams(mediumSize, mediumSize);
				circleImageView.setBorderWidth(mediumBorderWidth);
				break;
			case 6:
				layoutParams = new LinearLayout.LayoutParams(extraLargeSize, extraLargeSize);
				circleImageView.setBorderWidth(extraLargeBorderWidth);
				break;
			// Any other caller value leaves layoutParams null, and that null is what the next line
			// sets on the view.
			default:
				break;
		}

		circleImageView.setLayoutParams(layoutParams);

		circleImageView.setFillColor(colorCustomization.getFillColor(isSpam));
		// Spam always uses borderColors[2]. Otherwise the config flag picks borderColors[0];
		// failing that, borderColors[1] is used unless it is 0, which falls back to
		// borderColors[0]. For example, with the flag off, [10, 0, 30] gives 10.
		circleImageView.setBorderColor(isSpam
				? colorCustomization.borderColors[2]
				: colorCustomization.config.useDefaultBorderColor()
						? colorCustomization.borderColors[0]
						: colorCustomization.borderColors[1] != 0
								? colorCustomization.borderColors[1]
								: colorCustomization.borderColors[0]);

		if (number == null)
		{
			// With no number given, the number of the current call from phone state is used
			// instead.
			number = CalldoradoApplication.getInstance(context).getPhoneStateData().getPhoneNumber();
		}

		contactUri = null;
		if (PermissionChecker.hasPermission(context, Manifest.permission.READ_CONTACTS)
				&& number != null && !number.isEmpty())
		{
			ContactApi.getInstance();
			// The static cache field is cleared right before the lookup.
			ContactApi.cache = null;
			contact = ContactApi.getInstance().getContactByNumber(context, number);
			if (contact != null)
			{
				// The contact id is appended to the contacts content URI, which is the form
				// openContactPhotoInputStream expects.
				contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contact.id);
			}
		}
		circleImageView.setVisibility(View.VISIBLE);

		if (isSpam)
		{
			CalldoradoLog.debug("CalldoradoCircleImageViewHelper", "createSpamView");

			int padding = 0;
			if (context != null)
			{
				// 10 dp is converted to pixels and rounded up; at a density of 2.0 this gives 20
				// px.
				padding = (int) Math.ceil(
						TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0F,
								context.getResources().getDisplayMetrics()));
			}

			CalldoradoHelper.setBackgroundCircle(circleImageView, Color.TRANSPARENT,
					CalldoradoHelper.dpToPx(33, context));
			SvgFontView blockIcon = new SvgFontView(context, "\ue905");
			blockIcon.setColor(colorCustomization.getIconColor(true));
			blockIcon.setSize(80);

			// The bottom padding is twice the other three sides.
			blockIcon.setPadding(padding, padding, padding, padding + padding);

			blockIcon.setColor(colorCustomization.getIconColor(true));

			// The spam icon view is turned into a bitmap by captureView and shown in place of any
			// contact photo.
			circleImageView.setImageBitmap(CalldoradoHelper.captureView(blockIcon));
		}
		else
		{
			// Runs asynchronously, so the image is replaced later, in onPostExecute on the main
			// thread.
			new ContactImageLoader(context, contactUri).execute();
		}
	}

	/**
	 * Decodes the contact photo off the main thread; when one exists it is shown scaled to the
	 * contact image size, else the initials are.
	 */
	public final class ContactImageLoader extends AsyncTask<Void, Void, Bitmap>
	{

		public Context context;
		/**
		 * Holds the decoded photo. It stays null when the read throws, because those exceptions
		 * are caught and dropped.
		 */
		public Bitmap contactPhoto;
		public Uri uri;

		public ContactImageLoader(Context context, Uri uri)
		{
			this.context = context;
			this.uri = uri;
		}

		@Override
		public final Bitmap doInBackground(Void[] voids)
		{
			// No contact URI means there is no photo to read, so null sends onPostExecute to the
			// initials path.
			if (this.uri != null)
			{
				CalldoradoLog.debug("CalldoradoCircleImageViewHelper", "context is null? " + (context == null) + ",       Uti is null? " + (uri == null));
				// try-with-resources closes the photo stream after decoding, whether or not
				// decoding succeeds.
				try (InputStream contactPhotoStream =
							ContactsContract.Contacts.openContactPhotoInputStream(
									context.getContentResolver(),
									uri))
				{
					contactPhoto = BitmapFactory.decodeStream(contactPhotoStream);
				}
				catch (SQLiteException | IOException e)
				{
				}
				return contactPhoto;
			}
			else
			{
				return null;
			}
		}

		@Override
		public final void onPostExecute(Bitmap bmp)
		{
			// A photo is shown only if it decoded and the view and context still exist; any other
			// case falls to initials or the placeholder.
			if (bmp != null && circleImageView != null && context != null)
			{
				CalldoradoLog.debug("CalldoradoCircleImageViewHelper", "Image bmp!=null, we have a contact image");
				int size = CalldoradoHelper.getContactImageSize(context);
				// The photo is scaled to a square of the configured contact image size, with
				// filtering on.
				circleImageView.setImageBitmap(Bitmap.createScaledBitmap(bmp, size, size, true));
			}
			else
			{
				CalldoradoLog.debug("CalldoradoCircleImageViewHelper", "Image not existent on contact, using initals");
				setUnknownOrInitialsView(name, caller);
			}
		}
	}

	/**
	 * This is the main call that sets what to display in the subsriber image based on a Search
	 * Object
	 *
	 * @param isSpam whether the number is marked as spam
	 * @param searchObject the search result, or null to use the current call's number
	 * @param caller here you must pick an int of the following ones: centeredSize = 2; largeSize =
	 *               4; extraLargeSize = 3; defaultSize = 0; smallSize = 1; mediumSize = 5
	 */
	public final void setSearchResult(boolean isSpam, Search searchObject, int caller)
	{
		CalldoradoLog.debug("CalldoradoCircleImageViewHelper",
				"setView: isSpam: " + isSpam + ", isBusiness: "
						+ isBusiness
						+ ", number: " + number + ", name: " + name + ", caller: " + caller);

		// Stored before createView runs, because the spam branch, the colors and the later loader
		// callback all read these fields.
		this.isSpam = isSpam;
		this.isBusiness = this.isBusiness;
		this.caller = caller;

		// With no search result, the number comes from the current call, or the unknown text if
		// that is empty. The name is the unknown text, which later leads to the placeholder.
		if (searchObject == null)
		{
			if (TextUtils.isEmpty(CalldoradoApplication.getInstance(context).getPhoneStateData().getPhoneNumber()))
			{
				this.number = AppConfig.WeatherStringsProvider(context).unknownText;
			}
			else
			{
				this.number = CalldoradoApplication.getInstance(context).getPhoneStateData().getPhoneNumber();
			}
			this.name = AppConfig.WeatherStringsProvider(context).unknownText;
		}
		else
		{
			// The raw phone number is preferred, and the formatted one is used only when the raw
			// number is empty.
			this.number = searchObject.getPhoneNumber();
			if (TextUtils.isEmpty(this.number))
			{
				this.number = searchObject.getFormattedPhoneNumber();
			}
			this.name = searchObject.getName();
		}

		if (name == null || (name != null && name.isEmpty()))
		{
			CalldoradoLog.debug("CalldoradoCircleImageViewHelper", "setView: setName1 " + name);
			this.name = name;
		}
		else if (name.contains(AppConfig.WeatherStringsProvider(context).hiddenCallerText) ||
				AppConfig.WeatherStringsProvider(context).hiddenCallerText.contains(name))
		{
			CalldoradoLog.debug("CalldoradoCircleImageViewHelper", "setView: setName2 " + name);
			this.name = name;
		}

		createView();
	}

	/**
	 * Shows either an unknown placeholder, the caller's initials, or nothing (for hidden callers).
	 * For size code 1 it uses a smaller font, icon and padding than for every other code.
	 */
	private void setUnknownOrInitialsView(String name, int caller)
	{
		if (circleImageView != null)
		{
			CalldoradoLog.debug("CalldoradoCircleImageViewHelper", "setUnknownOrInitialsView");
			// Defaults for every code except 1: an 80 icon size, 20 dp padding, a 72 dp initials
			// canvas and a 26 dp font.
			int size = 80;
			int padding = 0;
			if (context != null)
			{
				padding = (int) Math.ceil(
						TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0F,
								context.getResources().getDisplayMetrics()));
			}
			int px = 72;
			int fontSize = 26;

			// Code 1 (small) shrinks these to a 16 dp font, a 42 dp canvas, 8 dp padding and a 34
			// dp icon.
			if (caller == 1)
			{
				fontSize = 16;
				px = 42;
				padding = 0;
				if (context != null)
				{
					padding = (int) Math.ceil(
							TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0F,
									context.getResources().getDisplayMetrics()));
				}

				size = CalldoradoHelper.dpToPx(34, context);
			}

			circleImageView.setVisibility(View.VISIBLE);
			// The name counts as unknown when it is null, blank, or equal (ignoring case) to the
			// unknown text, the alternate unknown text, or the unknown text with every punctuation
			// character removed.
			if (name == null || TextUtils.isEmpty(name) ||
					TextUtils.getTrimmedLength(name) == 0 || name.equalsIgnoreCase(
					AppConfig.WeatherStringsProvider(context).unknownText) || name
					.equalsIgnoreCase(AppConfig.WeatherStringsProvider(context).alternateUnknownText) ||
					name.equalsIgnoreCase(AppConfig.WeatherStringsProvider(context).unknownText.replaceAll("\\p{P}", "")))
			{
				CalldoradoLog.debug("CalldoradoCircleImageViewHelper", "Display unknown placeholder image");
				View placeholderView;
				// The medium code uses a fixed 50 dp drawable, and the other codes use a font icon
				// sized from the values above.
				if (caller == 5)
				{
					ImageView iv = new ImageView(context);
					iv.setLayoutParams(new ViewGroup.LayoutParams(
							CalldoradoHelper.dpToPx(50, context),
							CalldoradoHelper.dpToPx(50, context)));
					iv.setBackground(context.getResources().getDrawable(
							R.drawable.cdo_ic_noanswer_unknown));
					placeholderView = iv;
				}
				else
				{
					SvgFontView missedIcon = new SvgFontView(context, "\ue911");
					missedIcon.setColor(colorCustomization.getIconColor(false));
					missedIcon.setSize(size);
					missedIcon.setPadding(padding, padding, padding, padding);
					placeholderView = missedIcon;
				}
				CalldoradoHelper.setBackgroundCircle(circleImageView, colorCustomization.getFillColor(false),
						CalldoradoHelper.dpToPx(33, context));
				// If rendering the placeholder fails, the exception is dropped and the view keeps
				// whatever image it had.
				try
				{
					circleImageView.setImageBitmap(
							CalldoradoHelper.captureView(placeholderView));
				}
				catch (Exception ignored)
				{
				}
			}
			else if (!name.equalsIgnoreCase(AppConfig.WeatherStringsProvider(context).hiddenCallerText))
			{
				if (!TextUtils.isEmpty(name))
				{
					CalldoradoLog.debug("CalldoradoCircleImageViewHelper", "Name NOT empty");
					// get fn or ln
					String arr[] = name.split(" ");

					String firstName = "";
					String lastName = "";
					for (int i = 0; i < arr.length; i++)
					{

						if (arr.length == 1)
						{
							firstName = arr[0];
							lastName = "";
						}
						else
						{
							firstName = arr[0];
							lastName = "." + arr[arr.length - 1];
						}

					}
					CalldoradoLog.debug("CalldoradoCircleImageViewHelper", "Firstname: " + firstName);
					CalldoradoLog.debug("CalldoradoCircleImageViewHelper", "Lastname: " + lastName);

					// The first letter is joined with the dot and the last word's first letter, so
					// "Anna Maria Berg" becomes "A.B" and "Anna" alone becomes "A".
					String initials =
							(TextUtils.isEmpty(firstName) ? "" : firstName.substring(0, 1)) +
									(TextUtils.isEmpty(lastName) ? "" : lastName.substring(0, 2));

					// The initials are drawn as bold text on a borderless rectangle sized from px.
					// The circle view supplies the round shape and the fill color.
					InitialsDrawable.Builder builder = new InitialsDrawable.Builder((byte) 0);
					builder.width = CalldoradoHelper.dpToPx(px, context);
					builder.height = CalldoradoHelper.dpToPx(px, context);
					builder.textColor = CalldoradoApplication.getInstance(context).getColorScheme()
							.getIconColor(false);
					builder.fontSize = CalldoradoHelper.dpToPx(fontSize, context);
					builder.bold = true;
					builder.shape = new RectShape();
					builder.borderThickness = 0;
					builder.text = initials;
					InitialsDrawable drawable = new InitialsDrawable(builder, (byte) 0);
					circleImageView.setImageDrawable(drawable);
					this.circleImageView.setFillColor(colorCustomization.getFillColor(false));
				}
			}
			else
			{
				// Hidden callers show no avatar at all.
				circleImageView.setVisibility(View.GONE);
			}
		}
	}
}
