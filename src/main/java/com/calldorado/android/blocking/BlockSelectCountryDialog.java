/*
 * Shows a full-width dialog where the user picks a country from a list under a header and a search
 * bar. The constructor loads the country list, and onCreate builds every view and the adapter in
 * setupLayout. Each edit in the search field runs the adapter's filter, which keeps countries
 * whose name or dialling code starts with the typed text. publishResults then swaps the adapter's
 * visible list. Tapping a row passes its Country through CountryPickerListener to the
 * CountrySelectListener given to the constructor. The dialog is closed only by the header's back
 * icon.
 */
package com.calldorado.android.blocking;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.AppConfig;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.XMLAttributes;
import com.calldorado.android.ui.HeaderView;
import com.calldorado.android.ui.views.SvgFontView;
import com.calldorado.util.CalldoradoHelper;
import com.calldorado.util.Country;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * The fields are public and are set up in setupLayout, so searchField, clearButton, adapter and
 * the views stay null until onCreate has run.
 */
public class BlockSelectCountryDialog extends Dialog
{
	public CountrySelectListener countrySelectListener;
	public Context context;
	public EditText searchField;
	public SvgFontView clearButton;
	public LinearLayout searchBar;
	public RecyclerView countryRecyclerView;
	public CountryAdapter adapter;
	/**
	 * Holds the same list object that setupLayout sorts in place and that the adapter keeps as
	 * allCountries.
	 */
	public List<Country> countries;

	/**
	 * The listener is stored as given and called on each row tap. Nothing here checks it for null,
	 * so a null listener fails only when a row is tapped.
	 */
	public BlockSelectCountryDialog(Context context, CountrySelectListener l)
	{
		super(context);
		this.context = context;
		this.countrySelectListener = l;
		countries = CalldoradoHelper.getAllCountries();
	}


	/**
	 * The title feature must be requested before setContentView, which setupLayout calls, so the
	 * order of these calls matters.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setupLayout();
	}

	private void setupLayout()
	{
		CalldoradoLog.log("BlockSelectCountryDialog", "setupLayout");
		LinearLayout linLayT = new LinearLayout(context);
		linLayT.setOrientation(LinearLayout.VERTICAL);
		linLayT.setLayoutParams(
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
		linLayT.setBackgroundColor(CalldoradoApplication.getInstance(context).getColorScheme().getBackgroundColor());

		// The back icon dismisses the dialog only while it is showing, so a late or repeated tap
		// does nothing once the dialog is gone.
		HeaderView hv = new HeaderView(context, null, true, false, false, false, new ImageView(context), false, true, AppConfig.getWeatherStringsProvider(context).backIcon,
				new HeaderView.IconBackListener()
				{
					@Override
					public void onBackClicked()
					{
						if (isShowing())
						{
							dismiss();
						}
					}
				});

		// Clears translucent status and lets the window draw the system bar background, so the
		// status bar color set next is actually shown.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		getWindow().setStatusBarColor(CalldoradoApplication.getInstance(context).getColorScheme().getStatusBarColor(false));

		hv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				CalldoradoHelper.dpToPx(56, context)));
		linLayT.addView(hv);
		searchBar = new LinearLayout(context);
		searchBar.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Throws NullPointerException here if XMLAttributes has no instance for this context. The
		// returned value is otherwise unused.
		Objects.requireNonNull(XMLAttributes.getInstance(context));
		int leftPadding = CalldoradoHelper.dpToPx(18, context);
		Objects.requireNonNull(XMLAttributes.getInstance(context));
		searchBar.setPadding(leftPadding, 0,
				CalldoradoHelper.dpToPx(18, context), 0);

		searchBar.setLayoutParams(param);
		searchBar.setGravity(Gravity.CENTER_HORIZONTAL);

		CalldoradoApplication.getInstance(context).getClientConfig().getSettings();
		// The search bar background is a left-to-right gradient between the color scheme's start
		// and end colors.
		GradientDrawable searchBarGradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
				new int[]{CalldoradoApplication.getInstance(BlockSelectCountryDialog.this.getContext()).getColorScheme().getGradientStartColor(false), CalldoradoApplication.getInstance(BlockSelectCountryDialog.this.getContext()).getColorScheme().getGradientEndColor(false)});
		searchBar.setBackgroundDrawable(searchBarGradient);

		int dpPadding = 0;
		FrameLayout rect = new FrameLayout(context);
		// A zero width with weight 1.0 makes the field container take all horizontal space in the
		// search bar that the search icon added later does not use.
		LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(dpPadding, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
		rect.setPadding(CalldoradoHelper.dpToPx(0, context), CalldoradoHelper.dpToPx(2, context),
				CalldoradoHelper.dpToPx(16, context), CalldoradoHelper.dpToPx(16, context));
		rect.setLayoutParams(par);

		FrameLayout.LayoutParams myEditTextLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		searchField = new EditText(context);
		searchField.setHint(AppConfig.getWeatherStringsProvider(context).searchHint);
		searchField.setHintTextColor(Color.LTGRAY);
		searchField.setInputType(InputType.TYPE_CLASS_TEXT);
		searchField.clearFocus();
		searchField.setTextColor(Color.BLACK);

		// This runs on every global layout pass, because the listener is never removed. Each pass
		// builds a new white rectangle with a 1dp light gray stroke and sets it as the field's
		// background.
		searchField.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){

			@Override
			public void onGlobalLayout() {
				GradientDrawable gd = new GradientDrawable();
				gd.setShape(GradientDrawable.RECTANGLE);
				int border = 1;
				gd.setStroke(CalldoradoHelper.dpToPx(border, context), Color.parseColor("#BFBFBF")); //border stroke color

				gd.setColor(Color.parseColor("#FFFFFF")); //background color as white
				searchField.setBackground(gd);
			}
		});

		searchField.addTextChangedListener(new TextWatcher()
		{
			public void afterTextChanged(Editable s)
			{
				// Every edit, including clearing the text, re-runs filtering on the full list
				// rather than narrowing the previous result.
				adapter.getFilter().filter(s);
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			// The clear button starts GONE and becomes INVISIBLE, not GONE, once the text is
			// emptied by typing. Its layout slot in the FrameLayout is kept either way.
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{

				if (TextUtils.isEmpty(searchField.getText()))
				{
					clearButton.setVisibility(View.INVISIBLE);
				} else
				{
					clearButton.setVisibility(View.VISIBLE);
				}
			}

		});
		rect.addView(searchField, myEditTextLayoutParams);

		FrameLayout.LayoutParams myCloseButtonLayoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		// Glyph drawn by SvgFontView. It is laid over the right end of the search field inside the
		// same FrameLayout.
		clearButton = new SvgFontView(context, "\ue927");
		clearButton.setSize(20);
		myCloseButtonLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;

		myCloseButtonLayoutParams.setMargins(0,0, CalldoradoHelper.dpToPx(5, context), 0);

		clearButton.setColor(CalldoradoApplication.getInstance(context).getColorScheme().getTextColor());
		clearButton.setVisibility(View.GONE);
		// Emptying the text also fires the TextWatcher, which refilters with an empty constraint
		// and so brings back the full list.
		clearButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				searchField.setText("");
				clearButton.setVisibility(View.GONE);
			}
		});

		rect.addView(clearButton, myCloseButtonLayoutParams);

		searchBar.addView(rect);

		// A zero-size focusable view that takes focus at build time, so the search field does not
		// start out focused.
		LinearLayout dispeller = new LinearLayout(context);
		dispeller.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
		dispeller.setFocusable(true);
		dispeller.setFocusableInTouchMode(true);
		searchBar.addView(dispeller);
		dispeller.requestFocus();
		LinearLayout.LayoutParams k = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
		);
		k.gravity = Gravity.CENTER_VERTICAL;
		k.setMargins(0, 0, 0, CalldoradoHelper.dpToPx(7, context));

		// Search glyph shown to the right of the field, vertically centered with a 7dp bottom
		// margin.
		SvgFontView myEditTextIcon = new SvgFontView(context, "\ue92e");
		myEditTextIcon.setColor(CalldoradoApplication.getInstance(context).getColorScheme().getIconColor(false));
		searchBar.addView(myEditTextIcon, k);

		if (searchBar != null)
		{
			linLayT.addView(searchBar);
		}

		RelativeLayout relativeLayout = new RelativeLayout(context);
		LinearLayout.LayoutParams relativeLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);

		countryRecyclerView = new RecyclerView(context, null);
		RecyclerView.LayoutParams rvParam = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
		countryRecyclerView.setLayoutParams(rvParam);
		countryRecyclerView.setLayoutManager(new LinearLayoutManager(context));

		// Sorted by name. The adapter receives this same list object.
		Collections.sort(countries, (a, b) -> a.name.compareTo(b.name));
		CalldoradoLog.log("BlockSelectCountryDialog", "allCountries.size() = " + countries.size());
		// The adapter's own picker callback just forwards the picked country to the dialog's
		// listener. Selection does not dismiss the dialog.
		adapter = new CountryAdapter(context, countries, new CountryPickerListener()
		{
			@Override
			public void onCountryPicked(Country country)
			{
				countrySelectListener.onCountrySelected(country);
			}
		});
		countryRecyclerView.setAdapter(adapter);

		relativeLayout.addView(countryRecyclerView, relativeLayoutParams);
		linLayT.addView(relativeLayout);


		setContentView(linLayT);


		// getWindow can return null, so the width/height change is guarded. On failure the window
		// keeps its default size.
		try
		{
			getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		} catch (NullPointerException e)
		{
			e.printStackTrace();
		}
	}


	/**
	 * Holds the full list and the currently shown subset. It rebuilds the subset from the full
	 * list on each filter pass.
	 */
	public class CountryAdapter extends RecyclerView.Adapter implements Filterable
	{

		public List<Country> allCountries;
		/**
		 * Starts as the same list as allCountries, so every country shows before any search.
		 * publishResults later replaces it with a new list.
		 */
		public List<Country> filteredCountries = null;
		public Context context;
		public CountryPickerListener pickerListener;

		public CountryAdapter(Context context, List<Country> allCountries, CountryPickerListener pickerListener)
		{
			CalldoradoLog.log("CountryAdapter", "CountryAdapter()");
			this.context = context;
			this.allCountries = allCountries;
			this.filteredCountries = allCountries;
			this.pickerListener = pickerListener;
		}

		/**
		 * Each row is a full-width FrameLayout with wrapped height. CountryHolder fills it with
		 * its content.
		 */
		public CountryHolder createHolder()
		{
			CalldoradoLog.log("CountryAdapter", "onCreateViewHolder()");
			FrameLayout frameLayout = new FrameLayout(context);
			frameLayout.setLayoutParams(new RecyclerView.LayoutParams(
					RecyclerView.LayoutParams.MATCH_PARENT,
					RecyclerView.LayoutParams.WRAP_CONTENT));

			return new CountryHolder(frameLayout);
		}

		@Override
		public Filter getFilter()
		{
			// A new Filter is built on each call. Android's Filter runs performFiltering on a
			// worker thread and publishResults on the UI thread.
			return new Filter()
			{
				@Override
				public FilterResults performFiltering(CharSequence inconstraint)
				{
					CalldoradoLog.log("CountryAdapter", "performFiltering()    constraint = " + inconstraint);

					CharSequence constraint = inconstraint;

					// For a non-empty query, leading '+' and '0' characters are stripped one by
					// one before matching. For example, "+45" becomes "45" and "0044" becomes
					// "44". A query made only of such characters, such as "00", ends as "", which
					// matches every country.
					if (!(constraint == null || constraint.length() == 0))
					{
						// Visibility must be changed on the UI thread, so the change is posted to
						// the button's view queue instead of being made from the filter thread.
						clearButton.post(() -> {
							if (!TextUtils.isEmpty(searchField.getText()))
							{
								clearButton.setVisibility(View.VISIBLE);
							}
						});
						while (true)
						{
							boolean startWithPlusSign = constraint.charAt(0) == '+';
							boolean startWithDoubleZeroes = constraint.charAt(0) == '0';

							if (startWithPlusSign || startWithDoubleZeroes)
							{
								if (constraint.length() > 1)
								{
									constraint = constraint.subSequence(1, constraint.length());
									continue;
								} else
								{
									constraint = "";
								}
							}
							break;
						}
					}

					FilterResults filterResults = new FilterResults();
					// Starts empty each time, sized to the full list, so the matches never exceed
					// allCountries.
					ArrayList<Country> newCountryList = new ArrayList<Country>(allCountries.size());
					if (constraint != null)
					{
						for (Country country : allCountries)
						{
							// A country matches if its name, lowercased with the English locale,
							// starts with the lowercased query, or if its dialling code starts
							// with it. For example, "de" matches names beginning "De…" and "4"
							// matches every code starting with 4.
							if (country.name.toLowerCase(Locale.ENGLISH).startsWith(constraint.toString().toLowerCase())
									|| country.code.startsWith(constraint.toString().toLowerCase()))
							{
								newCountryList.add(country);
							}
						}
						filterResults.values = newCountryList;
						filterResults.count = newCountryList.size();
					}

					return filterResults;
				}

				@Override
				public void publishResults(CharSequence constraint, FilterResults results)
				{
					// Replaces the shown list with the filter result and redraws all rows. The
					// full list is left untouched.
					filteredCountries = (ArrayList<Country>) results.values;
					notifyDataSetChanged();
				}
			};
		}

		@NonNull
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
		{
			return createHolder();
		}

		@Override
		public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position)
		{
			final CountryHolder countryHolder = (CountryHolder) holder;
			final Country country = filteredCountries.get(position);
			CalldoradoLog.log("CountryAdapter", "onBindViewHolder()");
			// Appends the dialling code in brackets when one is present. For example, name "X"
			// with code "1" shows "X (+1)". A null or empty code shows the name alone.
			if (country.code != null && !country.code.equals(""))
			{
				String text = country.name + " (+" + country.code + ")";
				countryHolder.nameView.setText(text);
			} else
			{
				countryHolder.nameView.setText(country.name);
			}

			// Flags appear only on API 23 and above. This matches the holder, which adds flagView
			// to the row only on those versions.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			{
				try
				{
					String code = country.iso;
					String firstLetter = code.toUpperCase();
					// Maps each uppercase ISO letter to its Unicode regional indicator symbol,
					// where 'A' (0x41) becomes U+1F1E6. For example, "US" gives U+1F1FA and
					// U+1F1F8, which display together as one flag.
					int firstLetter2 = Character.codePointAt(firstLetter, 0) - 0x41 + 0x1F1E6;
					int secondLetter2 = Character.codePointAt(firstLetter, 1) - 0x41 + 0x1F1E6;

					// A null iso or one shorter than two characters throws inside this try block.
					// The row then keeps its text with no flag, and the failure is only logged.
					String emoji = new String(Character.toChars(firstLetter2)) + new String(Character.toChars(secondLetter2));
					// The size is given in pixels, converted from 14dp.
					countryHolder.flagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, CalldoradoHelper.dpToPx(14, context));
					countryHolder.flagView.setText(emoji);
				} catch (Exception e)
				{
					CalldoradoLog.log("CountryAdapter", "Failed to show emoji flag for country: " + country.name);
				}
			}

			// The listener captures this row's Country, so a rebind after filtering attaches the
			// new country to the reused view.
			countryHolder.itemView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					CalldoradoLog.log("CountryAdapter", "User selected country - name = " + country.name);
					pickerListener.onCountryPicked(country);
				}
			});
		}


		@Override
		public int getItemCount()
		{
			// Counts the filtered list, not the full one, so the visible row count follows the
			// latest search.
			return this.filteredCountries.size();
		}

		public class CountryHolder extends RecyclerView.ViewHolder
		{
			public TextView nameView;
			public TextView flagView;

			/**
			 * flagView and nameView are whatever the last buildLayout call assigned, and that
			 * call's layout is the one added to itemView, so binding writes to the views on
			 * screen.
			 */
			public CountryHolder(@NonNull View itemView)
			{
				super(itemView);
				buildLayout();
				FrameLayout layout = (FrameLayout) itemView;
				layout.setBackgroundColor(CalldoradoApplication.getInstance(context).getColorScheme().getItemBackgroundColor());
				layout.setClickable(true);
				layout.setFocusable(true);
				layout.addView(buildLayout());
			}

			/**
			 * Builds a vertical block: a padded horizontal row with flag and name, then a 1dp
			 * separator line.
			 */
			private LinearLayout buildLayout()
			{
				LinearLayout rle = new LinearLayout(context);
				LinearLayout.LayoutParams relativeLayoutParams = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				rle.setOrientation(LinearLayout.VERTICAL);
				rle.setLayoutParams(relativeLayoutParams);

				LinearLayout linearLayout = new LinearLayout(context);
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				Objects.requireNonNull(XMLAttributes.getInstance(context));
				int paddingLeft = CalldoradoHelper.dpToPx(16, context);
				Objects.requireNonNull(XMLAttributes.getInstance(context));
				int paddingTop = CalldoradoHelper.dpToPx(16, context);
				Objects.requireNonNull(XMLAttributes.getInstance(context));
				int paddingRight = CalldoradoHelper.dpToPx(16, context);
				Objects.requireNonNull(XMLAttributes.getInstance(context));
				linearLayout.setPadding(
						paddingLeft,
						paddingTop,
						paddingRight,
						CalldoradoHelper.dpToPx(16, context));
				LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				linearLayoutParams.gravity = Gravity.CENTER_VERTICAL;
				linearLayout.setLayoutParams(linearLayoutParams);


				flagView = new TextView(context);
				flagView.setGravity(Gravity.CENTER_VERTICAL);
				LinearLayout.LayoutParams flagViewParams = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
				);

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
				{
					linearLayout.addView(flagView, flagViewParams);
				}

				nameView = new TextView(context);
				LinearLayout.LayoutParams nameViewParams = new LinearLayout.LayoutParams(
						0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f
				);

				// Without a flag view the name needs no left padding, so only its right padding is
				// kept on older versions.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
				{
					nameView.setPadding(CalldoradoHelper.dpToPx(10, context), 0,
							CalldoradoHelper.dpToPx(10, context), 0);
				} else
				{
					nameView.setPadding(0, 0, CalldoradoHelper.dpToPx(10, context), 0);
				}

				nameView.setGravity(Gravity.CENTER_VERTICAL);
				nameView.setTextColor(CalldoradoApplication.getInstance(context).getColorScheme().getTextColor());
				// The size is 8dp in pixels, capped at 20. setTextSize(float) reads it as sp. For
				// example, density 2 gives 16 and density 3 gives 24, which is capped to 20.
				nameView.setTextSize(CalldoradoHelper.dpToPx(8, context) < 20 ? CalldoradoHelper.dpToPx(8, context) : 20);
				nameView.setSingleLine(true);

				linearLayout.addView(nameView, nameViewParams);


				rle.addView(linearLayout);


				View separator = new TextView(context);
				separator.setBackgroundColor(CalldoradoApplication.getInstance(context).getColorScheme().getSeparatorColor());

				// The separator is 1dp rounded up to whole pixels. For example, density 2.625
				// gives 3px, and a null context gives height 0.
				int heightInPx = context != null
						? (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, context.getResources().getDisplayMetrics()))
						: 0;
				separator.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightInPx));
				rle.addView(separator);

				return rle;
			}

		}
	}

	/**
	 * Implemented by the code that opens the dialog to receive the chosen country.
	 */
	public interface CountrySelectListener
	{
		void onCountrySelected(Country country);
	}

	/**
	 * Internal callback from the adapter's rows back to the dialog, which forwards the country to
	 * CountrySelectListener.
	 */
	public interface CountryPickerListener
	{
		public void onCountryPicked(Country country);
	}

}
