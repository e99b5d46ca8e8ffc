package com.beldator.android.efficom.ui.dossiers.messages

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.beldator.android.efficom.R
import com.beldator.android.efficom.data.entities.Message
import com.beldator.android.efficom.data.network.response_ws.Resource
import com.beldator.android.efficom.utils.GlobalAdapterClickListener
import com.beldator.android.efficom.utils.getOptions

/**
 * Bundle key for this fragment's argument; only this file can see it.
 */
private const val ARG_DV_ID = "ARG_DV_ID"

/**
 * Key under which AddMessageFragment reads the dossier id; the same text as its own constant.
 */
private const val ARG_NUM_CMD = "ARG_NUM_CMD"

/**
 * Messages tab of the dossier detail: the dossier's messages as bubbles, and a button that opens
 * AddMessageFragment.
 */
class MessagesListFragment : Fragment(), GlobalAdapterClickListener {

    private var dvId: Int = 0
    private lateinit var messagesVM: MessagesVM
    private lateinit var messagesAdapter: MessagesAdapter
    private lateinit var emptyText: TextView
    private lateinit var loading: ProgressBar

    /**
     * The rows the adapter shows, so that a clicked position finds its message.
     */
    private var listOfMessages: List<Message> = emptyList()

    companion object {
        /**
         * The id goes in the arguments bundle so it survives when the system recreates the page.
         */
        @JvmStatic
        fun newInstance(dvId: Int) =
                MessagesListFragment().apply {
                    arguments = Bundle().apply {
                        putInt(ARG_DV_ID, dvId)
                    }
                }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            dvId = it.getInt(ARG_DV_ID)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_messages_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        messagesVM = MessagesVM.create(this)
        emptyText = view.findViewById(R.id.emptyMessages)
        loading = view.findViewById(R.id.messagesLoading)

        messagesAdapter = MessagesAdapter(messagesVM.myCurrentUser, this)
        view.findViewById<RecyclerView>(R.id.messagesList).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = messagesAdapter
        }

        view.findViewById<Button>(R.id.btnNewMessage).setOnClickListener {
            // This page lives in the detail screen's pager: the parent's NavController is the
            // host's, whose current destination is the detail screen. The action carries no
            // argument, so the dossier id travels in a plain Bundle.
            val directions = MessagesListFragmentDirections.actionMessagesListFragmentToAddMessageFragment()
            requireParentFragment().findNavController()
                    .navigate(directions.actionId, bundleOf(ARG_NUM_CMD to dvId), getOptions())
        }
    }

    /**
     * The list is fetched again each time the page comes back, so a message just sent from
     * AddMessageFragment shows on return.
     */
    override fun onResume() {
        super.onResume()
        loadMessages()
    }

    private fun loadMessages() {
        loading.visibility = View.VISIBLE
        // MessagesVM fetches only while it holds no list, so the held one is dropped first.
        messagesVM.messages = null
        messagesVM.getMessages(dvId)
        // getMessages replaces the LiveData, so it is observed after the call.
        messagesVM.messages?.observe(viewLifecycleOwner, Observer { resource ->
            loading.visibility = View.GONE
            if (resource?.status == Resource.Status.SUCCESS) {
                listOfMessages = resource.data ?: emptyList()
                messagesAdapter.setData(listOfMessages)
                emptyText.text = getString(R.string.messages_empty)
                emptyText.visibility = if (listOfMessages.isEmpty()) View.VISIBLE else View.GONE
            } else {
                val message = resource?.exception?.exception?.message
                emptyText.text = if (message.isNullOrBlank()) getString(R.string.error_ws) else message
                emptyText.visibility = View.VISIBLE
            }
        })
    }

    /**
     * Only others' messages are clickable. The link found in the message text opens in a
     * browser; a message without a link does nothing.
     */
    override fun onAdapterClick(position: Int) {
        val url = listOfMessages.getOrNull(position)?.url
        if (url.isNullOrBlank()) return
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(requireContext(), getString(R.string.messages_no_browser), Toast.LENGTH_SHORT).show()
        }
    }
}
