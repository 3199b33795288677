/*
 * A custom layout that inflates its own content and shows a payment's line items in a list, with a
 * formatted grand total below. Each constructor inflates the layout into this view. setup takes a
 * payment and a sender name and picks the rows: the payment's own line items, or one synthetic row
 * for the whole total, named after the sender. A private BaseAdapter turns each PaymentLineItem
 * into a row and reuses rows through a holder kept in the view tag. Every amount is formatted with
 * the payment's currency and the context's configured locale.
 */
package com.dalvoza.ink.payments;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvoza.bizobj.PaymentLineItem;
import com.dalvoza.bizobj.TempPayment;
import com.dalvoza.ink.R;

import app.envelope.CurrencyFormatter;

import java.util.ArrayList;

public class PaymentsLineItemsView extends LinearLayout
{
    /**
     * Holds the inflated content; because this view is passed as the root, inflate attaches the
     * layout to it and returns this view itself.
     */
    private View rootView;

    public PaymentsLineItemsView(Context context)
    {
        super(context);
        init();
    }

    public PaymentsLineItemsView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public PaymentsLineItemsView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    private void init()
    {
        rootView = View.inflate(getContext(), R.layout.payments_line_items_view, this);
    }

    public void setup(TempPayment payment, String senderName)
    {
        // Expects a non-null payment whose amount is set; rootView is already in place because
        // every constructor calls init.
        ListView listView = rootView.findViewById(android.R.id.list);

        // Let's fill in the list view if there are line items
        // Otherwise, we will create one line item
        BaseAdapter adapter;
        // A payment with three line items gets three rows; a null or empty list falls through to
        // the single generic row.
        if(payment.getLineItems() != null && !payment.getLineItems().isEmpty())
        {
            adapter = new LineItemsAdapter(payment.getLineItems(), payment.getAmount().getCurrency());
        }
        else
        {
            String itemName = getContext().getString(R.string.Payments_PaymentToGeneric, senderName);
            // An empty code makes getView hide the code view for this row.
            String itemCode = "";
            String itemDescription = "";
            String itemQuantity = "";

            PaymentLineItem lineItem = new PaymentLineItem(
                    itemName,
                    itemCode,
                    itemDescription,
                    itemQuantity,
                    payment.getAmountTotal(),
                    1);

            ArrayList<PaymentLineItem> lineItems = new ArrayList<>();
            lineItems.add(lineItem);
            adapter = new LineItemsAdapter(lineItems, payment.getAmount().getCurrency());
        }

        listView.setAdapter(adapter);
        // Disabling transcript mode keeps the list from scrolling by itself to the bottom when
        // data changes.
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        adapter.notifyDataSetChanged();

        TextView grandTotalView = rootView.findViewById(R.id.grand_total);
        // Formats getAmountTotal with the flag set to true, while each row passes false.
        grandTotalView.setText(
            CurrencyFormatter.formatCurrency(
                payment.getAmount().getCurrency(), payment.getAmountTotal(), true, getContext().getResources().getConfiguration().locale));
    }

    private class LineItemsAdapter extends BaseAdapter
    {
        /**
         * Keeps the list reference that setup passes in, without copying it.
         */
        private ArrayList<PaymentLineItem> lineItems;
        private String currencyCode;

        LineItemsAdapter(ArrayList<PaymentLineItem> lineItems, String currencyCode)
        {
            this.lineItems = lineItems;
            this.currencyCode = currencyCode;
        }

        @Override
        public int getCount()
        {
            return lineItems.size();
        }

        @Override
        public Object getItem(int position)
        {
            return lineItems.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // The position is used as the id, so ids don't stay stable if the list contents
            // change.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            PaymentLineItem lineItem = lineItems.get(position);

            // Use the view holder pattern(optimize)
            LineItemHolder viewHolder;

            // A row is inflated only when there is no recycled view; the holder is stored as the
            // tag so reused rows skip the findViewById lookups.
            if (convertView == null)
            {
                convertView = LayoutInflater.from(PaymentsLineItemsView.this.getContext()).inflate(R.layout.payment_line_item, parent, false);
                viewHolder = new LineItemHolder();
                viewHolder.nameView = convertView.findViewById(android.R.id.text1);
                viewHolder.codeView = convertView.findViewById(android.R.id.text2);
                viewHolder.priceView = convertView.findViewById(R.id.line_item_price);

                convertView.setTag(viewHolder);
            }
            else
            {
                viewHolder = (LineItemHolder) convertView.getTag();
            }

            viewHolder.priceView.setText(
                    CurrencyFormatter.formatCurrency(currencyCode, lineItem.getAmount(), false, getContext().getResources().getConfiguration().locale));

            // A blank name falls back to the default line-item label.
            if(TextUtils.isEmpty(lineItem.getName()))
            {
                viewHolder.nameView.setText(R.string.Payments_DefaultLineItemName);
            }
            else
            {
                viewHolder.nameView.setText(lineItem.getName());
            }

            // Visibility is set in both branches because a recycled row may still be hidden from
            // an earlier item that had no code.
            if(TextUtils.isEmpty(lineItem.getItemCode()))
            {
                viewHolder.codeView.setVisibility(View.GONE);
            }
            else
            {
                viewHolder.codeView.setVisibility(View.VISIBLE);
                viewHolder.codeView.setText(lineItem.getItemCode());
            }

            return convertView;
        }
    }

    // View holder to optimize views.
    private static class LineItemHolder
    {
        TextView nameView;
        TextView codeView;
        TextView priceView;
    }
}
