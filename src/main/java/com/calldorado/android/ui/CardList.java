/*
 * Groups the after-call card model, a RecyclerView adapter that renders it, and a holder for the
 * server's card-list JSON. A CardItem either carries a prebuilt view, which the adapter moves into
 * a fresh FrameLayout, or is rendered by buildCard from its banner, icon and text fields. Clicks
 * go through a CardItemListener and are attached only to items whose kind is CARD. CardListUtil
 * only wraps and unwraps a JSONObject and does not parse it.
 */
package com.calldorado.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The cards under the caller header of the after-call screen and the adapter that shows them.
 */
public final class CardList {

    /**
     * Private so the outer class serves only as a namespace for the nested types.
     */
    private CardList() {
    }

    /**
     * One card: either a ready view (the carousel, a custom or news view) or a text/image card
     * built by the adapter. type tells the click handler (CallerIdActivity$26) what it is.
     */
    public static class CardItem {

        public enum CardKind {
            CARD,
            VIEW
        }

        /** What clicks and shares on a card go to. */
        public interface CardItemListener {
            void onClick(CardItem cardItem);

            void onShare(CardItem cardItem);
        }

        public int type;
        public Object extra;
        public String title;
        public String text;
        public String description;
        public String phoneNumber;
        public boolean isBanner;
        public Bitmap bannerBitmap;
        public Bitmap iconBitmap;
        public View view;
        public CardListAdapter adapter;
        /**
         * Defaults to VIEW, so an item gets a click handler only when its creator sets kind to
         * CARD.
         */
        public CardKind kind = CardKind.VIEW;

        public void setIcon(Context context, int resId) {
            // Resource ids of zero or below are skipped and any earlier icon stays in place.
            if (resId > 0) {
                iconBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            }
        }
    }

    /** Shows the card items in order; a card's view or a built text/image card. */
    public static class CardListAdapter extends RecyclerView.Adapter<CardListAdapter.Holder> {

        public final Context context;
        public ArrayList<CardItem> items;
        public final CardItem.CardItemListener listener;

        public CardListAdapter(Context context, ArrayList<CardItem> items, CardItem.CardItemListener listener) {
            this.context = context;
            this.items = items;
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so the adapter can be built before the items exist.
            return items == null ? 0 : items.size();
        }

        @Override
        public long getItemId(int position) {
            // The item's type serves as its id, so two items with the same type report the same
            // id.
            return items.get(position).type;
        }

        @Override
        public int getItemViewType(int position) {
            // Each position is its own view type, so a holder is reused only for the position it
            // was created for.
            return position;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Only an empty wrapper is made here, because an item may bring its own view, which is
            // placed at bind time.
            FrameLayout frame = new FrameLayout(context);
            frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new Holder(frame);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            final CardItem item = items.get(position);
            FrameLayout frame = (FrameLayout) holder.itemView;
            // Clears what an earlier bind added, so rebinding the same holder does not stack
            // content.
            frame.removeAllViews();
            View content = item.view;
            // An item without a view gets a new card on each bind. A view still attached elsewhere
            // is detached first, because addView throws when a child already has a parent.
            if (content == null) {
                content = buildCard(item);
            } else if (content.getParent() instanceof ViewGroup) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            frame.addView(content);
            // Clicks are wired only for CARD items when a listener exists; each click reports the
            // item bound at that moment.
            if (item.kind == CardItem.CardKind.CARD && listener != null) {
                frame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(item);
                    }
                });
            }
        }

        private View buildCard(CardItem item) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            // 12 dp in pixels, truncated by the cast; for example, density 2.0 gives 24 px and
            // density 1.5 gives 18 px.
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            layout.setPadding(padding, padding, padding, padding);
            // A banner card shows only the image and returns early, so its icon and text are
            // ignored. If isBanner is set but there is no bitmap, it falls through to the
            // icon-and-text layout.
            if (item.isBanner && item.bannerBitmap != null) {
                ImageView banner = new ImageView(context);
                banner.setImageBitmap(item.bannerBitmap);
                banner.setAdjustViewBounds(true);
                layout.addView(banner);
                return layout;
            }
            if (item.iconBitmap != null) {
                ImageView icon = new ImageView(context);
                icon.setImageBitmap(item.iconBitmap);
                layout.addView(icon);
            }
            TextView textView = new TextView(context);
            // Text priority is description, then title, then text; if all three are null, the
            // TextView stays empty.
            textView.setText(item.description != null ? item.description
                    : (item.title != null ? item.title : item.text));
            layout.addView(textView);
            return layout;
        }

        public static class Holder extends RecyclerView.ViewHolder {
            public Holder(View itemView) {
                super(itemView);
            }
        }
    }

    /** The server's after-call card list ("cardlist"), kept as the server sent it. */
    public static class CardListUtil {
        /**
         * Starts as an empty object; fromJson replaces it with the given reference, even a null
         * one.
         */
        public org.json.JSONObject json = new org.json.JSONObject();

        public static CardListUtil fromJson(org.json.JSONObject json) {
            CardListUtil cardList = new CardListUtil();
            // Keeps the caller's object itself, so later changes to that JSONObject show through
            // here.
            cardList.json = json;
            return cardList;
        }

        /** The list as JSON; null when there is none. */
        public static org.json.JSONObject toJson(CardListUtil cardList) {
            // Hands back the wrapped object itself, which is also null when fromJson was given
            // null.
            return cardList == null ? null : cardList.json;
        }
    }
}
