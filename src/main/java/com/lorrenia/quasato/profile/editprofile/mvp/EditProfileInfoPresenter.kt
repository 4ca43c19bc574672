/*
 * Holds one education or career entry while it is edited, lets the view check it for changes and
 * sends add or edit requests through the app's ApiClient. The entry comes from an Intent extra or
 * from updateProfileInfo. It must be set before displayProfileInfo or saveProfile runs, because
 * both read it. Each request reports back through the view's general show methods: showBio on
 * success, showLocation when finished, showAvatar with the server message on error, and showGender
 * with a network error string from onDestroy2.
 */
package com.lorrenia.quasato.profile.editprofile.mvp

import android.content.Intent
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiClient
import com.lorrenia.quasato.bean.AddProfileInfoBean
import com.lorrenia.quasato.profile.contract.ProfileInfoContract

class EditProfileInfoPresenter : ProfileInfoContract.ProfileInfoPresenter() {
    /**
     * Null until readProfileInfo or updateProfileInfo sets it. displayProfileInfo does nothing
     * while it is null.
     */
    private var profileInfo: AddProfileInfoBean? = null
    private val apiClient: ApiClient

    /**
     * The client is taken from the application component when the presenter is built, so that
     * component must exist before any presenter is created.
     */
    init {
        val component = QuasaToApplication.getAppComponent()
        apiClient = component.apiService
    }

    override fun getViewClass(): Class<out ProfileInfoContract.ProfileInfoView> {
        return ProfileInfoContract.ProfileInfoView::class.java
    }

    fun readProfileInfo(data: Intent) {
        // The key must match the one used by the screen that started this one. A missing extra
        // leaves profileInfo null.
        profileInfo = data.getParcelableExtra("key_add_profile_info")
        when (profileInfo) {
            // getView() is asserted non-null, so this throws if no view is attached when the extra
            // is missing.
            null -> getView()!!.showName("getExtra data error")
        }
    }

    fun displayProfileInfo() {
        if (profileInfo != null) {
            view?.showProfileInfo(profileInfo!!)
        }
    }

    /**
     * Returns false when nothing changed and true otherwise. When isCurrent is true, position is
     * compared as well. Otherwise position is ignored, so with isCurrent false a change to
     * position alone returns false. If profileInfo is null, the non-null name never equals null,
     * so the result is true.
     */
    override fun saveProfile(isCurrent: Boolean, name: String, position: String, startDate: String, endDate: String?): Boolean {
        if (isCurrent) {
            if (name == profileInfo?.name && position == profileInfo?.position && startDate == profileInfo?.date_start && endDate == profileInfo?.date_end) {
                return false
            }
        } else {

            if (name == profileInfo?.name && startDate == profileInfo?.date_start && endDate == profileInfo?.date_end) {
                return false
            }
        }
        return true
    }

    /**
     * Passing null clears the loaded entry.
     */
    fun updateProfileInfo(bean: AddProfileInfoBean?) {
        profileInfo = bean
    }

    fun addEducation(addProfileInfoBean: AddProfileInfoBean) {
        apiClient.addEducation(addProfileInfoBean, object : ApiObserver<EmptyResponse>() {
            override fun onSuccess(model: EmptyResponse) {
                view?.showBio("")
            }

            override fun onFinish() {
                view?.showLocation("")
            }

            override fun showError(code: Int, message: String) {
                view?.showAvatar(message)
            }

            // Sends a string resource id rather than text, unlike the showAvatar error path.
            override fun onDestroy2() {
                view?.showGender(R.string.network_error)
            }
        })
    }

    fun addCareer(addProfileInfoBean: AddProfileInfoBean) {
        apiClient.addCareer(addProfileInfoBean, object : ApiObserver<EmptyResponse>() {
            override fun onSuccess(model: EmptyResponse) {
                view?.showBio("")
            }

            override fun onFinish() {
                view?.showLocation("")
            }

            override fun showError(code: Int, message: String) {
                // Like the other callbacks this does nothing if the view has detached
                // before the error arrives.
                view?.showAvatar(message)
            }

            override fun onDestroy2() {
                view?.showGender(R.string.network_error)
            }
        })
    }

    /**
     * Uses the same callback mapping as addEducation; only the ApiClient endpoint differs.
     */
    fun editEducation(addProfileInfoBean: AddProfileInfoBean) {
        apiClient.editEducation(addProfileInfoBean, object : ApiObserver<EmptyResponse>() {
            override fun onSuccess(model: EmptyResponse) {
                view?.showBio("")
            }

            override fun onFinish() {
                view?.showLocation("")
            }

            override fun showError(code: Int, message: String) {
                view?.showAvatar(message)
            }

            override fun onDestroy2() {
                view?.showGender(R.string.network_error)
            }
        })
    }

    /**
     * Uses the same callback mapping as addCareer, against the ApiClient's edit-career endpoint.
     */
    fun editCareer(addProfileInfoBean: AddProfileInfoBean) {
        apiClient.editCareer(
                addProfileInfoBean,
                object : ApiObserver<EmptyResponse>() {
                    override fun onSuccess(model: EmptyResponse) {
                        view?.showBio("")
                    }

                    override fun onFinish() {
                        view?.showLocation("")
                    }

                    override fun showError(code: Int, message: String) {
                        view?.showAvatar(message)
                    }

                    override fun onDestroy2() {
                        view?.showGender(R.string.network_error)
                    }
                })
    }
}
