/*
 * Shows each row of a Cursor, read from its contact_name and contact_number columns, as a
 * RecyclerView item with a delete button. Each bind attaches fresh click and delete listeners that
 * capture that row's name and number. selectionListener must be assigned before holders are
 * created: onCreateViewHolder copies it into each holder, and a holder that got null ignores both
 * taps.
 */
package app.settings.contacts;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnezo.calleridspeaker.R;

public class ContactListAdapter extends RecyclerView.Adapter<ContactListAdapter.ContactViewHolder> {

    /**
     * May stay null; getItemCount then reports 0, so onBindViewHolder never touches it.
     */
    public Cursor cursor = null;
    public ContactSelectionListener selectionListener;
    public Context context;

    public ContactListAdapter(final Context context, final Cursor cursor) {
        this.context = context;
        this.cursor = cursor;
    }

    @NonNull
    @Override
    public ContactViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.layout_contact_list, parent, false);
        // The third argument is not stored by the holder constructor; row clicks are wired in
        // onBindViewHolder instead.
        return new ContactViewHolder(view, selectionListener, null);
    }

    @Override
    public void onBindViewHolder(@NonNull ContactViewHolder holder, int position) {
        // The cursor is positioned on the requested row first, because getString reads whichever
        // row the cursor currently points at.
        cursor.moveToPosition(position);

        final int nameColumnNo = cursor.getColumnIndex("contact_name");
        final int numberColumnNo = cursor.getColumnIndex("contact_number");

        String name = cursor.getString(nameColumnNo);
        String number = cursor.getString(numberColumnNo);

        holder.nameView.setText(name);
        holder.numberView.setText(number);
        // Listeners are replaced on every bind, so a recycled holder acts on its new row's values
        // instead of the row it showed before.
        holder.itemView.setOnClickListener(new ContactItemClickListener(this, holder,    name, number));
        holder.deleteButton.setOnClickListener(new ContactDeleteClickListener(this, holder,   name, number));
    }

    @Override
    public int getItemCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    public static class ContactViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView numberView;
        public ImageButton deleteButton;
        /**
         * Copied from the adapter when the holder is created; a later change to the adapter's
         * field does not reach existing holders.
         */
        public ContactSelectionListener selectionListener;

        public ContactViewHolder(@NonNull View itemView, ContactSelectionListener listener, ContactItemClickListener onClickListener) {
            super(itemView);

            nameView = itemView.findViewById(R.id.list_contact_name);
            numberView = itemView.findViewById(R.id.list_contact_number);
            deleteButton = itemView.findViewById(R.id.list_contact_delete_icon);
            selectionListener = listener;

        }
    }

    /**
     * Has no methods; the click listeners cast it to ContactSelectionHandler to reach the hosting
     * activity.
     */
    public interface ContactSelectionListener {
    }
}
