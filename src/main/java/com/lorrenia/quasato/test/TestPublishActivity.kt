/*
 * Test screen that builds a TweetDraft from the typed text, either text-only or with one fixed
 * local image, saves it and hands a TweetMediaPublishJob for it to SendBindHelper. Only when send
 * returns true does it open MainActivity with a PostTweetEvent carrying the job and draft ids, and
 * then finish. SendBindHelper is bound in onCreate and unbound in onDestroy, so both send buttons
 * run within that bound period.
 */
package com.lorrenia.quasato.test

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.lorrenia.framework.utils.extensions.bind
import com.lorrenia.quasato.R
import com.lorrenia.quasato.activity.MainActivity
import com.lorrenia.quasato.general.publish.SendBindHelper
import com.lorrenia.quasato.general.event.PostTweetEvent
import com.lorrenia.quasato.tweet.dao.TweetDraft
import com.lorrenia.quasato.tweet.publish.job.TweetMediaPublishJob
import com.lorrenia.quasato.user.UserManager

class TestPublishActivity : AppCompatActivity() {

    private val tvInput by bind<EditText>(R.id.et_input)
    private val btSend by bind<Button>(R.id.bt_send)
    private val btSendImage by bind<Button>(R.id.bt_send_image)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_publish)

        setupListeners()
        SendBindHelper.bind(this)
        // Values from this stream go to ResultConsumer and errors to ErrorConsumer, both shared
        // singletons.
        com.for_.do_.c(this).d(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(ResultConsumer, ErrorConsumer)
    }

    override fun onDestroy() {
        SendBindHelper.unbind(this)
        super.onDestroy()
    }

    private fun setupListeners() {
        btSend.setOnClickListener {
            val draft = TweetDraft()
            draft.timestamp = System.currentTimeMillis()
            // The draft is keyed by the current user's id.
            draft.draftKey = UserManager.instance.getCurrentUserId()
            draft.draftState = 1
            draft.payload = TweetDraft.DraftPayload().apply {
                type = "text"
                // Only null text falls back to "test"; an empty field yields an empty string.
                text = tvInput.text?.toString() ?: "test"
            }
            draft.save()

            val job = TweetMediaPublishJob(draft)
            // When send returns false, nothing else happens and the user stays on this screen.
            if (SendBindHelper.send(job)) {
                val intent = Intent(this, MainActivity::class.java).apply {
                    action = "publish_tweet"
                    // With CLEAR_TOP, an existing MainActivity in the task is brought forward and
                    // the activities above it are removed.
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    putExtra("publish_event", PostTweetEvent(job.jobId, draft.draftId))
                }
                startActivity(intent)
                finish()
            }


        }
        // Same flow as the text button, but the payload type is "image" with one attached
        // ImageInfo.
        btSendImage.setOnClickListener {
            val draft = TweetDraft()
            draft.timestamp = System.currentTimeMillis()
            draft.draftKey = UserManager.instance.getCurrentUserId()
            draft.draftState = 1
            draft.payload = TweetDraft.DraftPayload().apply {
                type = "image"
                text = tvInput.text?.toString() ?: "test"
                // Width, height and content type are fixed values, not read from the file at
                // localFilePath.
                images = arrayListOf(
                        TweetDraft.DraftPayload.ImageInfo(
                                width = 200,
                                height = 200,
                                contentType = "image/jpeg",
                                imageType = 2,
                                localFilePath = "/storage/emulated/0/sina/weibo/weibo/1535354535884_9834a44a-4fb4-487e-ad74-f31a97092661_by_weibo_editor.jpg"
                        )
                )
            }
            draft.save()

            val job = TweetMediaPublishJob(draft)
            if (SendBindHelper.send(job)) {
                val intent = Intent(this, MainActivity::class.java).apply {
                    action = "publish_tweet"
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    putExtra("publish_event", PostTweetEvent(job.jobId, draft.draftId))
                }
                startActivity(intent)
                finish()
            }
        }
    }

}
