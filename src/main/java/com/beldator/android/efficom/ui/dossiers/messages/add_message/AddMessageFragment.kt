package com.beldator.android.efficom.ui.dossiers.messages.add_message

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController

import com.beldator.android.efficom.R
import com.beldator.android.efficom.data.entities.Destinataire
import com.beldator.android.efficom.data.network.response_ws.Resource
import com.beldator.android.efficom.ui.ContainerActivity
import com.beldator.android.efficom.ui.customViews.MultipleChoiceDialogFragment
import com.beldator.android.efficom.ui.dossiers.messages.MessagesVM

/**
 * Bundle key whose value is the string itself, so every writer and reader of this argument must
 * use the same text.
 */
private const val ARG_NUM_CMD = "ARG_NUM_CMD"

/**
 * Writes a message on a dossier: recipients as tokens (typed with completion, or picked in the
 * multiple-choice dialog), a subject and a text. On success it goes back to the messages tab.
 */
class AddMessageFragment : Fragment() {

    /**
     * The dossier id; null when the argument is absent, which addMessage refuses.
     */
    private var dvId: Int? = null
    private lateinit var messagesVM: MessagesVM
    private lateinit var contactsView: ContactsCompletionView
    private lateinit var subjectText: EditText
    private lateinit var messageText: EditText
    private lateinit var sendButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dvId = arguments?.get(ARG_NUM_CMD) as? Int
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_add_message, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        messagesVM = MessagesVM.create(this)
        contactsView = view.findViewById(R.id.contactsView)
        subjectText = view.findViewById(R.id.subjectText)
        messageText = view.findViewById(R.id.messageText)
        sendButton = view.findViewById(R.id.sendMessage)

        contactsView.setAdapter(PersonAdapter(requireContext(), R.layout.item_destinataire, messagesVM.destinatairesList))
        view.findViewById<Button>(R.id.chooseRecipients).setOnClickListener { showRecipientsDialog() }
        sendButton.setOnClickListener { sendMessage() }
    }

    override fun onResume() {
        super.onResume()
        ContainerActivity.setActualFragment(this)
    }

    private fun showRecipientsDialog() {
        val dialog = MultipleChoiceDialogFragment<Destinataire>()
                .newInstance(getString(R.string.add_message_recipients_title), messagesVM.destinatairesList)
        // Set before the dialog can be dismissed: its onDismiss refuses a missing listener.
        dialog.mListener = object : MultipleChoiceDialogFragment.MultipleSelectionListener<Destinataire> {
            override fun onItemsSelected(data: ArrayList<Destinataire>) {
                // A recipient already shown as a token is ignored by the view.
                data.forEach { contactsView.addObjectSync(it) }
            }

            override fun onNothingSelected() {
            }
        }
        dialog.show(childFragmentManager, "MultipleChoiceDialogFragment")
    }

    private fun sendMessage() {
        // Free text that matches no recipient becomes a token with the id "-1"; only known
        // recipients are sent, their ids joined with commas.
        val destinataires = contactsView.objects.filter { it.id != "-1" }.joinToString(",") { it.id }
        val code = messagesVM.addMessage(destinataires, messageText.text.toString(), subjectText.text.toString(), dvId)
        if (code != MessagesVM.MSG_OK) {
            Toast.makeText(requireContext(), getString(errorMessage(code)), Toast.LENGTH_SHORT).show()
            return
        }
        sendButton.isEnabled = false
        // addMessage replaces msgAddResponse, so it is observed after the call.
        messagesVM.msgAddResponse.observe(viewLifecycleOwner, Observer { resource ->
            if (resource?.status == Resource.Status.SUCCESS) {
                Toast.makeText(requireContext(), getString(R.string.add_message_sent), Toast.LENGTH_SHORT).show()
                findNavController().popBackStack()
            } else {
                sendButton.isEnabled = true
                val message = resource?.exception?.exception?.message
                Toast.makeText(requireContext(), if (message.isNullOrBlank()) getString(R.string.error_ws) else message, Toast.LENGTH_LONG).show()
            }
        })
    }

    private fun errorMessage(code: Int): Int = when (code) {
        MessagesVM.EMPTY_MSG -> R.string.add_message_empty_msg
        MessagesVM.EMPTY_SUBJECT -> R.string.add_message_empty_subject
        MessagesVM.EMPTY_DESTINATAIRE -> R.string.add_message_empty_recipients
        MessagesVM.EMPTY_EXPEDITEUR -> R.string.add_message_empty_sender
        else -> R.string.add_message_empty_dossier
    }
}
