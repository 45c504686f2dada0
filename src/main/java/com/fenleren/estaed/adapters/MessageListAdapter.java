/*
 * Binds a list of messages to RecyclerView cards, with a second card layout that shows a "no
 * messages" text. Each message card shows the text, a date, a lowercased time, a "new" label for
 * unviewed messages and, when the message has location enabled, a street address. An address
 * longer than two lines is cut and ends in a clickable "More" link. Tapping the link passes the
 * full address to the ViewMoreClickListener given to the constructor. updateMessageList swaps in a
 * new list and redraws every card.
 */
package com.fenleren.estaed.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenleren.estaed.MessageListActivity;
import com.fenleren.estaed.R;
import com.fenleren.estaed.datastore.Message;
import com.fenleren.estaed.settings.DateUtils;

import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list is held by reference; getMessagesList and updateMessageList read and replace that
     * same reference.
     */
    private List<Message> messagesList = null;

    private Context context = null;

    private MessageListActivity.ViewMoreClickListener viewMoreClickListener = null;

    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int CARD_TYPE_TEXT = 2;
    private static final int CARD_TYPE_EMPTY = 1;

    public MessageListAdapter(Context context, List<Message> messageList, MessageListActivity.ViewMoreClickListener clickListener) {
        this.context = context;
        this.messagesList = messageList;
        this.viewMoreClickListener = clickListener;
    }

    public List<Message> getMessagesList() {
        return messagesList;
    }

    @Override
    public int getItemViewType(int position) {
        // Only a null list yields the empty type; any non-null list, even one with no items,
        // yields the text type.
        if (messagesList == null)
            return CARD_TYPE_EMPTY;
        return CARD_TYPE_TEXT;
    }


    /**
     * Inflate the correct view on the basis of ViewType - CARD_TYPE_EMPTY / CARD_TYPE_TEXT
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        // Getting the inflater to inflate the card from the parent view context
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        RecyclerView.ViewHolder viewHolder;
        // Any view type other than CARD_TYPE_TEXT falls through to the empty card, so
        // onCreateViewHolder always returns a holder.
        switch (viewType) {
            case CARD_TYPE_TEXT:
                // Getting text card view
                v = inflater.inflate(R.layout.message_listitem, parent, false);
                viewHolder = new MessageViewHolder(v);
                break;
            default:
                // Getting empty card view
                v = inflater.inflate(R.layout.message_emptyitem, parent, false);
                viewHolder = new EmptyViewHolder(v);
                break;
        }
        return viewHolder;
    }

    public void updateMessageList(List<Message> messageList) {
        this.messagesList = messageList;
        // Rebinds every visible card, because no item ranges are tracked.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Any exception while binding is caught and logged, so a failing card keeps whatever it
        // showed from its previous binding.
        try {
            LinearLayout.LayoutParams params = null;
            //Create a new object of LinearLayoutParams
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Get the card items for each item type
            switch (holder.getItemViewType()) {
                case CARD_TYPE_TEXT:
                    final Message message = messagesList.get(position);

                    final MessageViewHolder viewHolder = (MessageViewHolder) holder;
                    if (message != null) {
                        viewHolder.txtViewMessage.setText(message.getMessage());
                        // Date and time both come from getCreatedAt; a null or empty time becomes
                        // "" so the view never holds the text of a recycled card.
                        String messageDate = DateUtils.getMessageDate(message.getCreatedAt());
                        viewHolder.txtViewMessageDate.setText(messageDate);
                        String messageTime = DateUtils.getMessageTime(message.getCreatedAt());
                        if (!TextUtils.isEmpty(messageTime)) {
                            messageTime = messageTime.toLowerCase();
                        } else {
                            messageTime = "";
                        }
                        viewHolder.txtViewMessageTime.setText(messageTime);
                        // Stores the bound message on the location button so whatever reads the
                        // tag gets this card's message.
                        viewHolder.btnViewLocation.setTag(message);
                    }

                    if (!message.isViewStatus()) {
                        viewHolder.txtViewNew.setText(context.getResources().getString(R.string.new_message));
                        viewHolder.txtViewNew.setVisibility(View.VISIBLE);
                    } else {
                        // block to be hidden
                        viewHolder.txtViewNew.setVisibility(View.GONE);
                    }
                    String addressText = null;
                    viewHolder.txtViewMessage.setLinkTextColor(Color.BLUE);

                    // setPadding takes pixels, so this padding does not scale with screen density.
                    viewHolder.messageLayout.setPadding(10, 5, 10, 5);
                    viewHolder.messageLayout.setLayoutParams(params);
                    if(message.isLocationEnabled()){
                        viewHolder.addressLayout.setVisibility(View.VISIBLE);
                        addressText = message.getStreetAddress();
                        if(!TextUtils.isEmpty(message.getLandmark())){
                            // The landmark is joined with a bare comma, e.g. "12 Main St" and
                            // "Gate 3" give "12 Main St,Gate 3".
                            addressText += "," + message.getLandmark();
                        }
                        viewHolder.txtViewAddress.setText(addressText);
                        TextView txtViewViewLocation =  viewHolder.addressLayout.findViewById(R.id.txtViewViewLocation);
                        txtViewViewLocation.setText(context.getResources().getString(R.string.view_location));
                        // The text is set just above so the line count can be measured at the next
                        // draw; past two lines it is cut and ends in "More".
                        addViewMoreToTextView(viewHolder.txtViewAddress, addressText, "More", 2);
                    }else{
                        // Clearing the address keeps a recycled card from showing an earlier
                        // message's address.
                        viewHolder.addressLayout.setVisibility(View.GONE);
                        viewHolder.txtViewAddress.setText("");
                    }

                    break;
                case CARD_TYPE_EMPTY:
                default:
                    final EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
                    emptyViewHolder.txtViewEmptyMessage.setText(context.getResources().getString(R.string.no_messages_for_you));
                    emptyViewHolder.messageLayout.setPadding(10, 5, 10, 5);
                    emptyViewHolder.messageLayout.setLayoutParams(params);
                    break;
            }
        } catch (Exception ex) {
            Log.e("MessageListAdapter", "Got Exception " + ex.getMessage());

        }
    }

    public class MessageViewHolder extends RecyclerView.ViewHolder {

        protected TextView txtViewMessageDate;
        protected TextView txtViewMessageTime;
        protected TextView txtViewMessage;
        protected TextView txtViewNew;
        protected TextView txtViewAddress;
        protected LinearLayout messageLayout;
        protected LinearLayout btnViewLocation;
        protected RelativeLayout addressLayout;

        public MessageViewHolder(View v) {
            super(v);
            txtViewMessageDate = (TextView) v.findViewById(R.id.msgDate);
            txtViewMessageTime = (TextView) v.findViewById(R.id.msgTime);
            txtViewMessage = (TextView) v.findViewById(R.id.messageText);
            txtViewNew = (TextView) v.findViewById(R.id.txtNew);
            messageLayout = (LinearLayout) v.findViewById(R.id.messageContent);
            btnViewLocation = v.findViewById(R.id.btnViewLocation);
            addressLayout = v.findViewById(R.id.addressLayout);
            txtViewAddress = v.findViewById(R.id.txtViewAddress);
        }
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {

        protected TextView txtViewEmptyMessage;
        protected LinearLayout messageLayout;

        public EmptyViewHolder(View v) {
            super(v);
            txtViewEmptyMessage = (TextView) v.findViewById(R.id.messageEmpty);
            messageLayout = (LinearLayout) v.findViewById(R.id.messageContent);
        }
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero items.
        if (messagesList == null || messagesList.isEmpty())
            return 0;
        return messagesList.size();
    }

    /**
     * Truncation needs the laid-out line count, which exists only after layout, so the work runs
     * in a pre-draw listener that removes itself at once and so runs for a single draw.
     */
    private void addViewMoreToTextView(final TextView textView, final String text, final String expandText, final int maxLine) {
        try {
            ViewTreeObserver viewTreeObserver = textView.getViewTreeObserver();

            viewTreeObserver.addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            textView.getViewTreeObserver().removeOnPreDrawListener(this);
                            if (textView.getLineCount() > maxLine) {

                                // Cut the text after the last visible line and append the expand text
                                int lineEndIndex = textView.getLayout().getLineVisibleEnd(maxLine - 1);
                                final String textWithMore = text.substring(0, lineEndIndex) + " " + expandText;

                                // lastIndexOf finds the appended link rather than an earlier
                                // "More" inside the address; in the 40-character example it gives
                                // 41, so the span covers 41 to 45.
                                int viewMoreStartIndex = textWithMore.lastIndexOf(expandText);
                                SpannableStringBuilder spanned = new SpannableStringBuilder(textWithMore);
                                textView.setText(spanned);
                                textView.setMovementMethod(LinkMovementMethod.getInstance());
                                spanned.setSpan(
                                        new CustomClickableSpan(expandText, text),
                                        viewMoreStartIndex,
                                        viewMoreStartIndex + expandText.length(),
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                // The text is set again after setSpan so the view shows the
                                // clickable span.
                                textView.setText(spanned);
                            }
                            // Returning true lets this draw go ahead with the new text.
                            return true;
                        }
                    });
        } catch (Exception e) {
            Log.e("MessageListAdapter", ">>>>>> Got Exception = " + e.getMessage());
        }
    }

    /**
     * Clickable "More" link; the click passes the full, uncut text given at construction.
     */
    class CustomClickableSpan extends ClickableSpan {

        private String more;
        private String content;

        public CustomClickableSpan(String more, String txt) {
            this.more = more;
            this.content = txt;
        }

        @Override
        public void onClick(View widget) {
            if (viewMoreClickListener != null) {
                viewMoreClickListener.viewMoreClicked(content);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Draws the link in the app's primary colour with no underline, in place of the
            // default link style.
            ds.setUnderlineText(false);
            ds.setColor(context.getResources().getColor(R.color.colorPrimary));
        }
    }
}
