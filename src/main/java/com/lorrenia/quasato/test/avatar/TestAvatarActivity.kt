/*
 * Shows a test screen where a tester picks a decoration id and a verified type, then views one
 * avatar row for each size from AvatarView.getAvatarSizes in a horizontal list. The radio group
 * listener keeps verifiedType up to date. Pressing done reads the text field and passes the list
 * of square Models to mAdapter.c. The views are looked up lazily, so none may be touched before
 * setContentView runs in onCreate.
 */
package com.lorrenia.quasato.test.avatar

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.RadioGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.user.model.VerifiedInfoModel

class TestAvatarActivity : AppCompatActivity() {

    val mEtDecorationId by lazy {
        findViewById<EditText>(R.id.et_decoration_id)
    }

    val mRgVerified by lazy {
        findViewById<RadioGroup>(R.id.rg_verified)
    }

    val mDone by lazy {
        findViewById<Button>(R.id.done)
    }

    val mRecyclerView by lazy {
        findViewById<RecyclerView>(R.id.recycler_view)
    }

    val mAdapter by lazy {
        AvatarAdapter()
    }

    // 0 = not verified, 1 = blue verified, 2 = red verified
    var verifiedType: Int = 0


    companion object {

        fun start(context: Context) {
            context.startActivity(Intent(context, TestAvatarActivity::class.java))
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_avatar)
        // A cleared selection reports checkedId -1 and, like any other unlisted id, falls back to
        // 0.
        mRgVerified.setOnCheckedChangeListener { group, checkedId ->
            verifiedType = when (checkedId) {
                R.id.rb_red_verified -> {
                    2
                }
                R.id.rb_blue_verified -> {
                    1
                }
                R.id.rb_no_verified -> {
                    0
                }
                else -> {
                    0
                }
            }
        }
        mDone.setOnClickListener {
            // Empty text gives 0, while text that is not numeric or is out of Int range gives null
            // from toIntOrNull; for example "12" gives 12 and "abc" gives null.
            val decorationId = if (mEtDecorationId.text.isNullOrEmpty()) {
                0
            } else {
                mEtDecorationId.text.toString().toIntOrNull()
            }
            mAdapter.c(AvatarView.getAvatarSizes().map {
                // Each size is used for both width and height, so every avatar is square.
                // verifiedType is read when done is clicked, not when the list was first built.
                AvatarItemBinder.Model(it, it, decorationId, VerifiedInfoModel(verifiedType, 0, "23333", null))
            })
        }

        mRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        mRecyclerView.adapter = mAdapter
    }
}
