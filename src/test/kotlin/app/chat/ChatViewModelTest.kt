package app.chat

import app.di.SingletonComponentImpl
import app.di.ViewModelSwitchingProvider
import dagger.hilt.android.internal.modules.ApplicationContextModule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import ru.belvoro.app.data.ConversationView
import ru.belvoro.app.data.MessageView
import ru.belvoro.app.data.Phone
import ru.belvoro.app.data.StandInTest
import ru.belvoro.app.data.signedUp

/** The view model as Hilt builds it, from the real components, against the backend stand-in. */
class ChatViewModelTest : StandInTest() {
    private val component by lazy { SingletonComponentImpl(ApplicationContextModule(RuntimeEnvironment.getApplication())) }
    private val vm by lazy { ViewModelSwitchingProvider(1, component).get() as ChatViewModel }

    private fun until(condition: (ChatState) -> Boolean) = idleUntil({ "state never came: ${vm.state.value}" }) { condition(vm.state.value) }

    private fun signedIn(): ChatViewModel {
        val me = signedUp("vera")
        me.socket.stop()
        vm.login("vera@mail.example", "password-vera")
        until { it.authed && it.accountStatus?.email == "vera@mail.example" }
        return vm
    }

    /** Opens the direct chat with [peer] and returns its conversation once the view model shows it. */
    private fun openChatWith(peer: Phone): ConversationView {
        val conversation = runBlocking { peer.messenger.direct(vm.tokenStore.userId()!!) }
        vm.openDirectChat(peer.id, true)
        until { it.conversation?.id == conversation.id }
        return conversation
    }

    @Test fun signInSetsTheStateAuthedWithTheProfile() {
        signedIn()
        assertEquals(component.tokenStoreProvider.get().userId(), vm.state.value.accountStatus?.id)
    }

    @Test fun aChatOpensWithItsMessagesAndASentMessageReachesTheServer() {
        signedIn()
        val peer = signedUp("petr")
        val conversation = runBlocking { peer.messenger.direct(vm.tokenStore.userId()!!) }
        runBlocking { peer.messenger.send(conversation.id, "c-1", "Привет") }
        runBlocking { vm.loadConversations() }
        until { s -> s.conversations.any { it.id == conversation.id } }
        vm.openDirectChat(peer.id, true)
        until { s -> s.messages.any { it.body == "Привет" } }
        vm.updateDraft("Здравствуй")
        vm.sendMessage()
        until { s -> s.messages.any { it.body == "Здравствуй" } && s.pending.isEmpty() }
        assertTrue(runBlocking { peer.messenger.messages(conversation.id, null) }.items.any { it.body == "Здравствуй" })
    }

    @Test fun anIncomingMessageLandsInTheOpenChat() {
        signedIn()
        val peer = signedUp("olga")
        val conversation = openChatWith(peer)
        vm.messengerSocket.start()
        until { it.socketOnline }
        runBlocking { peer.messenger.send(conversation.id, "c-2", "Ты здесь?") }
        until { s -> s.messages.any { it.body == "Ты здесь?" } }
    }

    @Test fun aFailedSendIsMarkedFailedAndItsRetryKeepsTheClientId() {
        signedIn()
        val peer = signedUp("ivan")
        val conversation = openChatWith(peer)
        backend.refusals["POST /msg/api/v1/conversations/${conversation.id}/messages"] = 500
        vm.updateDraft("Дойдёт со второго раза")
        vm.sendMessage()
        until { s -> s.pending.any { it.body == "Дойдёт со второго раза" && it.failed } }
        // the retry replaces the failed entry (same client id), and the server has the message once
        backend.refusals.clear()
        vm.updateDraft("Дойдёт со второго раза")
        vm.sendMessage()
        until { s -> s.pending.isEmpty() && s.messages.any { it.body == "Дойдёт со второго раза" } }
        assertEquals(1, runBlocking { peer.messenger.messages(conversation.id, null) }.items.count { it.body == "Дойдёт со второго раза" })
    }

    @Test fun signOutClearsTheStateButTheTheme() {
        signedIn()
        vm.setTheme(Theme.Dark)
        // a message that came in started a refresh of the chat list; signing out stops it. The stand-in holds its
        // answer until the refresh has started, as a slow network would: a reply that came before the request
        // suspended would finish the refresh at once, on this thread
        val refresh = synchronized(backend) {
            vm.onMessageReceived(MessageView("m-1", "c-1", 1, "peer", body = "Привет", createdAt = "2026-12-17T00:00:00Z"))
            vm.refreshJob!!
        }
        runBlocking { vm.logout() }
        assertTrue(refresh.isCancelled)
        assertEquals(ChatState(theme = Theme.Dark), vm.state.value)
    }
}
