/*
 * Shows a dialog that lists share targets for a document. onCreateView asks SendOptionsViewModel
 * to build intents from the document and from any CC recipients in the arguments, then gives them
 * to a ShareTargetAdapter. When a row is picked, the adapter calls sourceSelected, which passes
 * the intent on to the ShareInterface. setDocument must be called before the view is created, and
 * setShareInterface before any row is selected. Both fields are lateinit, so reading either one
 * first throws UninitializedPropertyAccessException.
 */
package app.signing.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.signing.adapters.ShareTargetAdapter
import com.dalvoza.envelope.domain.bizobj.Document
import com.dalvoza.signing.domain.models.SigningApiCCRecipients
import com.dalvoza.signing.ui.view.fragment.HiltShareDocumentDialogFragment
import signing.databinding.ShareSourcesDialogBinding
import signing.viewmodel.SendOptionsViewModel

class CcRecipientsFragment : HiltShareDocumentDialogFragment(), ShareTargetAdapter.ShareSourceListener {
    private lateinit var binding: ShareSourcesDialogBinding
    /**
     * This is held only in memory and is not put in the arguments, unlike the CC recipients.
     */
    private lateinit var sharedDocument: Document
    private lateinit var shareInterface: ShareInterface
    private val viewModel: SendOptionsViewModel by viewModels()

    companion object{
        fun newInstance() = CcRecipientsFragment()

        fun newInstance(signingCCRecipients: SigningApiCCRecipients): CcRecipientsFragment {
            val args = Bundle().apply {
                // This key must match the one read in onCreateView; otherwise getParcelable finds
                // nothing and the recipients arrive as null.
                putParcelable("signingRecipientsSVL", signingCCRecipients)
            }

            return CcRecipientsFragment().apply {
                arguments = args
            }
        }
    }

    fun setDocument(document: Document) {
        this.sharedDocument = document
    }

    fun setShareInterface(shareInterface: ShareInterface) {
        this.shareInterface = shareInterface
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ShareSourcesDialogBinding.inflate(
            inflater,
            container,
            false
        )


        val list = binding.sourcesList
        val context = list.context
        // The RecyclerView lays out no rows until it has a layout manager.
        list.layoutManager = LinearLayoutManager(context)
        list.invalidate()

        // With the no-argument newInstance there are no CC recipients, and none are passed.
        val sourcesList = viewModel.buildShareIntents(
            sharedDocument,
            arguments?.getParcelable<SigningApiCCRecipients>("signingRecipientsSVL")
        )

        binding.sourcesList.adapter = ShareTargetAdapter(sourcesList, this)
        binding.sourcesList.invalidate()
        return binding.root
    }

    interface ShareInterface {
        fun onSourceSelected(intent: Intent)
    }

    override fun sourceSelected(intent: Intent) {
        shareInterface.onSourceSelected(intent)
    }
}
