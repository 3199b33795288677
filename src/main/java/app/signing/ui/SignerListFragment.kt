/*
 * Builds the recipient rows once per view: newInstance packs the envelope id and two flags into
 * the arguments, onCreateView copies them into the view model, and onViewCreated asks it for the
 * items. A private adapter binds each item to its row through data binding, and its list does not
 * change afterwards.
 */
package app.signing.ui

import android.os.Bundle
import android.os.ParcelUuid
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalvoza.signing.ui.StringResources
import com.dalvoza.signing.ui.view.fragment.HiltSignerListFragment
import model.SignerListItem
import signing.databinding.SignerListFragmentBinding
import signing.databinding.SignerListRowBinding
import signing.viewmodel.RecipientListViewModel

/**
 * Lists the envelope's recipients, current and waiting, in routing order, each with the line
 * under its name and its signing status.
 */
class SignerListFragment : HiltSignerListFragment() {
    private lateinit var binding: SignerListFragmentBinding
    /**
     * Scoped to this fragment, so it outlives configuration changes; onCreateView sets its inputs
     * again each time.
     */
    private val viewModel: RecipientListViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SignerListFragmentBinding.inflateSignerList(inflater, container, false)
        // Without arguments, the view model keeps whatever inputs it already had.
        arguments?.let {
            // This copy has to happen before onViewCreated, which builds the items from these
            // values.
            viewModel.envelopeUuid = it.getParcelable(ENVELOPE_ID)
            viewModel.filteredView = it.getBoolean(FILTERED_VIEW)
            viewModel.signingView = it.getBoolean(SIGNING_VIEW)
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.headerView.setText(StringResources.Recipients)
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        // With no envelope or user the view model logs the problem and the list stays empty.
        binding.recyclerView.adapter = SignerListAdapter(viewModel.buildRecipientItems().orEmpty())
    }

    /**
     * Uses one row type; the items are fixed when the adapter is made.
     */
    private class SignerListAdapter(private val items: List<SignerListItem>) :
        RecyclerView.Adapter<SignerListAdapter.RowHolder>() {

        class RowHolder(val binding: SignerListRowBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder =
            RowHolder(SignerListRowBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: RowHolder, position: Int) {
            holder.binding.setViewModel(items[position])
            /**
             * Applies the item now rather than on the next frame, so a recycled row is drawn with
             * this recipient and not the one it showed before.
             */
            holder.binding.executePendingBindings()
        }

        override fun getItemCount(): Int = items.size
    }

    companion object {
        /**
         * Exposed as a plain static field for Java callers, with no getter.
         */
        @JvmField
        val TAG: String = SignerListFragment::class.java.simpleName
        private const val ENVELOPE_ID = "EnvelopeId"
        private const val FILTERED_VIEW = "FilteredView"
        private const val SIGNING_VIEW = "SigningView"

        /**
         * The argument keys are private, so callers pass the envelope and the flags through here.
         */
        fun newInstance(envelopeUuid: ParcelUuid?, filteredView: Boolean, signingView: Boolean): SignerListFragment {
            return SignerListFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ENVELOPE_ID, envelopeUuid)
                    putBoolean(FILTERED_VIEW, filteredView)
                    putBoolean(SIGNING_VIEW, signingView)
                }
            }
        }
    }
}
