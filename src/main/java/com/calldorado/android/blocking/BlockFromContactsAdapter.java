/*
 * Backs a list of contacts in which each row shows a name, a number and a checkbox that adds the
 * number to a block database or removes it. The full list stays in contacts, while
 * filteredContacts holds what the list shows. The filter from getFilter builds a matching subset
 * off the main thread, and publishResults swaps that subset in and refreshes the list. getView
 * builds each row once, keeps its views in a ViewHolder tag and rebinds them on reuse. A checkbox
 * click writes to the database only when the new check state differs from the contact's blocked
 * flag, so the flag and the stored blocks stay in step.
 */
package com.calldorado.android.blocking;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.calldorado.analytics.StatsReceiver;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.XMLAttributes;
import com.calldorado.util.CalldoradoHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BlockFromContactsAdapter extends BaseAdapter implements Filterable
{

	/**
	 * contacts is the unfiltered source that every filter pass scans. filteredContacts starts as
	 * the same list and is replaced by each published result, and getCount, getItem and getView
	 * all read it.
	 */
	public List<BlockContactObject> contacts;
	public List<BlockContactObject> filteredContacts = null;
	public Context context;
	public BlockDbHandler dbHandler;

	public static final int initialIndex;

	static
	{
		initialIndex = 0;
	}

	/**
	 * The shown list starts as the full list, so every contact appears before any filter runs. The
	 * handler opened here serves every checkbox click.
	 */
	public BlockFromContactsAdapter(Context context, List<BlockContactObject> contacts)
	{
		this.context = context;
		this.contacts = contacts;
		this.filteredContacts = contacts;

		dbHandler = new BlockDbHandler(context);
	}

	@Override
	public int getCount()
	{
		// A null list counts as empty. This happens after a filter pass with a null constraint,
		// because that pass publishes no values.
		if (filteredContacts != null)
		{
			return filteredContacts.size();
		} else
		{
			return 0;
		}
	}

	@Override
	public Filter getFilter()
	{
		return new Filter()
		{

			@Override
			public FilterResults performFiltering(CharSequence constraint)
			{
				CalldoradoLog.debug("BlockFromContactsAdapt", "performFiltering()    constraint = " + constraint);

				// Leading characters are dropped one at a time. For example "+0044 12" becomes "44
				// 12". "+0" shrinks to an empty string, and an empty string then matches every
				// contact because startsWith("") is true.
				if (constraint != null && constraint.length() != 0)
				{

					// Strip leading '+' and '0' characters from the constraint
					boolean flag = true;
					do
					{
						if (constraint.charAt(0) == '+' || constraint.charAt(0) == '0')
						{
							if (constraint.length() > 1)
							{
								constraint = constraint.subSequence(1, constraint.length());
							} else
							{
								constraint = "";
								flag = false;
							}
						} else
						{
							flag = false;
						}
					} while (flag);
				}

				FilterResults filterResults = new FilterResults();

				final int n = contacts.size();
				final ArrayList nlist = new ArrayList(n);
				// A null constraint leaves values null and count 0, and publishResults then stores
				// that null as filteredContacts.
				if (constraint != null)
				{
					for (BlockContactObject c : contacts)
					{
						// A contact matches when its lower-cased name or its number begins with
						// the lower-cased constraint. So "44" matches number "4412345", and "ann"
						// matches name "Anna".
						if (c.name != null && c.name.toLowerCase(Locale.ENGLISH).startsWith(((String) constraint).toLowerCase()) || c.number.startsWith(((String) constraint).toLowerCase()))
						{
							nlist.add(c);
						}
					}
					filterResults.values = nlist;
					filterResults.count = nlist.size();
				}

				return filterResults;
			}

			@SuppressWarnings("unchecked")
			@Override
			public void publishResults(CharSequence constraint, FilterResults results)
			{

				// Runs on the main thread after performFiltering, so the list is swapped and the
				// adapter notified in one step before the list redraws.
				filteredContacts = (ArrayList<BlockContactObject>) results.values;
				notifyDataSetChanged();
			}
		};
	}

	@Override
	public Object getItem(int position)
	{
		return filteredContacts.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id, so an id only holds within one filtered list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent)
	{
		final ViewHolder holderRef;
		final BlockContactObject contact = filteredContacts.get(position);

		// A new row is a horizontal layout with two parts: a weighted vertical column of name and
		// number that takes the spare width, then the checkbox at its natural size.
		if (convertView == null)
		{
			holderRef = new ViewHolder();

			LinearLayout root = new LinearLayout(context);
			convertView = root;
			convertView.setBackgroundColor(CalldoradoApplication.getInstance(context).getColorScheme().getBackgroundColor());
			root.setOrientation(LinearLayout.HORIZONTAL);
			XMLAttributes.getInstance(context);
			int paddingLeft = CalldoradoHelper.dpToPx(16, context);
			XMLAttributes.getInstance(context);
			convertView.setPadding(paddingLeft, 0, CalldoradoHelper.dpToPx(16, context), 0);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.weight = 1;

			LinearLayout llNumberAndName = new LinearLayout(context);
			llNumberAndName.setOrientation(LinearLayout.VERTICAL);
			layoutParams.setMargins(0, CalldoradoHelper.dpToPx(10, context), 0, CalldoradoHelper.dpToPx(10, context));
			llNumberAndName.setLayoutParams(layoutParams);

			TextView txtName = new TextView(context);
			// A missing or empty name hides its view, so the number alone fills the column.
			if (contact != null && contact.name != null && !contact.name.isEmpty())
			{
				CalldoradoLog.debug("BlockFromContactsAdapt", "tt  blockContactObject.getName() = " + contact.name);
				txtName.setText(contact.name);
				txtName.setTextSize(18);
				txtName.setTextColor(CalldoradoApplication.getInstance(context).getColorScheme().getTextColor());
				txtName.setTypeface(txtName.getTypeface(), Typeface.BOLD);
			} else
			{
				txtName.setVisibility(View.GONE);
			}

			TextView txtNumber = new TextView(context);
			if (contact != null)
			{
				txtNumber.setText(contact.number);
			}
			txtNumber.setTextColor(CalldoradoApplication.getInstance(context).getColorScheme().getTextColor());

			llNumberAndName.addView(txtName);
			llNumberAndName.addView(txtNumber);
			holderRef.nameView = txtName;
			holderRef.numberView = txtNumber;

			root.addView(llNumberAndName);

			AppCompatCheckBox thirdButton = new AppCompatCheckBox(context, null);
			// The unchecked and checked states share the scheme's text color, so the box matches
			// the row text in either state.
			thirdButton.setButtonTintList(new ColorStateList
					(
							new int[][]
									{
											{
													-android.R.attr.state_checked
											},
											{
													android.R.attr.state_checked
											},
									},
							new int[] {
									CalldoradoApplication.getInstance(context).getColorScheme().getTextColor(),
									CalldoradoApplication.getInstance(context).getColorScheme().getTextColor()
							}
					));
			holderRef.checkBox = thirdButton;
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
					(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT,
							0.0f
					);
			XMLAttributes.getInstance(context);
			// 18 dp is converted to pixels and rounded up; at density 1.5 this gives 27 px. With
			// no context the margin is 0.
			lp.leftMargin = context != null
					? (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, context.getResources().getDisplayMetrics())) : 0;
			lp.gravity = Gravity.CENTER_VERTICAL;
			thirdButton.setLayoutParams(lp);
			holderRef.checkBox = thirdButton;

			root.addView(thirdButton);

			convertView.setTag(holderRef);
		} else
		{
			holderRef = (ViewHolder) convertView.getTag();
		}
		// The listener is set again on every bind, so a recycled row acts on the contact at its
		// current position rather than the one it was built for.
		holderRef.checkBox.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				final boolean clickState = holderRef.checkBox.isChecked();
				String fullNumber[] = new String[2];
				BlockObject block = null;
				// An empty prefix means the number is split here, with the device country prefix as a
				// fallback. A null prefix leaves the prefix null, so no block is built.
				if (contact.prefix != null && contact.prefix.isEmpty())
				{
					// Slot 0 is read as the number and slot 1 as the prefix, the same as in the
					// else branch. An empty number part discards the whole result.
					fullNumber = CalldoradoHelper.splitPhoneNumber(context, contact.number);
					if (fullNumber == null || fullNumber[0] == null || fullNumber[0].isEmpty())
					{
						fullNumber = null;
					} else
					{
						if (fullNumber[1] == null || fullNumber[1].isEmpty())
						{
							fullNumber[1] = BlockFromContactsActivity.getCountryPrefix(context);
						}
					}

				} else
				{
					fullNumber[0] = contact.number;
					fullNumber[1] = contact.prefix;
				}

				// A block is built only when both number and prefix are known. Otherwise the click
				// changes neither the database nor contact.blocked, although the checkbox shows
				// the toggled state until the row is bound again.
				if (fullNumber != null && fullNumber[0] != null && fullNumber[1] != null)
				{
					block = new BlockObject(fullNumber[1], fullNumber[0], 1, contact.name);
				} else
				{
					CalldoradoLog.warn("BlockFromContactsAdapt", "Blockobject is null");
				}

				if (block != null)
				{
					// Only a change against contact.blocked writes to the database, so a click that
					// leaves the state the same does nothing.
					if (clickState && !contact.blocked)
					{
						StatsReceiver.sendStatIfEnabled(context, "call_blocking_contacts_save", null);
						CalldoradoLog.debug("BlockFromContactsAdapt", "Saving   fullNumber = " + fullNumber[1] + fullNumber[0]);
						dbHandler.insertBlockObject(block);
						contact.blocked = true;
					} else if (!clickState && contact.blocked)
					{
						StatsReceiver.sendStatIfEnabled(context, "call_blocking_contacts_delete", null);
						CalldoradoLog.debug("BlockFromContactsAdapt", "Deleting   fullNumber = " + fullNumber[1] + fullNumber[0]);
						dbHandler.deleteBlockObject(block);
						contact.blocked = false;
					}
				} else
				{
					CalldoradoLog.warn("BlockFromContactsAdapt", "No prefix or phone number  -Did not update DB");
				}

			}
		});
		// The checked state is set after the listener. setChecked does not fire an
		// OnClickListener, so binding a row never writes to the database.
		if (contact.blocked)
		{
			holderRef.checkBox.setChecked(true);
		} else
		{
			holderRef.checkBox.setChecked(false);
		}
		// Rebinding repeats the name styling and restores visibility, because a recycled row may
		// have had its name hidden for an earlier contact without one.
		if (holderRef.nameView != null && contact.name != null && !contact.name.isEmpty())
		{
			holderRef.nameView.setText(contact.name);
			holderRef.nameView.setVisibility(View.VISIBLE);
			holderRef.nameView.setTextSize(18);
			holderRef.nameView.setTextColor(CalldoradoApplication.getInstance(context).getColorScheme().getTextColor());
			holderRef.nameView.setTypeface(holderRef.nameView.getTypeface(), Typeface.BOLD);
		} else if (holderRef.nameView != null)
		{
			holderRef.nameView.setVisibility(View.GONE);
		}

		// The number is always rebound, since a recycled row still shows the text of the contact
		// it last held.
		if (holderRef.numberView != null)
		{
			holderRef.numberView.setText(contact.number);
		}

		return convertView;
	}

	/**
	 * Holds the three views of a row, stored as the row's tag, so rebinding reuses them without
	 * building or searching the view tree.
	 */
	public static class ViewHolder
	{

		public TextView nameView;
		public TextView numberView;
		public AppCompatCheckBox checkBox;
	}

}
