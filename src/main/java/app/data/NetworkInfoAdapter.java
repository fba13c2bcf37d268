/*
 * Feeds a RecyclerView with one row per entry of a NetworkInfo2 list, inflating a debug row layout
 * and filling four text lines from each entry. onCreateViewHolder builds a NetworkInfoViewHolder
 * that looks up the TextViews once, and onBindViewHolder writes the entry's callback, optional
 * network and additional info, and timestamp into them. setNetworkInfo swaps the whole list and
 * redraws it.
 */
package app.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralnezo.calleridspeaker.R;

public final class NetworkInfoAdapter extends RecyclerView.Adapter
{

    private NetworkInfo2 networkInfo;
    private Context context;

    public NetworkInfoAdapter(Context context, NetworkInfo2 networkInfo)
    {
        this.context = context;
        this.networkInfo = networkInfo;
    }

    @Override
    public final int getItemCount()
    {
        // A null list counts as empty, so the RecyclerView then shows no rows.
        return this.networkInfo == null ? 0 : this.networkInfo.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i)
    {
        // The cast holds because onCreateViewHolder returns only NetworkInfoViewHolder.
        NetworkInfoViewHolder holder = (NetworkInfoViewHolder) viewHolder;
        NetworkInfoViewHolder.callbackView(holder).setText("Callback: " + this.networkInfo
                .get(i).getCallback());

        // Network info is optional: when it is null the line is hidden with GONE so it takes no
        // space, and a recycled row does not keep the previous entry's text.
        if (this.networkInfo.get(i).getNetworkInfo() != null)
        {
            NetworkInfoViewHolder
                    .setVisible(NetworkInfoViewHolder.infoView(holder), true);
            NetworkInfoViewHolder.infoView(holder).setText(
                    "Network info: " + this.networkInfo
                            .get(i).getNetworkInfo());
        } else
        {
            NetworkInfoViewHolder
                    .setVisible(NetworkInfoViewHolder.infoView(holder), false);
        }

        // Additional info is handled the same way: shown with a label when present, removed from
        // layout otherwise.
        if (this.networkInfo.get(i).getAdditionalInfo() != null)
        {
            NetworkInfoViewHolder
                    .setVisible(NetworkInfoViewHolder.additionalView(holder), true);
            NetworkInfoViewHolder.additionalView(holder)
                    .setText("Additional info: " + this.networkInfo.get(i).getAdditionalInfo());
        } else
        {
            NetworkInfoViewHolder
                    .setVisible(NetworkInfoViewHolder.additionalView(holder), false);
        }

        NetworkInfoViewHolder.timestampView(holder).setText(
                "Time: " + this.networkInfo.get(i).getTimestamp());

    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        // Passing the parent with attachToRoot false lets the row pick up layout parameters while
        // the RecyclerView attaches it itself.
        View view =
                LayoutInflater.from(this.context).inflate(R.layout.cdo_item_debug_network,
                viewGroup, false);
        return new NetworkInfoViewHolder(view);
    }


    public final void setNetworkInfo(NetworkInfo2 list)
    {
        this.networkInfo = list;
        // Redraws every row, since the whole list may have changed.
        this.notifyDataSetChanged();
    }

    public final NetworkInfo2 getNetworkInfo()
    {
        return this.networkInfo;
    }

    /**
     * Caches the four TextViews found in one inflated row, so binding does not repeat findViewById
     * for each entry.
     */
    public static final class NetworkInfoViewHolder extends RecyclerView.ViewHolder
    {
        private TextView infoText;
        private TextView additionalText;
        private TextView timestampText;
        private TextView callbackText;

        public NetworkInfoViewHolder(View viewPar)
        {
            super(viewPar);
            this.callbackText =
                    (TextView) viewPar.findViewById(R.id.item_debug_network_callback_tv);
            this.infoText =
                    (TextView) viewPar.findViewById(R.id.item_debug_network_info_tv);
            this.additionalText =
                    (TextView) viewPar.findViewById(R.id.item_debug_network_additional_tv);
            this.timestampText =
                    (TextView) viewPar.findViewById(R.id.item_debug_network_timestamp_tv);
        }

        public static TextView infoView(NetworkInfoViewHolder holder)
        {
            return holder.infoText;
        }

        public static TextView additionalView(NetworkInfoViewHolder holder)
        {
            return holder.additionalText;
        }

        public static TextView timestampView(NetworkInfoViewHolder holder)
        {
            return holder.timestampText;
        }

        public static TextView callbackView(NetworkInfoViewHolder holder)
        {
            return holder.callbackText;
        }

        /**
         * Ignores a null view, such as one whose id was not found in the layout; otherwise
         * switches between VISIBLE and GONE.
         */
        public static void setVisible(View view, boolean visible)
        {
            if (view != null)
            {
                if (visible)
                {
                    view.setVisibility(View.VISIBLE);
                } else
                {
                    view.setVisibility(View.GONE);
                }
            }
        }
    }

}
