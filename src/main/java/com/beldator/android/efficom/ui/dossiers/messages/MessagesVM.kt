/*
 * Backs the message screens. It loads a dossier's messages, validates and sends a new message, and
 * lists the recipient roles a message can go to. The repository is injected in init, and
 * myCurrentUser is read from it on first use. getMessages and addMessage each put a new LiveData
 * from the repository in place of the old one, so observers must subscribe after the call.
 */
package com.beldator.android.efficom.ui.dossiers.messages

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders

import com.beldator.android.efficom.App
import com.beldator.android.efficom.data.entities.BasicApiResponse
import com.beldator.android.efficom.data.entities.Destinataire
import com.beldator.android.efficom.data.entities.Message
import com.beldator.android.efficom.data.entities.User
import com.beldator.android.efficom.data.network.response_ws.Resource
import com.beldator.android.efficom.data.repositories.MessagesRepository

import javax.inject.Inject

class MessagesVM : ViewModel() {
    companion object {
        fun create(holder: Fragment): MessagesVM {
            return ViewModelProviders.of(holder).get(MessagesVM::class.java)
        }

        /**
         * Result codes from addMessage. The first check that fails decides the code, and MSG_OK
         * means the message was sent to the repository.
         */
        const val EMPTY_MSG = 1
        const val EMPTY_SUBJECT = 2
        const val EMPTY_DESTINATAIRE = 3
        const val EMPTY_EXPEDITEUR = 4
        const val EMPTY_NUM_CMD = 5
        const val MSG_OK = 6

    }

    @Inject
    lateinit var app:App

    @Inject
    lateinit var messagesRepository: MessagesRepository

    /**
     * Read from the repository once, on first access, and then kept for the life of this
     * ViewModel.
     */
    val myCurrentUser:User by lazy {messagesRepository.getCurrentUser()}

    /**
     * Null until getMessages runs; each fetch replaces this LiveData.
     */
    var messages: LiveData<Resource<List<Message>>>? = null
    /**
     * Holds no value until addMessage replaces it with the repository's response.
     */
    var msgAddResponse: LiveData<Resource<BasicApiResponse>> = MutableLiveData()


    /**
     * Fixed recipient roles with string ids "1" to "11".
     */
    val destinatairesList:List<Destinataire> = arrayListOf(Destinataire("1","CDV"),
        Destinataire("2", "Vendeur(se)"),
        Destinataire("3", "Secrétaire de liv"),
        Destinataire("4", "Préparateur"),
        Destinataire("5", "Directeur(trice)"),
        Destinataire("6", "Comptabilité"),
        Destinataire("7", "Assistant(e) commercial(e)"),
        Destinataire("8", "Assistant(e) distribution"),
        Destinataire("9","CDV Plaque"),
        Destinataire("10", "CDP"),
        Destinataire("11", "Assistant(e) Co Sté")
    )

    init {
        App.appComponent.inject(this)
    }

    fun getMessages(dvid: Int) {
        // Fetches only while no list is held. A caller that wants a reload sets messages to null
        // first.
        if(messages?.value == null )
            messages = messagesRepository.getMessages(dvid)
    }

    fun addMessage(destinataires: String, msg: String, subject: String, dvId: Int?):Int{
        val msgOk = checkMsgOk(destinataires,msg,subject,myCurrentUser.id,dvId)
        // A failed check returns its code without calling the repository, and msgAddResponse keeps
        // its previous value.
        if(msgOk != MSG_OK) return msgOk
        // dvId is non-null here, because checkMsgOk returns EMPTY_NUM_CMD for null.
        val message = Message("",destinataires,myCurrentUser.id,null,dvId.toString(),1,"",subject,msg)
        msgAddResponse = messagesRepository.addMessage(message)
        return msgOk
    }


    private fun checkMsgOk(destinataires: String, msg: String, subject: String, mailExpediteur: String?, numCmd: Int?):Int{
        // Checks run in this order: with both the message and the subject blank, the result is
        // EMPTY_MSG, not EMPTY_SUBJECT.
        return when {
            msg.isBlank() -> EMPTY_MSG
            subject.isBlank() -> EMPTY_SUBJECT
            destinataires.isBlank() -> EMPTY_DESTINATAIRE
            mailExpediteur.isNullOrBlank() -> EMPTY_EXPEDITEUR
            numCmd == null -> EMPTY_NUM_CMD
            else -> MSG_OK
        }
    }
}
