/*
 * Shows a screen with a toolbar and one text field prefilled from the "profile_signature" intent
 * extra, and the toolbar's navigation button simply finishes the activity. setupViews runs after
 * setContentView so the layout's views exist when the toolbar and input getters resolve them
 * through their findView delegates.
 */
package com.lorrenia.quasato.user.profile

import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import com.lorrenia.framework.base.mvp.MvpActivity
import com.lorrenia.framework.utils.extensions.findView
import com.lorrenia.quasato.user.R

class EditMainBodyActivity : MvpActivity<ProfileContract.ProfilePresenter, ProfileContract.ProfileView>(), ProfileContract.ProfileView {
    private val toolbarDelegate = findView<Toolbar>(R.id.toolbar)
    private val inputDelegate = findView<EditText>(R.id.edt_content)
    /**
     * Read on first access and then cached; if the extra is absent this is null and setText leaves
     * the field empty.
     */
    private val signatureLazy = lazy { intent.getStringExtra("profile_signature") }

    override fun createPresenter(): ProfileContract.ProfilePresenter {
        return EditProfileRoute()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_activity_edit_main_body)
        setupViews()
    }

    private fun setupViews() {

        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener {
            finish()
        }
        input.setText(signature)
    }

    /**
     * These getters call the delegates by hand, passing the property's own reference as the
     * KProperty argument that getValue expects.
     */
    private val toolbar: Toolbar
        get() = toolbarDelegate.getValue(this, ::toolbar)

    private val input: EditText
        get() = inputDelegate.getValue(this, ::input)

    private val signature: String?
        get() = signatureLazy.value
}
