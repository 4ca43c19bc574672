package com.lorrenia.quasato.message.case_

import com.google.gson.Gson
import com.lorrenia.quasato.message.bean.MessageObjectBean
import com.lorrenia.quasato.message.bean.MessageResponseBean
import com.lorrenia.quasato.message.bean.MessageUserBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class MessageResponseHandlerTest {

    private fun handle(json: String) =
            Gson().fromJson(json, MessageResponseBean::class.java).also { MessageResponseHandler().accept(it) }

    @Test
    fun dropsMessagesOfUnknownTypesAndAssemblesTheUsersOfTheRest() {
        val response = handle("""{"items":[
            {"type":1001,"user_ids":["7","9"],"user_names":["Ann","Bo"],"redirect_url":"sm://live/1"},
            {"type":987654,"user_ids":["3"],"user_names":["Cy"]}],
            "top_items":[{"type":1002,"user_ids":["4"],"user_names":["Di"]}]}""")

        assertEquals(1, response.messageList!!.size)
        assertEquals(listOf(MessageUserBean("7", "Ann"), MessageUserBean("9", "Bo")), response.messageList!![0].messageUserBeanList)
        // a live or party message without its link is dropped too
        assertEquals(0, response.topList!!.size)
    }

    @Test
    fun objectsFollowTheLastGivenListAndUnpairedUsersAreLeftOut() {
        val item = handle("""{"items":[{"type":33,"user_ids":["7","9"],"user_names":["Ann"],
            "object_ids":["r1","r2","r3"],"object_pics":["p1","p2"]}]}""").messageList!![0]

        assertNull(item.messageUserBeanList)
        assertEquals(listOf(MessageObjectBean("r1", null, "p1"), MessageObjectBean("r2", null, "p2")), item.messageObjectBeanList)
    }
}
