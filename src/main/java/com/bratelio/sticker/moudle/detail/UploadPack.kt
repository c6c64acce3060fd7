/*
 * Publishes the local pack and reports each outcome as a PackEvent.DownloadProgress on
 * viewModel.uploadEvents. Signed-out users see the login dialog, and role 100 gets LIMIT. Anyone
 * else gets START, then either the server search switch for a private pack or the full upload
 * flow.
 */
package com.bratelio.sticker.moudle.detail

import androidx.fragment.app.FragmentActivity
import api.OnlinePackApi
import app.sticker2.UGCPackHelper
import com.calrolin.uc.UserCenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.withContext

internal suspend fun uploadPack(activity: FragmentActivity, viewModel: PackDetailViewModel) {
    if (!UserCenter.getInstance().isSignedIn) {
        // Returns without emitting anything, so observers never see START.
        UserCenter.showLoginDialog(activity.supportFragmentManager, 0, "PackDetail", null)
        return
    }
    // users with this role may not upload
    if (UserCenter.getInstance().currentUser.role == 100) {
        viewModel.uploadEvents.emit(PackEvent.DownloadProgress(PackEvent.DownloadStatus.LIMIT))
        return
    }
    viewModel.uploadEvents.emit(PackEvent.DownloadProgress(PackEvent.DownloadStatus.START))
    
    // a privately uploaded pack is made searchable; the upload runs only if that fails
    if (UGCPackHelper.isPrivateUploadPack(viewModel.localPack!!.identifier)) {
        // The server call runs on the IO dispatcher, and a null result means the switch failed.
        viewModel.onlinePack =
            withContext(Dispatchers.IO) {
                OnlinePackApi.changePackAllowSearch(viewModel.localPack!!.identifier, true)
            }
        if (viewModel.onlinePack == null) {
            // Errors thrown by the upload flow are reported as a FAIL event.
            viewModel.handleUploadFor(activity).catch { viewModel.uploadEvents.emit(PackEvent.DownloadProgress(PackEvent.DownloadStatus.FAIL)) }.collect {
                viewModel.uploadEvents.emit(it)
            }
        } else {
            viewModel.uploadEvents.emit(PackEvent.DownloadProgress(PackEvent.DownloadStatus.SUCCESS))
        }
    } else {
        // Same upload and FAIL mapping as the fallback above, used for packs that were not
        // uploaded privately.
        viewModel.handleUploadFor(activity).catch { viewModel.uploadEvents.emit(PackEvent.DownloadProgress(PackEvent.DownloadStatus.FAIL)) } .collect {
            viewModel.uploadEvents.emit(it)
        }
    }
}
