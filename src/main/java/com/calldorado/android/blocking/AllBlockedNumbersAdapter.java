/*
 * Backs a list of blocked numbers, keeping every entry in allItems and the rows on screen in
 * visibleItems. The constructor points both fields at the same list. The Filter from getFilter
 * builds a matching subset of allItems, and publishResults swaps that subset into visibleItems.
 * getView builds each row in code once, keeps its views in a ViewHolder tag, and rebinds the type
 * label, name, number and delete listener on every call. Tapping a row's icon deletes the entry
 * through BlockDbHandler, removes it from both lists and refreshes.
 */
package com.calldorado.android.blocking;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import app.data.AppConfig;

import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.XMLAttributes;
import com.calldorado.android.ui.views.SvgFontView;
import com.calldorado.util.CalldoradoHelper;

import app.utils.MiscUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class AllBlockedNumbersAdapter extends BaseAdapter implements Filterable {

    public Context context;
    /**
     * Source for filtering; filtering only reads it, and only the delete listener removes from it.
     */
    public List<BlockObject> allItems;
    /**
     * The rows getCount, getItem and getView read; it starts as the same list as allItems and is
     * replaced by each published filter result.
     */
    public List<BlockObject> visibleItems = null;

    /**
     * Constructor of adapter class
     */
    public AllBlockedNumbersAdapter(Context context,
                                    List<BlockObject> visibleItems) {
        // A null list fails here with NullPointerException, before any field is set.
        CalldoradoLog.log("AllBlockedAdapter", "Size of list = " + visibleItems.size());
        this.context = context;
        this.allItems = visibleItems;
        this.visibleItems = visibleItems;
    }


    @Override
    public int getCount() {
        return visibleItems.size();
    }

    /**
     * Method used to search trough the blocked numbers
     */
    @Override
    public Filter getFilter() {
        return new Filter() {

            /**
             * Strips leading '+' and '0' characters from the constraint and returns the blocked numbers
             * whose contact name, number or prefix match it.
             *
             * @param search the text to match against contact names, numbers and prefixes
             * @return the matching blocked numbers; the results carry no values if the constraint is null
             */
            @SuppressLint("DefaultLocale")
            @Override
            public FilterResults performFiltering(CharSequence search) {
                CalldoradoLog.log("AllBlockedAdapter", "performFiltering()    constraint = " + search);
                // Leading '+' and '0' characters are dropped one at a time, so '+0045' becomes
                // '45'. A constraint made only of them, such as '+' or '00', becomes the empty
                // string, which every name and number starts with, so all entries match.
                if (search != null && search.length() != 0) {
                    // Remove leading '+' and '0' characters
                    boolean shouldBeDone = false;
                    do {
                        if (search.charAt(0) == '+' || search.charAt(0) == '0') {
                            if (search.length() > 1) {
                                search = search.subSequence(1, search.length());
                            } else {
                                search = "";
                                shouldBeDone = true;
                            }
                        } else {
                            shouldBeDone = true;
                        }
                    } while (!shouldBeDone);
                }

                FilterResults results = new FilterResults();
                final int count = allItems.size();
                // Sized to allItems so that adding every entry never grows the list.
                final ArrayList<BlockObject> newList = new ArrayList<>(count);

                // With a null constraint, values stays unset, and publishResults reads that as
                // showing allItems.
                if (search != null) {
                    BlockObject bo;
                    // The checks are chained with else-if, so each entry is added at most once, by
                    // the first of name, number or prefix that matches. Names and numbers must
                    // start with the text, but the prefix only has to contain it: with '4', a
                    // prefix of '45' matches whatever the number is.
                    for (BlockObject blockedObject : allItems) {
                        bo = blockedObject;
                        // Filter by contact name
                        if (bo.contactName != null && bo.contactName.toLowerCase(Locale.ENGLISH).startsWith(((String) search).toLowerCase())) {
                            newList.add(bo);
                        }
                        // Try filter by number
                        else if (bo.phoneNumber.startsWith(((String) search).toLowerCase())) {
                            newList.add(bo);
                        }
                        // Try filter by country code
                        else if (bo.prefix.contains(((String) search).toLowerCase())) {
                            newList.add(bo);
                        }
                    }

                    results.values = newList;
                    results.count = newList.size();
                }


                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                // Null values restore the full list; any other result replaces visibleItems before
                // the redraw.
                visibleItems = results.values != null ? (ArrayList<BlockObject>) results.values : allItems;
                notifyDataSetChanged();
            }
        };


    }

    @Override
    public Object getItem(int position) {
        return visibleItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id names a row of the current visibleItems, not a stored entry.
        return position;
    }


    /**
     * Kept as the row's tag so a reused row can be rebound without searching its children.
     */
    public static class ViewHolder {
        public TextView nameView;
        public TextView numberView;
        public TextView typeView;
        public SvgFontView iconView;
    }


    /**
     * Returns the row view of an item, building its layout on first use.
     */
    @SuppressLint({"InflateParams", "SetTextI18n"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final BlockObject blockObject = visibleItems.get(position);
        final ViewHolder holder;

        // Views are built only here. On reuse, the holder's name, number, type label and delete
        // listener are rebound below.
        if (convertView == null) {

            holder = new ViewHolder();

            CalldoradoLog.log("AllBlockedAdapter", "blockObject.getBlockType()=" + blockObject.blockType);
            // This icon is the row's delete target; its click listener is set further down on
            // every bind.
            final SvgFontView iconView = new SvgFontView(context, "\ue927");
            iconView.setSize(25);

            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            lp.setMargins(CalldoradoHelper.dpToPx(10, context), 0, 0, 0);
            lp.gravity = Gravity.CENTER_VERTICAL;
            iconView.setLayoutParams(lp);
            holder.iconView = iconView;





            // Children are added in order: the text column, the type label, then the icon. The
            // column has width 0 and weight 1, so it takes the space the label and icon leave and
            // pushes them to the right end.
            final LinearLayout rowView = new LinearLayout(context);
            rowView.setBackgroundColor(Color.parseColor("#FFFFFF"));
            rowView.setOrientation(LinearLayout.HORIZONTAL);
            // Throws NullPointerException early when XMLAttributes has no instance; the name color
            // set further down is read from it.
            Objects.requireNonNull(XMLAttributes.getInstance(context));
            int paddingStart = CalldoradoHelper.dpToPx(16, context);
            Objects.requireNonNull(XMLAttributes.getInstance(context));
            rowView.setPadding(paddingStart, 0,
                    CalldoradoHelper.dpToPx(16, context), 0);

            final TextView typeView = new TextView(context);
            typeView.setTextColor(Color.parseColor("#000000"));
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            lp.setMargins(CalldoradoHelper.dpToPx(10, context), 0, 0, 0);
            lp.gravity = Gravity.CENTER_VERTICAL;
            typeView.setLayoutParams(lp);
            holder.typeView = typeView;


            LayoutParams lSS = new LayoutParams(0,
                    LayoutParams.WRAP_CONTENT);
            lSS.weight = 1;

            final LinearLayout ll = new LinearLayout(context);
            ll.setOrientation(LinearLayout.VERTICAL);


            lSS.setMargins(0, CalldoradoHelper.dpToPx(10, context), 0,
                    CalldoradoHelper.dpToPx(10, context));
            ll.setLayoutParams(lSS);


            final TextView nameView = new TextView(context);
            // This first-time name setup is overridden below, where visibility depends on the
            // block type rather than on whether a name exists.
            if (blockObject.contactName != null && !blockObject.contactName.isEmpty()) {
                nameView.setText(blockObject.contactName);
                nameView.setTextSize(18);
                nameView.setTextColor(Color.parseColor("#000000"));
                nameView.setTypeface(nameView.getTypeface(), Typeface.BOLD);
            } else {
                nameView.setVisibility(View.GONE);
            }

            TextView numberView = new TextView(context);

            numberView.setText(blockObject.phoneNumber);

            numberView.setTextColor(Color.parseColor("#000000"));
            ll.addView(nameView);
            ll.addView(numberView);
            holder.nameView = nameView;
            holder.numberView = numberView;



            rowView.addView(ll);


            rowView.addView(typeView);
            rowView.addView(iconView);

            convertView = rowView;
            // The holder travels with the row so the else branch can recover it on reuse.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Label shown for the block type
        switch (blockObject.blockType) {
            case 1:
                holder.typeView.setText(AppConfig.WeatherStringsProvider(context).numberLabel);

                break;
            case 2:
                holder.typeView.setText(AppConfig.WeatherStringsProvider(context).contactLabel);
                break;
            case 3:
                holder.typeView.setText(AppConfig.WeatherStringsProvider(context).prefixLabel);
                break;
            case 4:
                holder.typeView.setText(AppConfig.WeatherStringsProvider(context).countryLabel);
                break;
            case 5:
                holder.typeView.setText(AppConfig.WeatherStringsProvider(context).contactLabel);
                break;
        }

        // Set on each bind, so the listener always holds this call's blockObject, even on a reused
        // row. The database row is deleted first, matched by prefix and number after
        // BlockDbHandler strips whitespace and non-word characters. The entry then leaves both
        // lists before the redraw.
        holder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BlockDbHandler bloHandler = new BlockDbHandler(context);
                bloHandler.deleteBlockObject(blockObject);
                // While no filter result has been published, both fields are the same list, so
                // this remove already takes the entry out of the shown rows and the next one finds
                // nothing.
                allItems.remove(blockObject);
                visibleItems.remove(blockObject);
                notifyDataSetChanged();


                CalldoradoLog.log("AllBlockedAdapter", "listsize = " + visibleItems.size());
            }
        });

        CalldoradoLog.log("AllBlockedAdapter", "convert not null");

        // Only types 1 and 5 show the name line, in the XMLAttributes text color; every other type
        // hides it even when a contact name is stored.
        if (blockObject.blockType == 1 ||
                blockObject.blockType == 5) {
            CalldoradoLog.log("AllBlockedAdapter", "I enter name if yes ? i should1");
            holder.nameView.setText(blockObject.contactName);
            holder.nameView.setVisibility(View.VISIBLE);
            holder.nameView.setTextSize(18);
            holder.nameView.setTextColor(XMLAttributes.getInstance(context).textColor);
            holder.nameView.setTypeface(holder.nameView.getTypeface(), Typeface.BOLD);
        } else {
            holder.nameView.setVisibility(View.GONE);
        }

        if (holder.numberView != null && holder.numberView.getText().length() > 0) {
            CalldoradoLog.log("AllBlockedAdapter", "I enter number if yes ? i should2");
        }

        // When a prefix is set, MiscUtils is given a builder holding '+' together with the prefix
        // and a space, and the number is appended to the result. With no prefix, the bare number
        // is shown.
        String appendMiddle = "";
        if (!TextUtils.isEmpty(blockObject.prefix)) {
            appendMiddle = MiscUtils.appendTwoAndReturn(new StringBuilder("+"), blockObject.prefix, " ");
        }
        StringBuilder sb = MiscUtils.newBuilder(appendMiddle).append(blockObject.phoneNumber);
        holder.numberView.setText(sb.toString());

        return convertView;
    }
}
