/*
 * Lists recipients by name and email and reports the one the user taps. The fragment is its own
 * ListAdapter over the recipients that newInstance copies into its arguments and onCreate reads
 * back, so onCreate must run before the list asks for rows. Tapping a row looks up the recipient
 * at that position and hands it to the host through choseSigner.
 */
package com.dalvoza.ink;

import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvoza.bizobj.Recipient;
import com.dalvoza.common.DSFragment;

import java.util.ArrayList;
import java.util.Collection;

public class ChooseSignerFragment extends DSFragment<ChooseSignerFragment.IChoseSigner>
        implements ListAdapter
{
    public interface IChoseSigner
    {
        public void choseSigner(Recipient signer);
    }

    private ListView m_ListView;

    private static final String PARAM_SIGNERS = "signers";

    /**
     * Loaded once from the arguments and not changed afterwards, which is why the list gets no
     * change notifications.
     */
    private ArrayList<Recipient> m_Signers;

    public static ChooseSignerFragment newInstance(Collection<Recipient> signers)
    {
        ChooseSignerFragment csdf = new ChooseSignerFragment();

        Bundle b = new Bundle();
        // Copied into an ArrayList because a Bundle stores parcelable lists only in that form; an
        // empty collection gives an empty list.
        ArrayList<Recipient> arr = new ArrayList<Recipient>(signers.size());
        arr.addAll(signers);
        b.putParcelableArrayList(PARAM_SIGNERS, arr);
        csdf.setArguments(b);

        return csdf;
    }

    public ChooseSignerFragment()
    {
        super(IChoseSigner.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        m_Signers = getArguments().getParcelableArrayList(PARAM_SIGNERS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        View layout = inflater.inflate(R.layout.choose_signer_fragment,
                container,
                false);

        m_ListView = layout.findViewById(
                R.id.choose_signer_fragment_list);

        m_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView,
                                    View item,
                                    int position,
                                    long
                                            itemId)
            {
                getInterface().choseSigner(getItem(position));
            }
        });
        // With this fragment as the adapter, the list calls the methods below for its row count,
        // items and views.
        m_ListView.setAdapter(this);

        return layout;
    }

    @Override
    public boolean areAllItemsEnabled()
    {
        return true;
    }

    @Override
    public int getCount()
    {
        return m_Signers.size();
    }

    @Override
    public Recipient getItem(int position)
    {
        return m_Signers.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Ids come from the recipient's hashCode, so two recipients with equal hash codes share
        // the same id.
        return getItem(position)
                .hashCode();
    }

    @Override
    public int getItemViewType(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        RelativeLayout rl = null;
        // A recycled view is reused only when it is a RelativeLayout; anything else, including
        // null, causes a new row to be inflated.
        if (convertView instanceof RelativeLayout)
        {
            rl = (RelativeLayout) convertView;
        }
        else
        {
            rl = (RelativeLayout) getActivity().getLayoutInflater()
                    .inflate(R.layout.choose_signer_cell, parent, false);
        }

        TextView name = rl.findViewById(
                R.id.choose_signer_cell_name);

        TextView email = rl.findViewById(
                R.id.choose_signer_cell_email);

        ImageView img = rl.findViewById(
                R.id.choose_signer_cell_picture);

        Recipient r = getItem(position);

        name.setText(r.getName());
        email.setText(r.getEmail());
        // Every row gets the same plain light-gray placeholder image.
        img.setImageDrawable(new ColorDrawable(Color.LTGRAY));

        return rl;
    }

    @Override
    public int getViewTypeCount()
    {
        // One row type, so any recycled row can be used at any position.
        return 1;
    }

    @Override
    public boolean hasStableIds()
    {
        return true;
    }

    @Override
    public boolean isEmpty()
    {
        return m_Signers.isEmpty();
    }

    @Override
    public boolean isEnabled(int position)
    {
        return true;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer)
    {
        // observers are not tracked
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer)
    {
        // observers are not tracked
    }
}
