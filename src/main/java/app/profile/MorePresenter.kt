package app.profile

import app.base.Presenter
import java.io.File

/**
 * The More tab's actions; ProfilePresenter implements them.
 */
interface MorePresenter : Presenter {

    fun onNotificationsClicked()
    fun onAddClicked()
    fun onProfileClicked()
    /**
     * Called from the avatar dialog's Save button, with no arguments.
     */
    fun saveProfile()
    fun loadData()
    fun uploadImage(userImage: File)
    fun signOut()
}
